package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.util.DataObject;
import com.garrobex.tools.bar.internal.util.SpecificationDependent;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A manifest section is an ordered list of attributes. Its name comes from the first attribute.
 * Equality and hash code depend only on that list, never on the owning manifest.
 */
public class Section extends DataObject implements ISection {

    /** IManifest that owns this section. */
    private IManifest owner;

    /**
     * Constructs an instance.
     */
    public Section() {
    }

    /**
     * Constructs a deep-copy instance.
     *
     * @param other the other instance
     */
    public Section(final ISection other) {
        // Each attribute is copied and then owned by this new section through addAttribute. The
        // owner is not copied and stays null until setOwner is called.
        for (final IAttribute otherAttribute : other.getAttributes()) {
            addAttribute(new Attribute(otherAttribute));
        }
    }

    /**
     * Sets the owner of this {@code ISection} instance.
     *
     * @param owner a IManifest that will be the owner
     */
    @Override
    public void setOwner(final IManifest owner) {
        this.owner = owner;
    }

    /**
     * Gets the owner of this {@code ISection} instance.
     *
     * @return a IManifest that is the owner
     */
    @Override
    public IManifest getOwner() {
        return owner;
    }

    @Override
    @SpecificationDependent
    public String getName() {
        // The section name comes from the first attribute alone, so a section with no attributes
        // has no name.
        if (attributes.isEmpty()) {
            return null;
        }
        final IAttribute firstAttribute = attributes.get(0);
        return getSectionNameForAttribute(firstAttribute.getName());
    }

    @Override
    public IAttribute getAttribute(final String attributeName) {
        if (attributeName == null) {
            return null;
        }
        for (final IAttribute attribute : attributes) {
            if (attribute.getName().equals(attributeName)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public List<IAttribute> getAttributes() {
        // This is the live list, not a copy. Adding or removing through it skips the owner
        // bookkeeping done by the methods below.
        return attributes;
    }

    @Override
    public void setAttributes(final List<IAttribute> attributes) {
        // The live list from getAttributes() is already this section's; clearing it would lose
        // every attribute.
        if (attributes == this.attributes) {
            return;
        }
        // Old attributes are detached before the clear, so none of them still names this section
        // as owner.
        for (final IAttribute attribute : this.attributes) {
            attribute.setOwner(null);
        }
        this.attributes.clear();
        for (final IAttribute attribute : attributes) {
            attribute.setOwner(this);
        }
        addAttributes(attributes);
    }

    @Override
    public void addAttribute(final IAttribute attribute) {
        // No check for an existing name is made, so duplicates can be added. getAttribute then
        // returns the first one.
        attribute.setOwner(this);
        attributes.add(attribute);
    }

    @Override
    public void addAttributes(final List<IAttribute> attributes) {
        for (final IAttribute attribute : attributes) {
            attribute.setOwner(this);
        }
        this.attributes.addAll(attributes);
    }

    @Override
    public IAttribute removeAttribute(final String attributeName) {
        // Only the first attribute with this name is removed. Any later duplicates stay in the
        // list.
        final IAttribute toRemove = getAttribute(attributeName);
        if (toRemove != null) {
            toRemove.setOwner(null);
            attributes.remove(toRemove);
        }
        return toRemove;
    }

    @Override
    public boolean containsAttribute(final String attributeName) {
        return getAttribute(attributeName) != null;
    }

    @Override
    public boolean setAttributeValue(final String attributeName, final String attributeValue) throws IllegalArgumentException {
        // Unlike getAttribute, a null name is rejected here instead of yielding a "not found"
        // result.
        if (attributeName == null) {
            throw new IllegalArgumentException("[ERROR] attributeName argument cannot be null");
        }
        final IAttribute attribute = getAttribute(attributeName);
        if (attribute == null) {
            return false;
        }
        // false means no attribute has this name. Otherwise the attribute's own setValue decides
        // the result.
        return attribute.setValue(attributeValue);
    }

    @Override
    public IResultSet validate(final IRuleSet ruleSet) throws IllegalArgumentException {
        return validate(ruleSet, null);
    }

    @Override
    public IResultSet validate(final IRuleSet ruleSet, final String manifestName) throws IllegalArgumentException {
        if (ruleSet == null) {
            throw new IllegalArgumentException("[ERROR] RuleSet argument cannot be null");
        }
        return validateInternal(ruleSet, manifestName);
    }

    @Override
    public int hashCode() {
        // Only attributes are hashed, matching equals. Two sections with equal attribute lists but
        // different owners are equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + (attributes == null ? 0 : attributes.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Section other = (Section) obj;
        if (attributes == null) {
            if (other.attributes != null) {
                return false;
            }
        } else if (!attributes.equals(other.attributes)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (final IAttribute attribute : attributes) {
            sb.append(attribute).append(Constants.NL);
        }
        return sb.toString();
    }

    @Override
    public String toCompliantString() {
        final StringWriter sw = new StringWriter();
        final PrintWriter writer = new PrintWriter(sw);

        try {
            // StringWriter does not throw IOException. The catch exists only because write
            // declares it.
            write(writer);
        } catch (final IOException e) {
            // Won't happen
            return "";
        } finally {
            writer.close();
            sw.flush();
        }

        return sw.toString();
    }

    @Override
    public void write(final Writer writer) throws IllegalArgumentException, IOException {
        if (writer == null) {
            throw new IllegalArgumentException("[ERROR] writer argument cannot be null");
        }

        for (final IAttribute attribute : attributes) {
            attribute.write(writer);
        }
        // Each section ends with one extra NL after its attributes. For two attributes the output
        // is both attribute lines and then an empty line.
        writer.append(Constants.NL);
    }

    /**
     * Returns the name of the section that contains an attribute with a specified name.
     *
     * @param attributename the name of the attribute to get the section name for
     * @return the section name
     */
    public static String getSectionNameForAttribute(final String attributename) {
        // The checks are ordered from longer prefix to shorter. "System-Data" must come before
        // "System", or "System-Data-X" would map to "System". Multi-dash names such as
        // "Entry-Point" need explicit checks because the fallback cuts at the first dash. Without
        // the check, "Entry-Point-Name" would give "Entry". A null name throws
        // NullPointerException.
        if (attributename.startsWith("Entry-Point")) {
            return "Entry-Point";
        }
        if (attributename.startsWith("Archive-Asset")) {
            return "Archive-Asset";
        }
        if (attributename.startsWith("Debug-Token")) {
            return "Debug-Token";
        }
        if (attributename.startsWith("System-Data")) {
            return "System-Data";
        }
        if (attributename.startsWith("System")) {
            return "System";
        }
        if (attributename.startsWith("Invoke-Target")) {
            return "Invoke-Target";
        }
        if (attributename.startsWith("Device-Configuration")) {
            return "Device-Configuration";
        }
        // Fallback: the text before the first dash, e.g. "Package-Name" gives "Package". A name
        // with no dash is its own section name.
        final int dashPos = attributename.indexOf("-");
        if (dashPos == -1) {
            return attributename;
        }
        return attributename.substring(0, dashPos);
    } // getSectionNameForAttribute

    /**
     * The attributes in this {@code ISection} instance.
     */
    private List<IAttribute> attributes = new ArrayList<IAttribute>(8);

    /**
     * Implementation of {@link #validate(IRuleSet)}.
     *
     * @param ruleSet the rule set with which to validate the section
     * @param manifestName The name to use for the manifest in the messages
     * @return the {@code IResultSet} resulting from the validation.
     */
    private IResultSet validateInternal(final IRuleSet ruleSet, final String manifestName) {
        final IResultSet result = new ResultSet();

        String sectionName;
        // Every early failure breaks out of this block, so the errors collected so far are still
        // returned.
        continue_validation:
        {
            sectionName = getName();

            if (attributes.isEmpty()) {
                // We must have at least one attribute, else the section name cannot be determined
                result.addError(manifestName, "Section does not contain any attributes.");
                break continue_validation;
            }

            if (!ruleSet.isSectionAllowed(sectionName)) {
                // The section is not allowed, so we return immediately to avoid the block of error messages, which would be generated
                // because the allowed attributes and attribute counts are inevitably 0 if the section is prohibited.
                result.addError(manifestName, "Section '" + sectionName + "' is not valid for manifest version '" + ruleSet.getSpecificationVersion() + "' and package type '"
                        + ruleSet.getPackageType() + "'.");
                break continue_validation;
            }

            // Check that each attribute is in the correct section ... this really should be redundant because of how
            // section names are calculated, but it is a good sanity check.
            for (final IAttribute attribute : attributes) {
                final String attributeName = attribute.getName();
                // The section name is derived from the first attribute, so every attribute is
                // expected to share that prefix.
                if (!attributeName.startsWith(sectionName)) {
                    result.addError(manifestName, "Attribute '" + attributeName + "' is not allowed in section '" + sectionName + "'.");
                }
            }

            // Check that attributes that are required in the section are all present
            final List<String> requiredAttributeNames = ruleSet.getRequiredAttributeNames(sectionName);
            for (final String requiredAttributeName : requiredAttributeNames) {
                // This required name is satisfied by any attribute matching
                // ARCHIVE_ASSET_X_NAME_PATTERN, not by an attribute of this literal name.
                if ("Archive-Asset-x-Digest".equals(requiredAttributeName)) {
                    boolean wasFound = false;
                    for (final IAttribute attribute : attributes) {
                        if (Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(attribute.getName()).matches()) {
                            wasFound = true;
                            break;
                        }
                    }
                    if (!wasFound) {
                        result.addError(manifestName, "'" + requiredAttributeName + "' attribute is required for section '" + sectionName
                                + "'.");
                    }
                } else {
                    if (!containsAttribute(requiredAttributeName)) {
                        result.addError(manifestName, "'" + requiredAttributeName + "' attribute is required for section '" + sectionName
                                + "'.");
                    }
                }
            }

            // Check that no other attributes are first
            for (int i = 1; i < attributes.size(); i++) {
                final String attributeName = attributes.get(i).getName();
                final boolean shouldBeFirst = ruleSet.isAttributeMandatoryFirstInSection(sectionName, attributeName);
                if (shouldBeFirst) {
                    result.addError(manifestName, "Attribute '" + attributeName + "' must appear first in section '" + sectionName + "'.");
                }
            }

            // Check again that each attribute name starts with the section name
            for (final IAttribute attribute : attributes) {
                final String attributeName = attribute.getName();
                if (!attributeName.startsWith(sectionName)) {
                    result.addError(manifestName, "Attribute '" + attributeName + "' is not allowed in section '" + sectionName + "'.");
                }
            }

            // Check that no duplicate attributes exist that are not allowed to

            final HashSet<String> attributeNames = new HashSet<String>();
            for (final IAttribute attribute : attributes) {
                // See if attributeName is a member of a named set of allowed attributes
                final String name = attribute.getName();
                // Attributes matching the pattern always take part in the duplicate check, even if
                // the rule set does not list them as allowed. Other disallowed attributes are
                // skipped here.
                boolean matchesArchiveAssetXNamePattern = Constants.ARCHIVE_ASSET_X_NAME_PATTERN.matcher(name).matches();
                if (!matchesArchiveAssetXNamePattern && !ruleSet.isAttributeAllowed(sectionName, name)) {
                    // not an allowed attribute, skip the test
                    continue;
                }
                // HashSet.add returns false on the second and later occurrences of a name. Only
                // those occurrences can be reported.
                boolean isADuplicate = !attributeNames.add(name);
                if (isADuplicate) {
                    // A repeated pattern-matched name is always an error. For other names, a
                    // repeat is an error only when the maximum cardinality is below 2.
                    if (matchesArchiveAssetXNamePattern || ruleSet.getAttributeMaxCardinality(getName(), name) < 2) {
                        result.addError(manifestName, "Duplicate attribute '" + attribute.getName() + "'.");
                    }
                }
            }

            // Delegate to each attribute to validate itself
            for (final IAttribute attribute : attributes) {
                // Messages from each attribute's own validation are merged after all section-level
                // checks.
                result.addMessages(attribute.validate(ruleSet, sectionName, manifestName));
            }
        }

        return result;
    } // validateInternal
}
