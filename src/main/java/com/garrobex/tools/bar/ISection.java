package com.garrobex.tools.bar;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * An {@link ISection} is a section of a manifest: an ordered list of {@link IAttribute}s, named after its first attribute.
 */
public interface ISection extends IDataObject {

	/**
	 * Sets the manifest that holds this section.
	 * 
	 * @param owner
	 *               The owning manifest, or {@code null}.
	 */
	public void setOwner(final IManifest owner);

	/** @return The manifest that holds this section, or {@code null}. */
	public IManifest getOwner();

	/** @return The name of the section, or {@code null} if it has no attributes. */
	public String getName();

	/**
	 * Gets the first attribute named {@code attributeName}.
	 * 
	 * @param attributeName
	 *               The name of the attribute.
	 * @return The attribute, or {@code null} if there is none.
	 */
	public IAttribute getAttribute(final String attributeName);

	/** @return The attributes of the section, in order. */
	public List<IAttribute> getAttributes();

	/**
	 * Replaces the attributes of the section.
	 * 
	 * @param attributes
	 *               The new attributes.
	 */
	public void setAttributes(final List<IAttribute> attributes);

	/**
	 * Adds an attribute at the end of the section.
	 * 
	 * @param attribute
	 *               The attribute to add.
	 */
	public void addAttribute(final IAttribute attribute);

	/**
	 * Adds attributes at the end of the section.
	 * 
	 * @param attributes
	 *               The attributes to add.
	 */
	public void addAttributes(final List<IAttribute> attributes);

	/**
	 * Removes the first attribute named {@code attributeName}.
	 * 
	 * @param attributeName
	 *               The name of the attribute.
	 * @return The removed attribute, or {@code null} if there was none.
	 */
	public IAttribute removeAttribute(final String attributeName);

	/**
	 * @param attributeName
	 *               The name of the attribute.
	 * @return {@code true} if the section holds an attribute of that name.
	 */
	public boolean containsAttribute(final String attributeName);

	/**
	 * Sets the value of the first attribute named {@code attributeName}.
	 * 
	 * @param attributeName
	 *               The name of the attribute.
	 * @param attributeValue
	 *               The new value.
	 * @return {@code true} if the value was set.
	 */
	public boolean setAttributeValue(final String attributeName, final String attributeValue) throws IllegalArgumentException;

	/**
	 * Validates the section against {@code ruleSet}.
	 * 
	 * @param ruleSet
	 *               The rule set to validate against.
	 * @return The messages of the validation.
	 */
	public IResultSet validate(final IRuleSet ruleSet) throws IllegalArgumentException;

	/**
	 * Validates the section against {@code ruleSet}.
	 * 
	 * @param ruleSet
	 *               The rule set to validate against.
	 * @param manifestName
	 *               The name of the manifest, given with each message.
	 * @return The messages of the validation.
	 */
	public IResultSet validate(final IRuleSet ruleSet, final String manifestName) throws IllegalArgumentException;

	/** @return The section as manifest text. */
	public String toCompliantString();

	/**
	 * Writes the section as manifest text, ended by an empty line.
	 * 
	 * @param writer
	 *               The writer to write to.
	 */
	public void write(final Writer writer) throws IllegalArgumentException, IOException;

} // ISection
