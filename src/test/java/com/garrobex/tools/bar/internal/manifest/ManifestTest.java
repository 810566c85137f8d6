/*
 * Checks manifest building, text output, parsing and validation against the application rule set
 * from Fixtures. Manifests are either filled by hand through BarLibrary factories or parsed by the
 * manifest helper, which attaches each extra text as a localized manifest. The error and
 * localizedError helpers validate the result, require it to be invalid and then match the expected
 * message. Most broken inputs come from string replacement on the Fixtures texts, so a case only
 * tests what it claims while the fixture still contains the replaced substring exactly.
 */
package com.garrobex.tools.bar.internal.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garrobex.tools.bar.BarLibrary;
import com.garrobex.tools.bar.Const;
import com.garrobex.tools.bar.Fixtures;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.SigningType;

import java.io.StringWriter;

import org.junit.Test;

public class ManifestTest {

    private final IRuleSet ruleSet = Fixtures.application();

    @Test
    public void builtManifestWritesAndParsesBackEqual() throws Exception {
        final IManifest manifest = BarLibrary.createEmptyManifest();
        final ISection archive = BarLibrary.createEmptyManifestSection();
        archive.addAttribute(BarLibrary.createManifestAttribute(Const.ARCHIVE_MANIFEST_VER, "1.6"));
        manifest.addSection(archive);
        final ISection pkg = BarLibrary.createEmptyManifestSection();
        pkg.addAttribute(BarLibrary.createManifestAttribute(Const.PACKAGE_NAME, "old"));
        pkg.addAttribute(BarLibrary.createManifestAttribute(Const.PACKAGE_AUTH, "Someone"));
        pkg.addAttribute(BarLibrary.createManifestAttribute(Const.PACKAGE_TYPE, ""));
        manifest.addSection(pkg);
        final ISection extra = BarLibrary.createEmptyManifestSection();
        // This section exists only to be removed again, proving removeSection drops it from the
        // output.
        extra.addAttribute(BarLibrary.createManifestAttribute(Const.SYSTEM_TYPE, "x"));
        manifest.addSection(extra);

        assertTrue(manifest.setAttributeValue(Const.PACKAGE_NAME, "com.example.app"));
        assertTrue(manifest.setAttributeValue(Const.PACKAGE_TYPE, "application"));
        // A null value is refused with false and leaves 'application' in place, as the expected
        // text shows; Application-Name was never added, so setting it also returns false instead
        // of creating it.
        assertFalse(manifest.setAttributeValue(Const.PACKAGE_TYPE, null));
        assertFalse(manifest.setAttributeValue(Const.APPLICATION_NAME, "none"));
        // removeAttribute hands back the removed attribute, which is why the attribute named by
        // Const.PACKAGE_AUTH is absent from the expected text.
        assertEquals(Const.PACKAGE_AUTH, pkg.removeAttribute(Const.PACKAGE_AUTH).getName());
        assertTrue(manifest.removeSection(extra));

        // Expected form: one 'Name: value' line per attribute, each section ended by a blank line,
        // in insertion order, with the removed attribute and section gone.
        final String text = "Archive-Manifest-Version: 1.6\n\nPackage-Name: com.example.app\nPackage-Type: application\n\n";
        assertEquals(text, manifest.toCompliantString());
        final StringWriter writer = new StringWriter();
        manifest.write(writer);
        assertEquals(text, writer.toString());
        // Parsing the written text gives an equal manifest, so equality compares content rather
        // than identity.
        assertEquals(manifest, BarLibrary.createManifest(text));
        // Both getters derive from attribute values: 'application' maps to PackageType.APPLICATION
        // and '1.6' to Const.VERSION_1_6.
        assertEquals(PackageType.APPLICATION, manifest.getPackageType());
        assertEquals(Const.VERSION_1_6, manifest.getVersion());

        final IManifest localized = BarLibrary.createEmptyLocalizedManifest();
        // The localized manifest holds only a Section built from pkg, so its text is the Package
        // lines alone and it differs from the main manifest.
        localized.addSection(new Section(pkg));
        assertEquals("Package-Name: com.example.app\nPackage-Type: application\n\n", localized.toCompliantString());
        assertEquals(localized, BarLibrary.createLocalizedManifest(localized.toCompliantString()));
        assertNotEquals(localized, manifest);
    }

    @Test
    public void goodManifestWithLocalizedManifestIsValid() throws Exception {
        final Manifest manifest = manifest(Fixtures.MANIFEST, Fixtures.MANIFEST_FR);
        // Comparing the message list's toString with '[]' shows any unexpected message in the
        // failure output; the manifest made by the Manifest copy constructor must validate just as
        // cleanly.
        assertEquals("[]", manifest.validate(ruleSet).getMessages().toString());
        assertEquals("[]", new Manifest(manifest).validate(ruleSet).getMessages().toString());
    }

    @Test
    public void manifestLevelErrors() throws Exception {
        // With the version attribute removed, the message reports the missing value as 'null'.
        error(Fixtures.MANIFEST.replace("Archive-Manifest-Version: 1.6\n", ""),
                "Archive-Manifest-Version 'null' does not match the specification version ('1.6')");
        // A lower version and a higher one give different messages: '1.5' is a mismatch, '2.0' is
        // unsupported.
        error(Fixtures.MANIFEST.replace("1.6", "1.5"), "Archive-Manifest-Version '1.5' does not match");
        error(Fixtures.MANIFEST.replace("1.6", "2.0"), "Archive-Manifest-Version '2.0' is not supported");
        // An unrecognised Package-Type string is reported as 'null', not as the text 'game'.
        error(Fixtures.MANIFEST.replace("Package-Type: application", "Package-Type: game"), "Package-Type 'null' is not supported");
        // The appended text is read as a second section named 'Package', which may occur only
        // once.
        error(Fixtures.MANIFEST + "Package-Name: again\n\n", "Duplicate section 'Package'.");
        // The appended Entry-Point section lands after the fixture's Archive-Asset section(s),
        // breaking the required order.
        error(Fixtures.MANIFEST + "Entry-Point-Name: Late\n\n", "Section 'Entry-Point' must appear before 'Archive-Asset' section(s).");
        final String application = "Application-Name: Example\nApplication-Description: An example spread\n  over two lines\n\n";
        // Moves the Application section to just before each Archive-Asset-Name line, so it is no
        // longer third.
        error(Fixtures.MANIFEST.replace(application, "").replace("Archive-Asset-Name", application + "Archive-Asset-Name"),
                "An 'Application' section must appear third in the manifest.");
        error(Fixtures.MANIFEST.replace(application, ""), "Missing required section 'Application' for Package-Type 'application'.");
        // Debug-Token sections are refused by the application rule set for version 1.6.
        error(Fixtures.MANIFEST + "Debug-Token-Device-Id: 1\n\n", "Section 'Debug-Token' is not valid for manifest version '1.6'");
        error("", "Manifest does not contain any sections.");

        // Only the case of the name differs, and lower-case 'manifest.mf' is rejected; the default
        // name MANIFEST.MF is the one seen in the other messages.
        final Manifest renamed = manifest(Fixtures.MANIFEST);
        renamed.setName("manifest.mf");
        Fixtures.assertMessage(renamed.validate(ruleSet), "[ERROR] manifest.mf: Invalid manifest name.");
    }

    @Test
    public void sectionAndAttributeErrors() throws Exception {
        error(Fixtures.MANIFEST.replace("Package-Version: 1.0.0\n", ""), "'Package-Version' attribute is required for section 'Package'.");
        // Renaming the digest attribute leaves the asset without one; the message writes x in
        // place of the algorithm.
        error(Fixtures.MANIFEST.replace("Archive-Asset-SHA-512-Digest", "Archive-Asset-Type"),
                "'Archive-Asset-x-Digest' attribute is required for section 'Archive-Asset'.");
        error(Fixtures.MANIFEST.replace("Package-Version: 1.0.0", "Package-Version: 1.0-beta"), "Attribute 'Package-Version' value '1.0-beta' is invalid.");
        // Application-Id belongs to another section, while Package-Colour below is unknown; both
        // give the same not-allowed message because this rule set refuses user-defined attributes.
        error(Fixtures.MANIFEST.replace("Package-Type: application\n", "Package-Type: application\nApplication-Id: 7\n"),
                "Attribute 'Application-Id' is not allowed in section 'Package'.");
        error(Fixtures.MANIFEST.replace("Package-Type: application\n", "Package-Type: application\nPackage-Colour: red\n"),
                "Attribute 'Package-Colour' is not allowed in section 'Package'.");
        error(Fixtures.MANIFEST.replace("Package-Name: com.example.app", "Package-Name: com.example.app\nPackage-Name: twice"),
                "Duplicate attribute 'Package-Name'.");
        error(Fixtures.MANIFEST + "Invoke-Target-Type: APPLICATION\nInvoke-Target-Key: k\n\n",
                "Attribute 'Invoke-Target-Key' must appear first in section 'Invoke-Target'.");
        // 256 characters is one over the 255 limit.
        error(Fixtures.MANIFEST.replace("Application-Name: Example", "Application-Name: " + "x".repeat(256)),
                "Attribute 'Application-Name' value must be at most 255 character(s) long.");
        // The newline plus leading space makes '.app' a continuation line, which Package-Name does
        // not permit.
        error(Fixtures.MANIFEST.replace("Package-Name: com.example.app", "Package-Name: com.example\n .app"),
                "Attribute 'Package-Name' value cannot be continued on another line.");
        // A second Entry-Point with the same key 'main' breaks key uniqueness across the whole
        // manifest.
        error(Fixtures.MANIFEST.replace("Entry-Point-Key: main", "Entry-Point-Key: main\n\nEntry-Point-Name: Second\nEntry-Point-Key: main"),
                "'Entry-Point-Key' with value 'main' must be globally unique within the manifest.");
    }

    @Test
    public void debugTokenSectionAfterTheThirdIsOnlyMisplaced() throws Exception {
        // Debug-token packages need their own rule set; the shared application rule set would
        // refuse the Debug-Token section outright.
        final IRuleSet debugToken = BarLibrary.getRuleSet(Const.VERSION_1_6, PackageType.DEBUG_TOKEN, SigningType.UNSIGNED);
        final String head = "Archive-Manifest-Version: 1.6\n\nPackage-Name: com.example.token\nPackage-Version: 1.0.0\nPackage-Type: debug-token\n\n";
        final String token = "Debug-Token-Device-Id: 1\n\n";
        final String assets = "Archive-Asset-Name: a\nArchive-Asset-SHA-512-Digest: abc\n\nArchive-Asset-Name: b\nArchive-Asset-SHA-512-Digest: abc\n\n";
        final String last = "Archive-Asset-Name: c\nArchive-Asset-SHA-512-Digest: abc\n\n";
        // With the token after two asset sections only the placement error is produced; the whole
        // list is compared, so any extra message fails the test.
        assertEquals("[[ERROR] MANIFEST.MF: A 'Debug-Token' section must appear third in the manifest.]",
                manifest(head + assets + token + last).validate(debugToken).getMessages().toString());

        final Manifest withEmpty = manifest(head + token + assets + last);
        // Index 4 falls between assets a and b (head 0 and 1, token 2, asset a 3); the test relies
        // on getSections returning the list validate reads, so the inserted empty section is seen.
        withEmpty.getSections().add(4, BarLibrary.createEmptyManifestSection());
        Fixtures.assertMessage(withEmpty.validate(debugToken), "[ERROR] MANIFEST.MF: Empty manifest section.");
    }

    @Test
    public void localizedManifestErrors() throws Exception {
        final Manifest misnamed = manifest(Fixtures.MANIFEST, Fixtures.MANIFEST_FR);
        misnamed.getLocalizedManifests().get(0).setName("MANIFEST_FR.bbr");
        Fixtures.assertMessage(misnamed.validate(ruleSet),
                "[ERROR] MANIFEST_FR.bbr: Invalid manifest name. Name must conform to 'MANIFEST_<language_code>[_<country_code>].bbr'.");

        // Each Entry-Point-Localization value must name an Entry-Point-Name in the main manifest.
        localizedError(Fixtures.MANIFEST_FR.replace("Localization: Main", "Localization: Other"),
                "'Entry-Point-Localization' value 'Other' must point to a matching 'Entry-Point-Name' value in MANIFEST.MF.");
        localizedError(Fixtures.MANIFEST_FR + "Entry-Point-Name: Orphan\n\n",
                "'Entry-Point-Localization' attribute is required for localized 'Entry-Point' section.");
        localizedError(Fixtures.MANIFEST_FR.replace("Principal", "Principal\nEntry-Point-Type: Qnx/Elf"),
                "Attribute 'Entry-Point-Type' cannot be localized.");
        localizedError(Fixtures.MANIFEST_FR.replace("Principal", "Principal\nEntry-Point-Key: other"),
                "'Entry-Point-Key' value 'other' must point to a matching 'Entry-Point-Key' value in MANIFEST.MF.");
        localizedError(Fixtures.MANIFEST_FR + "Application-Name: Exemple\n\n", "Section 'Entry-Point' must appear after section 'Application'.");
        // The expected text includes the file name, showing messages from a localized manifest
        // carry that manifest's own name.
        localizedError(Fixtures.MANIFEST_FR + "Archive-Created-By: moi\n\n", "[ERROR] MANIFEST_fr.bbr: Section 'Archive'.");
    }

    /**
     * Each extra text becomes a localized manifest named MANIFEST_fr.bbr, attached in order.
     */
    private static Manifest manifest(final String text, final String... french) throws Exception {
        final Manifest manifest = BarLibrary.createManifest(text);
        for (final String frenchText : french) {
            final LocalizedManifest localized = BarLibrary.createLocalizedManifest(frenchText);
            localized.setName("MANIFEST_fr.bbr");
            manifest.addLocalizedManifest(localized);
        }
        return manifest;
    }

    private void error(final String text, final String message) throws Exception {
        final IResultSet result = manifest(text).validate(ruleSet);
        // Invalidity is checked first, so a case producing only a warning with the expected text
        // would still fail.
        assertFalse(result.isValid());
        Fixtures.assertMessage(result, message);
    }

    private void localizedError(final String frenchText, final String message) throws Exception {
        final IResultSet result = manifest(Fixtures.MANIFEST, frenchText).validate(ruleSet);
        assertFalse(result.isValid());
        Fixtures.assertMessage(result, message);
    }
}
