/*
 * Holds an archive manifest's main sections and its attached localized manifests. It lets callers
 * look up, add and remove sections and attributes, serializes the main sections and checks the
 * whole manifest against a rule set. Sections and localized manifests added through the add and
 * set methods get this manifest as their owner, and the remove methods clear that owner. Attribute
 * lookups scan the sections in list order and stop at the first section holding the name, and the
 * version and package type come from that lookup. validate runs validateInternal, which checks the
 * name, version, order and content of the sections, then runs one package-type routine picked by
 * the rule set's package type, and last cross-checks the localized manifests, collecting every
 * problem into a ResultSet instead of throwing.
 */
package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.BarLibrary;
import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IBar;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.Version;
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
 * See {@link IManifest}.
 */
public class Manifest extends DataObject implements IManifest
{
        
    /**
     * Default file name. validateInternal reports an error for any other value, so a name changed
     * through setName always fails validation.
     */
    protected String name = "MANIFEST.MF";
    
    /**
     * The archive this manifest belongs to, set only through setOwner. It takes no part in equals
     * or hashCode.
     */
    private IBar owner; 

    /**
     * Locale-specific manifests. They are included in toString, equals, hashCode and validation,
     * but write leaves them out of its output.
     */
    private List<LocalizedManifest> localizedManifests = new ArrayList<LocalizedManifest>();

    /**
     * Main sections of the manifest, excluding any localized content.
     */
    protected List<ISection> sections = new ArrayList<ISection>(16);
    
    public Manifest()
    {
        // nothing to do
    }
    
    /**
     * The copy takes the name, localized manifests and sections but not the owner. Each copied
     * section is added straight to the list, not through addSection, so setOwner is never called
     * on it here.
     */
    public Manifest(IManifest other)
    {
        this.name = other.getName();
        
        for (LocalizedManifest otherLocalizedManifest : other.getLocalizedManifests())
        {
            this.localizedManifests.add(new LocalizedManifest(otherLocalizedManifest));
        }
        
        for (ISection otherSection : other.getSections())
        {
            this.sections.add(new Section(otherSection));
        }
    }

    /**
     * No null check: passing null detaches the manifest from its archive.
     */
    public void setOwner(IBar owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void setName(String name) throws IllegalArgumentException
    {
        if (name == null)
        {
            throw new IllegalArgumentException("[ERROR] name argument cannot be null");
        }

        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public IVersion getVersion()
    {
        // Any exception thrown while building the Version is swallowed and returned as null.
        // validateInternal turns a null version into both an unsupported-version error and a
        // version-mismatch error.
        try
        {
            return new Version(getAttributeValue("Archive-Manifest-Version"));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public PackageType getPackageType()
    {
        // Only IllegalArgumentException is mapped to null; any other exception from
        // parsePackageType reaches the caller.
        try
        {
            return PackageType.parsePackageType(getAttributeValue("Package-Type"));
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    @Override
    public List<LocalizedManifest> getLocalizedManifests()
    {
       // Returns the live list. Adding to it directly skips addLocalizedManifest, so the added
       // manifest gets no owner.
       return localizedManifests;
    }

    @Override
    public void addLocalizedManifest(LocalizedManifest localizedManifest) throws IllegalArgumentException
    {
        if (localizedManifest == null)
        {
            throw new IllegalArgumentException("[ERROR] localizedManifest argument cannot be null.");
        }

        // The owner is set before the manifest joins the list, and adding the same localized
        // manifest twice stores it twice.
        localizedManifest.setOwner(this);
        localizedManifests.add(localizedManifest);
    }

    @Override
    public void removeLocalizedManifests()
    {
        // Every localized manifest loses its owner before the list is emptied, so none keeps
        // pointing back at this manifest.
        for (LocalizedManifest localizedManifest : localizedManifests)
        {
            localizedManifest.setOwner((Manifest)null);
        }

        localizedManifests.clear();
    }

    @Override
    public List<ISection> getSections()
    {
        // Returns the live list, not a copy. setSections relies on this identity to spot its own
        // list being passed back.
        return sections;
    }

    @Override
    public List<ISection> getSections(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("[ERROR] sectionName argument cannot be null");
        }

        // Starts with room for one match. When nothing matches it returns an empty list, never
        // null.
        List<ISection> list = new ArrayList<ISection>( 1);

        // add all matching sections
        for (ISection section : this.sections)
        {
            if (sectionName.equals(section.getName()))
            {
                list.add(section);
            }
        }

        return list;
    }

    @Override
    public ISection getSection(String sectionName) throws IllegalArgumentException
    {
        if (sectionName == null)
        {
            throw new IllegalArgumentException("[ERROR] sectionName argument cannot be null");
        }
        
        // Returns only the first section with the name in list order, or null; getSections returns
        // all of them.
        for (ISection section : this.sections)
        {
            if (sectionName.equals(section.getName()))
            {
                return section;
            }
        }
        return null;
    }

    @Override
    public boolean isLocalizedManifest()
    {
        return false;
    }
    
    @Override
    public void setSections(List<ISection> sections) throws IllegalArgumentException
    {
        // The steps below run in a fixed order: the old sections lose their owner, the old list is
        // emptied, the new sections gain this owner, and only then is the field replaced.
        if (sections == null)
        {
            throw new IllegalArgumentException("[ERROR] Section argument cannot be null"); 
        }
        
        // the live list from getSections() is already ours; clearing it would lose every section
        if (sections == this.sections)
        {
            return;
        }
        
        // remove this as the owner of the sections we currently have
        for (ISection section : this.sections)
        {
            section.setOwner(null);
        }
        
        // Emptying the old list object also empties any list a caller got earlier from
        // getSections.
        this.sections.clear();
        
        // add the new sections and set ourselves as their owner
        for (ISection section : sections)
        {
            section.setOwner(this);
        }
        
        // The caller's list becomes the field itself, so later changes the caller makes to that
        // list show up in the manifest.
        this.sections = sections;
    }
    
    @Override
    public void addSection(ISection section)
    {
        if (section == null)
        {
            throw new IllegalArgumentException("[ERROR] Section argument cannot be null");
        }

        // The owner is set before the add, and there is no duplicate check, so the same section
        // can appear twice.
        section.setOwner(this);
        sections.add(section);
    }

    @Override
    public void addSections(List<ISection> sections)
    {
        if (sections == null)
        {
            throw new IllegalArgumentException("[ERROR] Section argument cannot be null");
        }

        // Owners are all set before anything is added. A null element throws a
        // NullPointerException at setOwner, and then no section of the batch has been added,
        // though earlier elements already carry this owner.
        for (final ISection section : sections)
        {
            section.setOwner(this);
        }
        
        this.sections.addAll(sections);
    }
    
    @Override
    public boolean removeSection(ISection section)
    {
        if (section == null)
        {
            throw new IllegalArgumentException("[ERROR] Section argument cannot be null");
        }
        
        // The owner is cleared even when the section is not in this list. The returned value tells
        // whether a section was actually removed.
        section.setOwner(null);
        
        return sections.remove(section);
    }

    @Override
    public IResultSet validate(IRuleSet ruleSet) throws IllegalArgumentException
    {
        if (ruleSet == null)
        {
            throw new IllegalArgumentException("[ERROR] RuleSet argument cannot be null");
        }
        
        // The null check stays here so that subclasses overriding the protected validateInternal
        // can rely on a non-null rule set.
        return this.validateInternal(ruleSet);
    }

    @Override
    public boolean containsSection(String sectionName) throws IllegalArgumentException
    {
        // Goes through getSections, so a null name throws IllegalArgumentException, the same as
        // getSections.
        return !getSections(sectionName).isEmpty();
    }

    @Override
    public boolean containsAttribute(String attributeName)
    {
        // The name goes to each section unchecked, so the handling of null is left to the
        // sections.
        for (ISection section : this.sections)
        {
            if (section.containsAttribute(attributeName))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public IAttribute getAttribute(String attributeName) 
    {
        // Unlike the section lookups, a null name yields null here instead of an exception.
        if (attributeName == null)
        {
            return null;
        }
        
        for (ISection section : this.sections)
        {
            // The first section that contains the attribute wins. If the 'Archive' section and a
            // later section both hold the same name, the 'Archive' value is returned.
            if (section.containsAttribute(attributeName))
            {
                return section.getAttribute(attributeName);
            }
        }

        return null;
    }

    @Override
    public String getAttributeValue(String attributeName)
    {
        IAttribute attr = getAttribute(attributeName);
        if (attr == null)
        {
            return null;
        }
        return attr.getValue();
    }

    @Override
    public boolean setAttributeValue(String attributeName, String attributeValue) throws IllegalArgumentException
    {
        for (ISection section : this.sections)
        {
            // Stops at the first section whose setAttributeValue reports success, so only one
            // occurrence changes. The method returns false when no section accepts the name, and
            // it never adds a new attribute.
            if (section.setAttributeValue(attributeName, attributeValue))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Combines localizedManifests, name and sections with the usual multiplier 31. owner is
        // left out, as it is in equals, so the two stay consistent.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((localizedManifests == null) ? 0 : localizedManifests.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((sections == null) ? 0 : sections.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same class, so a Manifest never equals an instance of a subclass, and
        // the reverse.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Manifest other = (Manifest)obj;
        if (localizedManifests == null)
        {
            if (other.localizedManifests != null)
            {
                return false;
            }
        }
        else if (!localizedManifests.equals(other.localizedManifests))
        {
            return false;
        }
        if (this.name == null)
        {
            if (other.name != null)
            {
                return false;
            }
        }
        else if (!this.name.equals(other.name))
        {
            return false;
        }
        if (sections == null)
        {
            if (other.sections != null)
            {
                return false;
            }
        }
        else if (!sections.equals(other.sections))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        // Each main section is followed by a newline and each localized manifest is preceded by
        // one. For two sections s1, s2 and one localized manifest l1 the text is s1 NL s2 NL NL l1
        // NL, with the final NL coming from the check below.
        for (ISection section : sections)
        {
            sb.append(section).append(Constants.NL);
        }

        for (IManifest localizedManifest : localizedManifests)
        {
            sb.append(Constants.NL);
            sb.append(localizedManifest);
        }

        if (!localizedManifests.isEmpty())
        {
            sb.append(Constants.NL);
        }

        return sb.toString();
    }

    @Override
    public String toCompliantString()
    {
        // Builds the output with the same write method used for real output, so the string never
        // contains the localized manifests.
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        
        try
        {
            write(writer);
        }
        catch (IOException e)
        {
            // An IOException from a section's write yields an empty string rather than partial
            // output.
            return "";
        }
        finally
        {
            // Closing the PrintWriter flushes its buffer into sw, so on the normal path
            // sw.toString() sees everything written.
            writer.close();
            sw.flush();
        }

        return sw.toString();
    }
    
    @Override
    public void write(Writer writer) throws IllegalArgumentException, IOException
    {
        if (writer == null)
        {
            throw new IllegalArgumentException("[ERROR] writer argument cannot be null");
        }
        
        // only the main sections are written, localized manifests are not
        for (ISection section : sections)
        {
            // Each section writes itself in list order, and no separator is added between sections
            // here.
            section.write(writer);
        }
        
    }

    /**
     * Validate the manifest against the given rule set.
     * 
     * @param ruleSet
     *            rule set to validate against.
     * 
     * @return the messages collected during validation.
     */
    @SpecificationDependent
    protected IResultSet validateInternal(IRuleSet ruleSet)
    {
        // Errors go into one ResultSet, and most checks go on after a failure, so one call can
        // report many problems at once.
        ResultSet result = new ResultSet();

        IVersion version = getVersion();
        // The package type that picks the per-type routine below comes from the rule set. The
        // manifest's own Package-Type attribute is checked only by isPackageTypeAllowed.
        PackageType packageType = ruleSet.getPackageType();

        // verify that the manifest has proper name
        if (!"MANIFEST.MF".equals(name))
        {
            result.addError(getName(),"Invalid manifest name.");
        }

        // verify that the manifest version and package type are valid 
        if (version == null || !BarLibrary.isSpecVersionSupported(version))
        {
            // A null version is concatenated as the text 'null' in this message.
            result.addError(getName(), "Archive-Manifest-Version '" + version + "' is not supported by "
                                + BarLibrary.getName() + " " + BarLibrary.getVersion() + ".");
        }
        else if (!ruleSet.isPackageTypeAllowed(getPackageType()))
        {
            // Reached only when the version is non-null and supported. getPackageType may still
            // return null here, and that null is passed to isPackageTypeAllowed.
            result.addError(getName(), "Package-Type '" + getPackageType() + "' is not supported for "
                    + "Archive-Manifest-Version '" + version + "'.");
        }

        IVersion ruleSetVersion = ruleSet.getSpecificationVersion();
        // This check does not depend on the one above, so a null version gives both an unsupported
        // error and this mismatch error.
        if (version == null || !version.equals(ruleSetVersion))
        {
            result.addError(getName(), "Archive-Manifest-Version '" + version
                    + "' does not match the specification version ('" + ruleSetVersion
                    + "') it is being validated against.");
        }

        // verify that the manifest contains some sections
        if (sections.isEmpty())
        {
            result.addError(getName(), "Manifest does not contain any sections.");
            // Returning here is needed because the checks below read sections.get(0). It also
            // means the localized manifests are not validated when the main section list is empty.
            return result;
        }

        // verify the presence of the 'Archive' and 'Package' sections
        if (!"Archive".equals(sections.get(0).getName())) 
        {
            // Position and presence are checked separately. An 'Archive' section placed second
            // triggers only this ordering error, while a missing one triggers both this error and
            // the next.
            result.addError(getName(),"An 'Archive' section must appear first in the manifest."); 
        }

        if (!containsSection("Archive"))
        {
            result.addError(getName(),"Missing required section 'Archive'."); 
        }

        // The size test comes first so that sections.get(1) is never read from a one-section list.
        if ((sections.size() < 2) || !"Package".equals(sections.get(1).getName()))
        {
            result.addError(getName(),"A 'Package' section must appear second in the manifest."); 
        }

        if (!containsSection("Package"))
        {
            result.addError(getName(),"Missing required section 'Package'."); 
        }
 
        // verify package version-specific format based on package type 
        if (packageType == PackageType.APPLICATION)
        {
            // Exactly one routine runs. A rule-set package type outside these six adds no
            // type-specific messages.
            result.addMessages(validateApplicationPackageType(ruleSet));
        }
        else if (packageType == PackageType.SYSTEM)
        {
            result.addMessages(validateSystemPackageType(ruleSet));
        }
        else if (packageType == PackageType.DEBUG_TOKEN)
        {
            result.addMessages(validateDebugTokenPackageType(ruleSet));
        }
        else if (packageType == PackageType.PATCH)
        {
            result.addMessages(validatePatchPackageType(ruleSet));
        }
        else if (packageType == PackageType.SYSTEM_DATA)
        {
            result.addMessages(validateSystemDataPackageType(ruleSet));            
        }
        else if (packageType == PackageType.DEVICE_CONFIG)
        {
            result.addMessages(validateDeviceConfigurationDataPackageType(ruleSet));            
        }
        
        // verify presence of duplicate sections
        HashSet<String> sectionNames = new HashSet<String>();
        // HashSet.add returns false on a repeated name, so each extra occurrence is checked. Three
        // same-named sections whose maximum cardinality is 1 give two errors, and sections with a
        // null name are skipped.
        for (ISection section : sections)
        {
            // This local name hides the name field, so the messages below use getName() to get the
            // manifest name.
            String name = section.getName();

            if (name != null)
            {
                boolean isADuplicate = !sectionNames.add(name);

                if (isADuplicate)
                {
                    // If we find a duplicate section, check the cardinality
                    // to see if is allowed
                    if (ruleSet.getSectionMaxCardinality(name) < 2)
                    {
                        result.addError(getName(),"Duplicate section '" + name + "'.");
                    }
                }
            }
        }

        // validate section containing attributes
        for (int i = 0; i < sections.size(); ++i)
        {
            ISection section = sections.get(i);

            // Because the i != 2 test comes first and short-circuits, sections.get(i-1) is only
            // read at index 2. For example, with Archive, Package, an empty section, a SYSTEM
            // package type and no 'System' section, no error is added.
            if (section.getAttributes().isEmpty())
            {
                // Special case: a system package manifest may have an empty section third in the
                // manifest, right after the 'Package' section, as long as no 'System' section is present.
                // An empty section at any later index is still an error.
                if (i != 2 || packageType != PackageType.SYSTEM
                        || !"Package".equals(sections.get(i-1).getName())
                        || containsSection("System"))
                {
                    // Not the special case, the section is indeed empty
                    result.addError(getName(),"Empty manifest section."); 
                }
            }
            else
            {
                // Only non-empty sections validate themselves, and each gets the manifest name to
                // use in its messages.
                result.addMessages(section.validate(ruleSet, getName()));
            }
        }

        // validate any attached localized manifests
        result.addMessages(validateLocalizedManifests(ruleSet));

        return result;
    }

    /**
     * Verify that the manifest contains all the required sections and that they are in the right
     * order, and that certain attribute values are unique.
     * 
     * @return the messages collected during validation.
     */
    private IResultSet validateApplicationPackageType(IRuleSet ruleSet)
    {
        // Presence and position are reported separately: the position check runs only when an
        // 'Application' section exists somewhere.
        ResultSet result = new ResultSet();
        
        if (!containsSection("Application"))
        {
            result.addError(getName(),"Missing required section 'Application' for Package-Type 'application'."); 
        }
        else
        {
            // verify the presence of the 'Application' section
            if ((sections.size() < 3) || !"Application".equals(sections.get(2).getName()))
            {
                result.addError(getName(),"An 'Application' section must appear third in the manifest."); 
            }
        }
        
        // verify the following: Entry-Point, Invoke-Target, Archive-Asset sections
        //                            
        // Entry-Point must appear before Invoke-Target
        //                 before Archive-Asset
        // 
        // Invoke-Target must appear before Archive-Asset

        boolean invokeTargetSectionFound = false;
        boolean archiveAssetSectionFound = false;
        
        // Starts at index 3 to skip Archive, Package and Application. Each flag records whether
        // that kind of section was already seen. For the order Archive-Asset, Entry-Point,
        // Invoke-Target, Entry-Point gets one error because Archive-Asset came first, and
        // Invoke-Target gets another.
        for (int i = 3; i < sections.size(); i++)
        {
            ISection section = sections.get(i);
            final String sectionName = section.getName();

            if ("Entry-Point".equals(sectionName))
            {
                if (invokeTargetSectionFound)
                {
                    result.addError(getName(),
                        "Section 'Entry-Point' must appear before 'Invoke-Target' section(s)."); 
                }
                if (archiveAssetSectionFound)
                {
                    result.addError(getName(),
                        "Section 'Entry-Point' must appear before 'Archive-Asset' section(s)."); 
                }
            }
            if ("Invoke-Target".equals(sectionName))
            {
                invokeTargetSectionFound = true;
                
                if (archiveAssetSectionFound)
                {
                    result.addError(getName(),
                        "Section 'Invoke-Target' must appear before 'Archive-Asset' section(s)."); 
                }
            }
            if ("Archive-Asset".equals(sectionName))
            {
                archiveAssetSectionFound = true;
            }
        }

        // verify the uniqueness of certain attributes
        //      * Entry-Point-Key
        //      * Invoke-Target-Key
        //      * Archive-Asset-Name

        List<IAttribute> allAttributes = new ArrayList<>();
        // Flattens the attributes of the main sections in order, so the uniqueness checks below
        // span sections but ignore localized manifests.
        for (ISection section : sections)
        {
            allAttributes.addAll(section.getAttributes());
        }

        // verify that 'Entry-Point-Key' values are unique
        // verify that 'Invoke-Target-Entry-Point-Ref' refers to existing 'Entry-Point-Key'
        
        HashSet<String> valuesSet = new HashSet<String>();
        // One error at most is reported per attribute name. This loop still adds every
        // 'Entry-Point-Key' value to the set, since the check below reads it; the other uniqueness
        // loops stop at the first duplicate. HashSet accepts null, so two attributes with a null
        // value also count as a duplicate.
        boolean entryPointKeyDuplicateFound = false;
        for (IAttribute attribute : allAttributes)
        {
            final String attributeValue = attribute.getValue();
            if ("Entry-Point-Key".equals(attribute.getName()) && !valuesSet.add(attributeValue)
                    && !entryPointKeyDuplicateFound)
            {
                result.addError(getName(),
                                "'Entry-Point-Key' with value '" + attributeValue + "' must be globally unique within the manifest.");
                entryPointKeyDuplicateFound = true;
            }
        }
        
        for (IAttribute attribute : allAttributes)
        {
            // Reads the Entry-Point-Key values collected above, so this loop must run before
            // valuesSet is cleared. It reports at most one dangling reference and then stops.
            if ("Invoke-Target-Entry-Point-Ref".equals(attribute.getName()) && !valuesSet.contains(attribute.getValue()))
            {
                result.addError(getName(),
                                "'Invoke-Target-Entry-Point-Ref' must reference a matching 'Entry-Point-Key' value.");
                break;
            }
        }

        // The set is reused for each attribute name, so it must be emptied before each new
        // uniqueness check.
        valuesSet.clear();
        
        // verify that 'Invoke-Target-Key' values are unique
        
        for (IAttribute attribute : allAttributes)
        {
            final String attributeValue = attribute.getValue();
            if ("Invoke-Target-Key".equals(attribute.getName()) && !valuesSet.add(attributeValue))
            {
                result.addError(getName(),
                                "'Invoke-Target-Key' with value '" + attributeValue + "' must be globally unique within the manifest.");
                break;
            }
        }
        
        valuesSet.clear();
                
        // verify that 'Archive-Asset-Name' values are unique
        
        for (IAttribute attribute : allAttributes)
        {
            final String attributeValue = attribute.getValue();
            if ("Archive-Asset-Name".equals(attribute.getName()) && !valuesSet.add(attributeValue))
            {
                result.addError(getName(),
                                "'Archive-Asset-Name' with value '" + attributeValue + "' must be globally unique within the manifest.");
                break;
            }
        }
        
        valuesSet.clear();
        return result;
    }
    
    /**
     * Only the sections from index 2 up to the one before last are examined. Once an
     * 'Archive-Asset' section is seen, each later section in that range that is not 'System' adds
     * an error.
     */
    private IResultSet validateSystemPackageType(IRuleSet ruleSet)
    {

        ResultSet result = new ResultSet();
        
        // verify that no section other than 'System' follows an 'Archive-Asset' section.
        // The first 2 sections and the last one are skipped.
        
        boolean archiveAssetSectionFound = false;
        // With three or fewer sections the loop body never runs. For Archive, Package,
        // Archive-Asset, Foo, System, index 2 sets the flag, index 3 adds an error and the last
        // section is not looked at.
        for (int i = 2; i < sections.size() - 1; i++)
        {
            ISection section = sections.get(i);
            final String sectionName = section.getName();
            
            if ("Archive-Asset".equals(sectionName))
            {
                archiveAssetSectionFound = true;
            }
            else if (!"System".equals(sectionName)
                              && archiveAssetSectionFound)
            {
                result.addError(getName(),
                                "Section 'Debug-Token' must appear before 'Archive-Asset' section(s)."); 
            }
        }
        return result;
    }
    
    private IResultSet validateDebugTokenPackageType(IRuleSet ruleSet)
    {
        ResultSet result = new ResultSet();
        
        boolean archiveAssetSectionFound = false;
        // As in the application routine, the third-position check runs only when a 'Debug-Token'
        // section exists.
        if (!containsSection("Debug-Token"))
        {
            result.addError(getName(),
                            "Missing required section 'Debug-Token' for Package-Type '" + PackageType.DEBUG_TOKEN + "'.");
        }
        else
        {
            // verify the presence of the 'Debug-Token' section
            if ((sections.size() < 3) || !"Debug-Token".equals(sections.get(2).getName()))
            {
                result.addError(getName(), "A 'Debug-Token' section must appear third in the manifest.");
            }
            if (archiveAssetSectionFound)
            {
                result.addError(getName(),
                                          "Section 'Debug-Token' must appear before 'Archive-Asset' section(s).");
            }
        }
        
        // verify that the only sections present are:
        //   * Archive
        //   * Package
        //   * Debug-Token
        //   * Archive-Asset

        // The first 4 sections and the last one are skipped.
        for (int i = 4; i < sections.size() - 1; i++)
        {
            ISection section = sections.get(i);
            final String sectionName = section.getName();

            if ("Archive-Asset".equals(sectionName))
            {
                archiveAssetSectionFound = true;
            }
            else if (!"Debug-Token".equals(sectionName))
            {
                result.addError(getName(),
                                "Section '" + sectionName + "' not allowed in manifest with package type '"
                                + PackageType.DEBUG_TOKEN + "'.");
            }
        }
        return result;
    }

    private IResultSet validatePatchPackageType(IRuleSet ruleSet)
    {
        ResultSet result = new ResultSet();
        
        boolean archiveAssetSectionFound = false;
        // Follows the same pattern as the debug-token routine, with 'Patch' as the required third
        // section.
        if (!containsSection("Patch"))
        {
            result.addError(getName(), "Missing required section 'Patch' for Package-Type '" + PackageType.PATCH
                    + "'.");
        }
        else
        {
            // verify the presence of the 'Patch' section
            if ((sections.size() < 3) || !"Patch".equals(sections.get(2).getName()))
            {
                result.addError(getName(), "A 'Patch' section must appear third in the manifest.");
            }
            if (archiveAssetSectionFound)
            {
                result.addError(getName(), "Section 'Patch' must appear before 'Archive-Asset' section(s).");
            }
        }
        
        // verify that the only sections present are:
        //   * Archive
        //   * Package
        //   * Patch
        //   * Archive-Asset

        // The first 4 sections and the last one are skipped.
        for (int i = 4; i < sections.size() - 1; i++)
        {
            ISection section = sections.get(i);
            final String sectionName = section.getName();

            if ("Archive-Asset".equals(sectionName))
            {
                archiveAssetSectionFound = true;
            }
            else if (!"Patch".equals(sectionName))
            {
                result.addError(getName(),
                                "Section '" + sectionName + "' not allowed in manifest with package type '"
                                + PackageType.PATCH + "'.");
            }
        }
        return result;
    }

    private IResultSet validateSystemDataPackageType(IRuleSet ruleSet)
    {
        ResultSet result = new ResultSet();
        
        boolean archiveAssetSectionFound = false;
        // Same pattern as the patch routine, with 'System-Data' required third.
        if (!containsSection("System-Data"))
        {
            result.addError(getName(), "Missing required section 'System-Data' for Package-Type '" + PackageType.SYSTEM_DATA
                    + "'.");
        }
        else
        {
            // verify the presence of the 'System-Data' section
            if ((sections.size() < 3) || !"System-Data".equals(sections.get(2).getName()))
            {
                result.addError(getName(), "A 'System-Data' section must appear third in the manifest.");
            }
            if (archiveAssetSectionFound)
            {
                result.addError(getName(), "Section 'System-Data' must appear before 'Archive-Asset' section(s).");
            }
        }
        
        // verify that the only sections present are:
        //   * Archive
        //   * Package
        //   * System-Data
        //   * Archive-Asset

        // The first 4 sections and the last one are skipped.
        for (int i = 4; i < sections.size() - 1; i++)
        {
            ISection section = sections.get(i);
            final String sectionName = section.getName();

            if ("Archive-Asset".equals(sectionName))
            {
                archiveAssetSectionFound = true;
            }
            else if (!"System-Data".equals(sectionName))
            {
                result.addError(getName(),
                                "Section '" + sectionName + "' not allowed in manifest with package type '"
                                + PackageType.SYSTEM_DATA + "'.");
            }
        }
        return result;
    }
    
    private IResultSet validateDeviceConfigurationDataPackageType(IRuleSet ruleSet)
    {
        ResultSet result = new ResultSet();

        boolean archiveAssetSectionFound = false;
        // Same pattern again, with 'Device-Configuration' required third.
        if (!containsSection("Device-Configuration"))
        {
            result.addError(getName(), "Missing required section 'Device-Configuration' for Package-Type '" + PackageType.DEVICE_CONFIG
                    + "'.");
        }
        else
        {
            // verify the presence of the 'Device-Configuration' section
            if ((sections.size() < 3) || !"Device-Configuration".equals(sections.get(2).getName()))
            {
                result.addError(getName(), "A 'Device-Configuration' section must appear third in the manifest.");
            }
            if (archiveAssetSectionFound)
            {
                result.addError(getName(), "Section 'Device-Configuration' must appear before 'Archive-Asset' section(s).");
            }
        }

        // verify that the only sections present are:
        //   * Archive
        //   * Package
        //   * Device-Configuration
        //   * Archive-Asset

        // The first 4 sections and the last one are skipped.
        for (int i = 4; i < sections.size() - 1; i++)
        {
            ISection section = sections.get(i);
            final String sectionName = section.getName();

            if ("Archive-Asset".equals(sectionName))
            {
                archiveAssetSectionFound = true;
            }
            else if (!"Device-Configuration".equals(sectionName))
            {
                result.addError(getName(),
                        "Section '" + sectionName + "' not allowed in manifest with package type '"
                                + PackageType.DEVICE_CONFIG + "'.");
            }
        }
        return result;
    }

    /**
     * Validate all attached locale-specific manifests.
     */
    private IResultSet validateLocalizedManifests(IRuleSet ruleSet)
    {
        ResultSet result = new ResultSet();
        
        // Each localized manifest first validates itself, then its 'Entry-Point' sections are
        // cross-checked against this manifest's 'Entry-Point' sections.
        for (LocalizedManifest localizedManifest : this.localizedManifests)
        {
            result.addMessages(localizedManifest.validate(ruleSet));

            // iterate over the localized attributes of 'Entry-Point' sections
            for (ISection entryPointSection : localizedManifest.getSections("Entry-Point"))
            {
                // A missing attribute leaves its value null, and a null value never equals a
                // parent value below.
                IAttribute entryPtLocalizationAttr = entryPointSection.getAttribute("Entry-Point-Localization");
                String entryPtLocalizationValue = null;
                if (entryPtLocalizationAttr != null)
                {
                    entryPtLocalizationValue = entryPtLocalizationAttr.getValue();
                }
                boolean matchingEntryPtNameFound = false;
                
                IAttribute entryPtKeyAttr = entryPointSection.getAttribute("Entry-Point-Key");
                String entryPtKeyValue = null;
                if (entryPtKeyAttr != null)
                {
                    entryPtKeyValue = entryPtKeyAttr.getValue();
                }
                boolean matchingEntryPtKeyFound = false;
                
                // go through all the parent manifest's 'Entry-Point' sections
                for (ISection mainManifestEntryPtSection : getSections("Entry-Point"))
                {
                    // if the 'Entry-Point-Localization' value maps to an 'Entry-Point-Name' value from the parent manifest, then we are
                    // ok
                    IAttribute entryPtName = mainManifestEntryPtSection.getAttribute("Entry-Point-Name");
                    // Any one matching parent section is enough. The loop keeps scanning instead
                    // of stopping at the first match, which does not change the result.
                    if (entryPtName != null && entryPtName.getValue().equals(entryPtLocalizationValue))
                    {
                        matchingEntryPtNameFound = true;
                    }
                    
                    // if the localized manifest Entry-Point's Entry-Point-Key maps to an 'Entry-Point-Key' value from the parent manifest, then we are
                    // ok
                    IAttribute entryPtKey = mainManifestEntryPtSection.getAttribute("Entry-Point-Key");
                    if (entryPtKey != null && entryPtKey.getValue().equals(entryPtKeyValue))
                    {
                        matchingEntryPtKeyFound = true;
                    }
                }
                
                // This check depends on whether the attribute is present, not on its value. A
                // present 'Entry-Point-Localization' attribute with a null value can never match,
                // so it always produces this error.
                if (entryPtLocalizationAttr != null && !matchingEntryPtNameFound)
                {
                    result.addError(localizedManifest.getName(),
                                          "'Entry-Point-Localization' value '" + entryPtLocalizationValue + "' must point to a matching 'Entry-Point-Name' value in " + name + ".");
                }

                // This check depends on the value instead, so a missing 'Entry-Point-Key'
                // attribute, or one with a null value, is never reported. The message names the
                // localized manifest as its source and this manifest's name as the target.
                if (entryPtKeyValue != null && !matchingEntryPtKeyFound)
                {
                    result.addError(localizedManifest.getName(),
                                          "'Entry-Point-Key' value '" + entryPtKeyValue + "' must point to a matching 'Entry-Point-Key' value in " + name + ".");
                }
            }
        }
        return result;
    }
    
}
