/*
 * Holds the parsed rules of one specification version and package type and answers the validator's
 * questions about which sections and attributes are allowed or required, how often they may occur,
 * how long they may be and in what form. The constructor loads everything once through
 * RuleSetParser. Every query after that reads the sections map, whose insertion order follows the
 * rule set document, so name lists come back in document order. Attribute queries go through
 * getAttributeRules, and a miss there gives the neutral answers: false, zero, null, or
 * Integer.MAX_VALUE for the maximum length.
 */
package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.SigningType;
import com.garrobex.tools.bar.internal.util.Constants;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * See {@link IRuleSet}. The rules are read by {@link RuleSetParser} from the rule set document of the
 * specification version.
 */
public class RuleSet implements IRuleSet {

    /** The rules of a section and its attributes, keyed by name in document order. */
    static class ASection {
        /**
         * Queries such as getRequiredSectionNames read this without a null check, so each stored
         * section needs its rules set.
         */
        Rules rules;
        LinkedHashMap<String, AnAttribute> attributes = new LinkedHashMap<String, AnAttribute>();
    }

    /** The rules of an attribute. */
    static class AnAttribute {
        final String name;
        Rules rules;

        AnAttribute(String name) {
            this.name = name;
        }
    }

    /** The rules of a section or an attribute, with the defaults for what a document leaves out. */
    static class Rules {
        final String name;
        /**
         * These defaults apply to anything the document leaves out: optional, at most one
         * occurrence, no length limit, no regex, no continuation lines and no localization.
         */
        RequiredType required = RequiredType.OPTIONAL;
        int minCardinality = 0;
        int maxCardinality = 1;
        boolean mandatoryFirstInSection = false;
        String regexId;
        int minLength = 0;
        int maxLength = Integer.MAX_VALUE;
        boolean continuationAllowed = false;
        boolean canLocalize = false;

        Rules(String name) {
            this.name = name;
        }
    }

    private final IVersion specificationVersion;
    private final PackageType packageType;
    private final SigningType signingType;
    private final LinkedHashMap<String, ASection> sections;
    private final boolean userDefinedAttributesAllowed;
    private final HashMap<String, String> regularExpressions;
    private final String barNameRegularExpression;
    private final EnumSet<PackageType> allowedPackageTypes = EnumSet.noneOf(PackageType.class);

    /**
     * Loads the rules of a specification version and package type.
     *
     * @param specificationVersion the specification version
     * @param packageType the package type
     * @param signingType the signing type
     */
    public RuleSet(IVersion specificationVersion, PackageType packageType, SigningType signingType) {
        this.specificationVersion = specificationVersion;
        this.packageType = packageType;
        this.signingType = signingType;
        this.sections = RuleSetParser.parseRuleSet(specificationVersion, packageType);
        this.userDefinedAttributesAllowed = RuleSetParser.parseUserDefinedAttributesAllowed(specificationVersion, packageType);
        this.regularExpressions = RuleSetParser.loadRegularExpressions();
        // The bar name pattern is found by its id in the shared regex table; if that id has no
        // entry, the getter returns null.
        this.barNameRegularExpression = regularExpressions.get(RuleSetParser.parseBarNameRegexId(specificationVersion));
        // Parses the rule set of every package type, not only this one, so isPackageTypeAllowed
        // can answer for any type; a type counts as allowed when its parsed section map is
        // non-empty.
        for (PackageType type : PackageType.values()) {
            if (!RuleSetParser.parseRuleSet(specificationVersion, type).isEmpty()) {
                allowedPackageTypes.add(type);
            }
        }
    }

    @Override
    public IVersion getSpecificationVersion() {
        return specificationVersion;
    }

    @Override
    public PackageType getPackageType() {
        return packageType;
    }

    @Override
    public String getBarNameRegularExpression() {
        return barNameRegularExpression;
    }

    @Override
    public boolean isUserDefinedAttributesAllowed() {
        return userDefinedAttributesAllowed;
    }

    @Override
    public boolean isPackageTypeAllowed(PackageType packageType) {
        return allowedPackageTypes.contains(packageType);
    }

    @Override
    public List<String> getAllowedSectionNames() {
        // Copies the keys so callers can't change the rules; the copy keeps document order, which
        // BarLibraryTest checks against the section order of a full template.
        return new ArrayList<String>(sections.keySet());
    }

    @Override
    public List<String> getRequiredSectionNames() {
        List<String> names = new ArrayList<String>();
        for (ASection section : sections.values()) {
            if (section.rules.required == RequiredType.REQUIRED) {
                names.add(section.rules.name);
            }
        }
        return names;
    }

    @Override
    public List<String> getAllowedAttributeNames(String sectionName) {
        ASection section = sections.get(sectionName);
        return section == null ? new ArrayList<String>() : new ArrayList<String>(section.attributes.keySet());
    }

    @Override
    public List<String> getRequiredAttributeNames(String sectionName) {
        List<String> names = new ArrayList<String>();
        for (String attributeName : getAllowedAttributeNames(sectionName)) {
            // Each name here comes from the section's own keys, so the exact lookup always
            // succeeds and the digest fallback never applies.
            if (getAttributeRules(sectionName, attributeName).required == RequiredType.REQUIRED) {
                names.add(attributeName);
            }
        }
        return names;
    }

    @Override
    public boolean isSectionAllowed(String sectionName) {
        return sections.containsKey(sectionName);
    }

    @Override
    public boolean isAttributeAllowed(String sectionName, String attributeName) {
        return getAttributeRules(sectionName, attributeName) != null;
    }

    @Override
    public int getSectionMaxCardinality(String sectionName) {
        ASection section = sections.get(sectionName);
        // An unknown section reports a maximum of 0, so a single occurrence is already more than
        // allowed.
        return section == null ? 0 : section.rules.maxCardinality;
    }

    @Override
    public int getAttributeMaxCardinality(String sectionName, String attributeName) {
        Rules rules = getAttributeRules(sectionName, attributeName);
        return rules == null ? 0 : rules.maxCardinality;
    }

    @Override
    public boolean isAttributeMandatoryFirstInSection(String sectionName, String attributeName) {
        Rules rules = getAttributeRules(sectionName, attributeName);
        return rules != null && rules.mandatoryFirstInSection;
    }

    @Override
    public boolean canAttributeBeLocalized(String sectionName, String attributeName) {
        Rules rules = getAttributeRules(sectionName, attributeName);
        return rules != null && rules.canLocalize;
    }

    @Override
    public int getAttributeMinLength(String sectionName, String attributeName) {
        Rules rules = getAttributeRules(sectionName, attributeName);
        return rules == null ? 0 : rules.minLength;
    }

    @Override
    public int getAttributeMaxLength(String sectionName, String attributeName) {
        Rules rules = getAttributeRules(sectionName, attributeName);
        // An unknown attribute gets no upper length limit, unlike the zero returned for its
        // cardinality.
        return rules == null ? Integer.MAX_VALUE : rules.maxLength;
    }

    @Override
    public String getAttributeRegularExpression(String sectionName, String attributeName) {
        Rules rules = getAttributeRules(sectionName, attributeName);
        // Rules store only a regex id; the pattern text comes from the shared table and is null
        // when either the rules or the id are missing.
        return rules == null || rules.regexId == null ? null : regularExpressions.get(rules.regexId);
    }

    @Override
    public boolean isAttributeContinuationAllowed(String sectionName, String attributeName) {
        Rules rules = getAttributeRules(sectionName, attributeName);
        return rules != null && rules.continuationAllowed;
    }

    /**
     * Finds the rules of an attribute; a digest name such as {@code Archive-Asset-SHA-512-Digest}
     * takes the rules of {@code Archive-Asset-x-Digest}.
     *
     * @return the rules, or {@code null} if the attribute is not allowed in the section
     */
    private Rules getAttributeRules(String sectionName, String attributeName) {
        ASection section = sections.get(sectionName);
        // A null name is treated as not allowed instead of reaching the map and the pattern
        // matcher.
        if (section == null || attributeName == null) {
            return null;
        }
        AnAttribute attribute = section.attributes.get(attributeName);
        // Exact names win, and the digest pattern is tried only on a miss. For example,
        // Archive-Asset-SHA-512-Digest matches Archive-Asset-, then SHA and -512, then -Digest, so
        // it takes the rules stored under Archive-Asset-x-Digest. A name like Archive-Asset-Digest
        // fails the pattern and stays unknown.
        if (attribute == null && Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(attributeName).matches()) {
            attribute = section.attributes.get("Archive-Asset-x-Digest");
        }
        return attribute == null ? null : attribute.rules;
    }
}
