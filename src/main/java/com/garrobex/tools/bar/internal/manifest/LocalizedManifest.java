/*
 * Checks a localized manifest against an IRuleSet and gathers every problem into a new ResultSet
 * rather than stopping at the first. validateInternal picks one of two paths by specification
 * version. Both paths first run validateCommon for name, emptiness and cross-section uniqueness,
 * then walk the inherited sections list in order. The 1.5-and-higher path also enforces section
 * order and checks each known section through validateSection. The name set here and the sections
 * read during validation are the inherited Manifest fields.
 */
package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.Const;
import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Internal implementation of localized manifest.
 * <p>
 * <p>
 * <strong>This Class is NOT Immutable.</strong> and not thread safe
 */
public class LocalizedManifest extends Manifest {
    private IManifest owner;

    /**
     * Create a new {@code LocalizedManifest} instance, with an empty
     * {@code name}.
     */
    public LocalizedManifest() {
        // An empty name does not match the pattern in validateCommon, so validating an unnamed
        // instance always reports "Invalid manifest name".
        name = "";
    }

    /**
     * Create a new {@code LocalizedManifest} instance by copying another.
     * This constructor should be used when a new,
     * independent {@code LocalizedManifest} instance is required.
     *
     * @param other The {@code LocalizedManifest} instance to copy.
     */
    public LocalizedManifest(LocalizedManifest other) {
        super(other);
        this.name = other.getName();
    }

    public void setOwner(Manifest owner) {
        this.owner = owner;
    }

    @Override
    public IVersion getVersion() {
        // A localized manifest reports neither a version nor a package type, so callers of these
        // inherited accessors must handle null.
        return null;
    }

    @Override
    public PackageType getPackageType() {
        return null;
    }

    @Override
    public boolean isLocalizedManifest() {
        return true;
    }

    @Override
    protected IResultSet validateInternal(IRuleSet ruleSet) {
        // For example, a rule set at specification 1.5 or later gets the section order and
        // required-key checks, while 1.4 gets only the per-attribute checks below.
        if (ruleSet.getSpecificationVersion().isGreaterThanOrEqualTo(Const.VERSION_1_5)) {
            return validate_1_5_andHigher(ruleSet);
        } else {
            return validate_1_0_to_1_4(ruleSet);
        }
    }

    private IResultSet validate_1_0_to_1_4(IRuleSet ruleSet) {
        IResultSet result = new ResultSet();

        // invoke validation common to localized manifests of all versions
        validateCommon(ruleSet, result);

        // No section order or duplicate section checks happen on this path; only the Entry-Point
        // section has a required attribute.
        for (ISection section : sections) {
            String sectionName = section.getName();
            if ("Entry-Point".equals(sectionName)
                    && section.getAttribute("Entry-Point-Localization") == null) {
                result.addError(getName(), "'Entry-Point-Localization' attribute is required for localized 'Entry-Point' section.");
            }

            // Check for duplicate attributes
            HashSet<String> attributeNames = new HashSet<String>();

            for (IAttribute attribute : section.getAttributes()) {
                result.addMessages(attribute.validate(ruleSet, section.getName(), getName()));

                String attributeName = attribute.getName();
                // Disallowed attributes still pass through attribute.validate above, but they skip
                // both the duplicate and localization checks here.
                if (!ruleSet.isAttributeAllowed(sectionName, attributeName)) {
                    continue;
                }

                // Check for duplicate attributes
                boolean isADuplicate = !attributeNames.add(attributeName);
                // An error is added only when the rule set caps the attribute below two. With a
                // cap of 1, three copies of one attribute give two errors, one for each repeat
                // after the first.
                if (isADuplicate && ruleSet.getAttributeMaxCardinality(getName(), attributeName) < 2) {
                    result.addError(getName(), "Duplicate attribute '" + attribute.getName() + "'.");
                }

                if (!ruleSet.canAttributeBeLocalized(section.getName(), attributeName)) {
                    result.addError(getName(), "Attribute '" + attributeName + "' cannot be localized.");
                }
            }
        }

        return result;
    }

    private IResultSet validate_1_5_andHigher(IRuleSet ruleSet) {
        IResultSet result = new ResultSet();

        // invoke validation common to localized manifests of all versions
        validateCommon(ruleSet, result);

        // These flags record which sections have been seen so far, enforcing the order Package,
        // Application, Entry-Point, Invoke-Target. For example, Application followed by Package
        // finds applicationSectionFound already true when Package arrives, so it reports "Section
        // 'Application' must appear after section 'Package'".
        boolean packageSectionFound = false;
        boolean applicationSectionFound = false;
        boolean entryPointSectionFound = false;
        boolean invokeTargetSectionFound = false;

        for (ISection section : sections) {
            String sectionName = section.getName();
            if ("Package".equals(sectionName)) {
                // Package and Application may appear once; a second occurrence is reported but
                // still validated.
                if (packageSectionFound) {
                    result.addError(getName(), "Duplicate section '" + sectionName + "'.");
                }
                packageSectionFound = true;

                if (applicationSectionFound)
                    result.addError(getName(), "Section 'Application' must appear after section '" + sectionName + "'.");

                if (entryPointSectionFound)
                    result.addError(getName(), "Section 'Entry-Point' must appear after section '" + sectionName + "'.");

                if (invokeTargetSectionFound)
                    result.addError(getName(), "Section 'Invoke-Target' must appear after section '" + sectionName + "'.");

                validateSection(section, result, ruleSet);
            } else if ("Application".equals(sectionName)) {
                if (applicationSectionFound) {
                    result.addError(getName(), "Duplicate section '" + sectionName + "'.");
                }
                applicationSectionFound = true;

                if (entryPointSectionFound) {
                    result.addError(getName(), "Section 'Entry-Point' must appear after section '" + sectionName + "'.");
                }

                if (invokeTargetSectionFound)
                    result.addError(getName(), "Section 'Invoke-Target' must appear after section '" + sectionName + "'.");

                validateSection(section, result, ruleSet);
            } else if ("Entry-Point".equals(sectionName)) {
                // Entry-Point and Invoke-Target carry no duplicate check, so they may repeat
                // freely.
                entryPointSectionFound = true;
                if (section.getAttribute("Entry-Point-Localization") == null) {
                    result.addError(getName(), "'Entry-Point-Localization' attribute is required for localized '" + sectionName + "' section.");
                }

                if (invokeTargetSectionFound)
                    result.addError(getName(), "Section 'Invoke-Target' must appear after section '" + sectionName + "'.");

                validateSection(section, result, ruleSet);
            } else if ("Invoke-Target".equals(sectionName)) {
                invokeTargetSectionFound = true;
                if (section.getAttribute("Invoke-Target-Key") == null) {
                    result.addError(getName(), "'Invoke-Target-Key' attribute is required for localized '" + sectionName + "' section.");
                }
                validateSection(section, result, ruleSet);
            } else {
                // Unrecognized or unnamed sections are only reported; their attributes never reach
                // validateSection.
                if (sectionName == null) {
                    result.addError(getName(), "Empty manifest section.");
                } else {
                    result.addError(getName(), "Section '" + sectionName + "'.");
                }
            }
        }

        return result;
    }

    private void validateCommon(IRuleSet ruleSet, IResultSet result) {
        // String.matches must cover the whole name: "MANIFEST_en.bbr" and "MANIFEST_fr_CA.bbr"
        // pass, while "MANIFEST_EN.bbr" and "MANIFEST_en_ca.bbr" fail.
        if (!name.matches("MANIFEST_[a-z]{2}(_[A-Z]{2})?\\.bbr")) {
            result.addError(getName(), "Invalid manifest name. Name must conform to 'MANIFEST_<language_code>[_<country_code>].bbr'.");
        }

        if (sections.isEmpty()) {
            result.addError(getName(), "Manifest does not contain any sections.");
        }

        // attributes across all sections
        List<IAttribute> allAttributes = new ArrayList<IAttribute>();
        // Flattening all attributes into one list lets the uniqueness checks below catch the same
        // value repeated in different sections.
        for (ISection section : sections) {
            allAttributes.addAll(section.getAttributes());
        }

        // 'Entry-Point-Name' value must be unique in a manifest across all the sections
        HashSet<String> valuesSet = new HashSet<String>();
        for (IAttribute attribute : allAttributes) {
            String attributeValue = attribute.getValue();

            // HashSet.add returns false for a value already present, including a second null
            // value, which marks the repeat.
            if ("Entry-Point-Name".equals(attribute.getName()) && !valuesSet.add(attributeValue)) {
                result.addError(getName(), "'Entry-Point-Name' with value '" + attributeValue + "' must be globally unique within the manifest.");
                // Stopping here means at most one Entry-Point-Name uniqueness error is reported,
                // even when several values repeat.
                break;
            }
        }
        // Clearing the set keeps Entry-Point-Name values from being counted as Invoke-Target-Key
        // duplicates.
        valuesSet.clear();

        // 'Invoke-Target-Key' value must be unique in a manifest across all the sections
        for (IAttribute attribute : allAttributes) {
            String attributeValue = attribute.getValue();

            if ("Invoke-Target-Key".equals(attribute.getName()) && !valuesSet.add(attributeValue)) {
                result.addError(getName(), "'Invoke-Target-Key' with value '" + attributeValue + "' must be globally unique within the manifest.");
                // As above, only the first repeated Invoke-Target-Key value is reported.
                break;
            }
        }
    }

    private void validateSection(ISection section, IResultSet result, IRuleSet ruleSet) {
        String sectionName = section.getName();
        // Check for duplicate attributes
        HashSet<String> attributeNames = new HashSet<String>();

        for (IAttribute attribute : section.getAttributes()) {
            result.addMessages(attribute.validate(ruleSet, sectionName, getName()));

            String attributeName = attribute.getName();

            // Check for duplicate attributes
            boolean isADuplicate = !attributeNames.add(attributeName);
            if (isADuplicate && ruleSet.getAttributeMaxCardinality(getName(), attributeName) < 2) {
                result.addError(getName(), "Duplicate attribute '" + attribute.getName() + "'.");
            }

            // This branch is left empty so that only allowed attributes go on to the localization
            // check.
            if (!ruleSet.isAttributeAllowed(sectionName, attributeName)) {
                // Disallowed attributes are not checked for localization
            } else if (!ruleSet.canAttributeBeLocalized(section.getName(), attributeName)) {
                result.addError(getName(), "Attribute '" + attributeName + "' cannot be localized.");
            }
        }
    }
}
