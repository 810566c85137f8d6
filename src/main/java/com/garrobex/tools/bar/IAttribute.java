package com.garrobex.tools.bar;

import java.io.IOException;
import java.io.Writer;

/**
 * An {@link IAttribute} is one {@code Name: value} line of a manifest section.
 */
public interface IAttribute {

	/** @return The name of the attribute. */
	public String getName();

	/** @return The value of the attribute. */
	public String getValue();

	/**
	 * Sets the value of the attribute.
	 * 
	 * @param value
	 *               The new value.
	 * @return {@code true} if the value was set, {@code false} if it was {@code null} and nothing changed.
	 */
	public boolean setValue(final String value);

	/**
	 * Sets the section that holds this attribute.
	 * 
	 * @param owner
	 *               The owning section, or {@code null}.
	 */
	public void setOwner(final ISection owner);

	/**
	 * Validates the attribute against the rules that {@code ruleSet} gives for it.
	 * 
	 * @param ruleSet
	 *               The rule set to validate against.
	 * @param sectionName
	 *               The name of the section holding the attribute.
	 * @param manifestName
	 *               The name of the manifest, given with each message.
	 * @return The messages of the validation.
	 */
	public IResultSet validate(final IRuleSet ruleSet, final String sectionName, final String manifestName);

	/**
	 * Writes the attribute as one {@code Name: value} line.
	 * 
	 * @param writer
	 *               The writer to write to.
	 */
	public void write(final Writer writer) throws IOException;

	/** @return The object represented as a {@link String}. */
	@Override
	public String toString();

} // IAttribute
