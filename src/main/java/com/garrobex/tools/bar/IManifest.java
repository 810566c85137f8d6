package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * An {@link IManifest} is the manifest of a BlackBerry Archive (BAR), META-INF/MANIFEST.MF, or one of its localized manifests: a list of
 * {@link ISection}s.
 */
public interface IManifest extends IDataObject {

	/**
	 * Sets the name of the manifest.
	 * 
	 * @param name
	 *               The new name, such as {@code MANIFEST.MF} or {@code MANIFEST_fr.bbr}.
	 */
	public void setName(final String name) throws IllegalArgumentException;

	/** @return The name of the manifest. */
	public String getName();

	/** @return The Archive-Manifest-Version, or {@code null} if it is missing or not a version. */
	public IVersion getVersion();

	/** @return The Package-Type, or {@code null} if it is missing or unknown. */
	public PackageType getPackageType();

	/** @return The localized manifests of this manifest. */
	public List<LocalizedManifest> getLocalizedManifests();

	/**
	 * Adds a localized manifest.
	 * 
	 * @param localizedManifest
	 *               The localized manifest to add.
	 */
	public void addLocalizedManifest(final LocalizedManifest localizedManifest) throws IllegalArgumentException;

	/** Removes every localized manifest. */
	public void removeLocalizedManifests();

	/** @return The sections, in order. */
	public List<ISection> getSections();

	/**
	 * @param sectionName
	 *               The name of the sections.
	 * @return The sections of that name, in order.
	 */
	public List<ISection> getSections(final String sectionName) throws IllegalArgumentException;

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @return The first section of that name, or {@code null}.
	 */
	public ISection getSection(final String sectionName) throws IllegalArgumentException;

	/** @return {@code true} if this is a localized manifest. */
	public boolean isLocalizedManifest();

	/**
	 * Replaces the sections.
	 * 
	 * @param sections
	 *               The new sections.
	 */
	public void setSections(final List<ISection> sections) throws IllegalArgumentException;

	/**
	 * Adds a section at the end.
	 * 
	 * @param section
	 *               The section to add.
	 */
	public void addSection(final ISection section);

	/**
	 * Adds sections at the end.
	 * 
	 * @param sections
	 *               The sections to add.
	 */
	public void addSections(final List<ISection> sections);

	/**
	 * Removes a section.
	 * 
	 * @param section
	 *               The section to remove.
	 * @return {@code true} if it was removed.
	 */
	public boolean removeSection(final ISection section);

	/**
	 * Validates the manifest and its localized manifests against {@code ruleSet}.
	 * 
	 * @param ruleSet
	 *               The rule set to validate against.
	 * @return The messages of the validation.
	 */
	public IResultSet validate(final IRuleSet ruleSet) throws IllegalArgumentException;

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @return {@code true} if the manifest holds a section of that name.
	 */
	public boolean containsSection(final String sectionName) throws IllegalArgumentException;

	/**
	 * @param attributeName
	 *               The name of the attribute.
	 * @return {@code true} if a section holds an attribute of that name.
	 */
	public boolean containsAttribute(final String attributeName);

	/**
	 * @param attributeName
	 *               The name of the attribute.
	 * @return The first attribute of that name, or {@code null}.
	 */
	public IAttribute getAttribute(final String attributeName);

	/**
	 * @param attributeName
	 *               The name of the attribute.
	 * @return The value of the first attribute of that name, or {@code null}.
	 */
	public String getAttributeValue(final String attributeName);

	/**
	 * Sets the value of the first attribute named {@code attributeName}.
	 * 
	 * @param attributeName
	 *               The name of the attribute.
	 * @param attributeValue
	 *               The new value.
	 * @return {@code true} if a value was set.
	 */
	public boolean setAttributeValue(final String attributeName, final String attributeValue) throws IllegalArgumentException;

	/** @return The main sections as manifest text. */
	public String toCompliantString();

	/**
	 * Writes the main sections as manifest text.
	 * 
	 * @param writer
	 *               The writer to write to.
	 */
	public void write(final Writer writer) throws IllegalArgumentException, IOException;

} // IManifest
