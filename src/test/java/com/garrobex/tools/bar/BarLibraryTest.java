/*
 * Exercises the public BarLibrary entry points: the name and version banner, Version parsing and
 * ordering, which specification versions are supported, how rule sets are looked up, and manifest
 * templates built from a rule set. Several checks compare exact strings, so they pin down the
 * compliant manifest text, the order of sections and attributes, and the wording of validation
 * messages.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BarLibraryTest {

    @Test
    public void bannerPrintsNameAndVersion() {
        assertEquals("BAR Library", BarLibrary.getName());
        assertTrue(BarLibrary.getVersion(), BarLibrary.getVersion().startsWith("1.6."));
        assertEquals(Const.VERSION_1_6, BarLibrary.getMaximumSpecVersionSupported());

        // System.out is swapped for a buffer so the banner printed by main can be inspected, and
        // it is restored in finally so a failing call leaves later tests printing normally.
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            BarLibrary.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString().contains("Version: " + BarLibrary.getVersion()));
    }

    @Test
    public void versionParsesComparesAndEquals() {
        assertEquals(Const.VERSION_1_5, new Version("1.5"));
        assertEquals(Const.VERSION_1_5.hashCode(), new Version("1.5").hashCode());
        assertNotEquals(Const.VERSION_1_5, Const.VERSION_1_6);
        assertEquals("1.5", Const.VERSION_1_5.toString());
        assertEquals("1.6.2", new Version("1.6.2").toString());
        // Segments are counted from zero, so segment 2 of 1.6.2 is 2, while the same segment of
        // 1.6 reads as 0; that is also why 1.6.2 is at or above 1.6 but not the other way round.
        assertEquals(2, new Version("1.6.2").getSegment(2));
        assertEquals(0, Const.VERSION_1_6.getSegment(2));

        assertTrue(new Version("1.6.2").isGreaterThanOrEqualTo(Const.VERSION_1_6));
        assertFalse(Const.VERSION_1_6.isGreaterThanOrEqualTo(new Version("1.6.2")));
        assertTrue(Const.VERSION_1_6.isGreaterThanOrEqualTo(new Version("1.6")));
        // Segments compare as numbers, not text: 10 beats 9 even though "1.10" sorts before "1.9"
        // as a string.
        assertTrue(new Version("1.10").isGreaterThanOrEqualTo(new Version("1.9")));
        assertFalse(Const.VERSION_1_5.isGreaterThanOrEqualTo(new Version("2.0")));
    }

    @Test
    public void versionRejectsText() throws Exception {
        // Each text must throw IllegalArgumentException: null, empty, a missing or doubled
        // segment, a letter prefix and a trailing space.
        for (final String text : Arrays.asList(null, "", "1.", ".5", "1..5", "v1.5", "1.5 ")) {
            try {
                new Version(text);
                fail(text);
            } catch (final IllegalArgumentException expected) {
            }
        }
        // A manifest whose version attribute can't be parsed still loads, and its version comes
        // back null.
        assertNull(BarLibrary.createManifest("Archive-Manifest-Version: one\n").getVersion());
    }

    @Test
    public void specVersionSupportAndRuleSetLookup() {
        assertTrue(BarLibrary.isSpecVersionSupported(Const.VERSION_1_5));
        assertTrue(BarLibrary.isSpecVersionSupported(Const.VERSION_1_6));
        assertFalse(BarLibrary.isSpecVersionSupported(new Version("2.0")));

        final IRuleSet ruleSet = BarLibrary.getRuleSet(new Version("1.6"), PackageType.APPLICATION, SigningType.UNSIGNED);
        // assertSame shows that getRuleSet hands out one shared instance for an equal version,
        // package type and signing type.
        assertSame(ruleSet, Fixtures.application());
        assertEquals(Const.VERSION_1_6, ruleSet.getSpecificationVersion());
        assertEquals(PackageType.APPLICATION, ruleSet.getPackageType());
        assertNotEquals(ruleSet, BarLibrary.getRuleSet(Const.VERSION_1_6, PackageType.SYSTEM, SigningType.UNSIGNED));

        // Each call must throw IllegalArgumentException; the fail message gives the index so a
        // call that returns normally can be found.
        final Runnable[] rejected = {
            () -> BarLibrary.isSpecVersionSupported(null),
            () -> BarLibrary.getRuleSet(new Version("2.0"), PackageType.APPLICATION, SigningType.UNSIGNED),
            () -> BarLibrary.getRuleSet(null, PackageType.APPLICATION, SigningType.UNSIGNED),
            () -> BarLibrary.getRuleSet(Const.VERSION_1_6, null, SigningType.UNSIGNED),
            () -> BarLibrary.getRuleSet(Const.VERSION_1_6, PackageType.APPLICATION, null),
            () -> BarLibrary.generateManifestTemplate(null, false) };
        for (int i = 0; i < rejected.length; i++) {
            try {
                rejected[i].run();
                fail("call " + i);
            } catch (final IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void requiredOnlyTemplateValidatesOnceFilled() {
        final IRuleSet ruleSet = Fixtures.application();
        final IManifest template = BarLibrary.generateManifestTemplate(ruleSet, false);

        assertEquals(Arrays.asList("Archive", "Package", "Application"), sectionNames(template));
        // Only required sections and attributes appear, all with empty values except the version
        // and the package type, which the template fills from the rule set.
        assertEquals("Archive-Manifest-Version: 1.6\n\nPackage-Name: \nPackage-Version: \nPackage-Type: application\n\nApplication-Name: \n\n",
                template.toCompliantString());
        // The blank template is not yet valid, because the empty Package-Name is shorter than its
        // minimum length of one character.
        Fixtures.assertMessage(template.validate(ruleSet), "Attribute 'Package-Name' value must be at least 1 character(s) long.");

        template.setAttributeValue(Const.PACKAGE_NAME, "com.example.app");
        template.setAttributeValue(Const.PACKAGE_VER, "1.0.0");
        template.setAttributeValue(Const.APPLICATION_NAME, "Example");
        // An empty message list prints as [], so this asserts there are no errors and no warnings
        // at all, not just validity.
        assertEquals("[]", template.validate(ruleSet).getMessages().toString());
    }

    @Test
    public void fullTemplateHoldsEveryAllowedSectionAndAttribute() {
        final IRuleSet ruleSet = BarLibrary.getRuleSet(Const.VERSION_1_5, PackageType.APPLICATION, SigningType.SIGNED);
        final IManifest template = BarLibrary.generateManifestTemplate(ruleSet, true);

        // With all attributes included, the template mirrors the rule set exactly, in the same
        // section and attribute order.
        assertEquals(ruleSet.getAllowedSectionNames(), sectionNames(template));
        assertEquals(Arrays.asList("Archive", "Package", "Application", "Entry-Point", "Invoke-Target", "Archive-Asset"), sectionNames(template));
        for (final ISection section : template.getSections()) {
            final List<String> names = ruleSet.getAllowedAttributeNames(section.getName());
            assertEquals(names.size(), section.getAttributes().size());
            for (int i = 0; i < names.size(); i++) {
                assertEquals(names.get(i), section.getAttributes().get(i).getName());
            }
        }
        assertEquals("1.5", template.getAttributeValue(Const.ARCHIVE_MANIFEST_VER));
        assertEquals("application", template.getAttributeValue(Const.PACKAGE_TYPE));
        // Attributes with no fixed value are present but empty.
        assertEquals("", template.getAttributeValue(Const.PACKAGE_NAME));
    }

    @Test
    public void debugTokenTemplateNamesItsPackage() {
        final IRuleSet ruleSet = BarLibrary.getRuleSet(Const.VERSION_1_6, PackageType.DEBUG_TOKEN, SigningType.UNSIGNED);
        final IManifest template = BarLibrary.generateManifestTemplate(ruleSet, false);
        assertEquals(Arrays.asList("Archive", "Package", "Debug-Token"), sectionNames(template));
        // A debug token template also fills in the package name, not only its type.
        assertEquals("debug.token", template.getAttributeValue(Const.PACKAGE_NAME));
        assertEquals("debug-token", template.getAttributeValue(Const.PACKAGE_TYPE));
    }

    /**
     * Collects section names in manifest order so whole sequences can be compared.
     */
    private static List<String> sectionNames(final IManifest manifest) {
        final List<String> names = new java.util.ArrayList<String>();
        for (final ISection section : manifest.getSections()) {
            names.add(section.getName());
        }
        return names;
    }
}
