/*
 * Queries the application rule set from Fixtures, and for contrast an unsigned version 1.5 system
 * rule set, checking section and attribute lists in document order, cardinalities,
 * first-in-section and localization flags, value limits and patterns, digest attribute names,
 * allowed package types and RequiredType parsing.
 */
package com.garrobex.tools.bar.internal.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrobex.tools.bar.BarLibrary;
import com.garrobex.tools.bar.Const;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.SigningType;
import com.garrobex.tools.bar.Fixtures;

import java.util.Arrays;

import org.junit.Test;

public class RuleSetTest {

    private final IRuleSet application = Fixtures.application();

    @Test
    public void requiredAndAllowedNamesInDocumentOrder() {
        // Results are compared with Arrays.asList, so their order matters, not just their content.
        assertEquals(Arrays.asList("Archive", "Package", "Application"), application.getRequiredSectionNames());
        assertEquals(Arrays.asList("Package-Name", "Package-Version", "Package-Type"), application.getRequiredAttributeNames("Package"));
        assertEquals(Arrays.asList("Archive-Manifest-Version", "Archive-Created-By"), application.getAllowedAttributeNames("Archive"));
        // A section the rule set does not allow has an empty attribute list rather than null.
        assertTrue(application.getAllowedAttributeNames("Debug-Token").isEmpty());
        assertTrue(application.isSectionAllowed("Invoke-Target"));
        assertFalse(application.isSectionAllowed("Debug-Token"));
        assertTrue(application.isAttributeAllowed("Entry-Point", "Entry-Point"));
        assertFalse(application.isAttributeAllowed("Package", "Application-Name"));

        final IRuleSet system = BarLibrary.getRuleSet(Const.VERSION_1_5, PackageType.SYSTEM, SigningType.UNSIGNED);
        // System packages need no Application section, so only Archive and Package are required.
        assertEquals(Arrays.asList("Archive", "Package"), system.getRequiredSectionNames());
        assertEquals(Arrays.asList("Archive", "Package", "System", "Archive-Asset"), system.getAllowedSectionNames());
    }

    @Test
    public void cardinalitiesFirstAndLocalizable() {
        assertEquals(1, application.getSectionMaxCardinality("Package"));
        // An unbounded section reports Integer.MAX_VALUE; a section or attribute the rules do not
        // allow reports 0.
        assertEquals(Integer.MAX_VALUE, application.getSectionMaxCardinality("Entry-Point"));
        assertEquals(0, application.getSectionMaxCardinality("Patch"));
        assertEquals(1, application.getAttributeMaxCardinality("Package", "Package-Name"));
        assertEquals(0, application.getAttributeMaxCardinality("Package", "Package-Unknown"));

        // Only some sections fix their first attribute; Package-Name need not come first in
        // Package.
        assertTrue(application.isAttributeMandatoryFirstInSection("Archive", "Archive-Manifest-Version"));
        assertTrue(application.isAttributeMandatoryFirstInSection("Invoke-Target", "Invoke-Target-Key"));
        assertFalse(application.isAttributeMandatoryFirstInSection("Package", "Package-Name"));

        assertTrue(application.canAttributeBeLocalized("Entry-Point", "Entry-Point-Localization"));
        assertTrue(application.canAttributeBeLocalized("Application", "Application-Name"));
        assertFalse(application.canAttributeBeLocalized("Entry-Point", "Entry-Point-Type"));
        // For an unknown section the answer is false, not an exception.
        assertFalse(application.canAttributeBeLocalized("Nowhere", "Entry-Point-Name"));
    }

    @Test
    public void valueRulesAndDigestNames() {
        assertEquals(1, application.getAttributeMinLength("Package", "Package-Name"));
        assertEquals(255, application.getAttributeMaxLength("Package", "Package-Name"));
        // Patterns are used with String.matches, which must match the whole value: '1.0.2' passes,
        // '1.x' does not.
        assertTrue("1.0.2".matches(application.getAttributeRegularExpression("Package", "Package-Version")));
        assertFalse("1.x".matches(application.getAttributeRegularExpression("Package", "Package-Version")));
        // null means the attribute has no pattern to check.
        assertNull(application.getAttributeRegularExpression("Package", "Package-Author"));
        assertTrue(application.isAttributeContinuationAllowed("Application", "Application-Description"));
        assertFalse(application.isAttributeContinuationAllowed("Package", "Package-Name"));
        // This false is why unknown attributes such as Package-Colour fail in ManifestTest.
        assertFalse(application.isUserDefinedAttributesAllowed());
        assertTrue("app-1.0.bar".matches(application.getBarNameRegularExpression()));
        assertFalse("my app".matches(application.getBarNameRegularExpression()));

        // Digest attribute names carry the algorithm (SHA-512, MD5); the bare name is not allowed,
        // and Entry-Point does not accept them.
        assertTrue(application.isAttributeAllowed("Archive-Asset", "Archive-Asset-SHA-512-Digest"));
        assertEquals(1, application.getAttributeMinLength("Archive-Asset", "Archive-Asset-MD5-Digest"));
        assertFalse(application.isAttributeAllowed("Archive-Asset", "Archive-Asset-Digest"));
        assertFalse(application.isAttributeAllowed("Entry-Point", "Archive-Asset-SHA-512-Digest"));
    }

    @Test
    public void packageTypesAndRequiredValues() {
        // Every PackageType value is accepted by this rule set, while null is rejected.
        for (final PackageType type : PackageType.values()) {
            assertTrue(type.toString(), application.isPackageTypeAllowed(type));
        }
        assertFalse(application.isPackageTypeAllowed(null));

        assertEquals(RequiredType.REQUIRED, RequiredType.parseRequiredType("required"));
        assertEquals(RequiredType.OPTIONAL, RequiredType.parseRequiredType("optional"));
        try {
            // Parsing is case-sensitive: 'Required' throws IllegalArgumentException while
            // 'required' parses.
            RequiredType.parseRequiredType("Required");
            fail();
        } catch (final IllegalArgumentException expected) {
        }
    }
}
