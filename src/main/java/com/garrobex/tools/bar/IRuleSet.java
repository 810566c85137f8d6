package com.garrobex.tools.bar;

import java.util.List;

/**
 * An {@link IRuleSet} holds the rules that a manifest of one specification version and package type must follow.
 */
public interface IRuleSet {

	/** @return The specification version of the rules. */
	public IVersion getSpecificationVersion();

	/** @return The package type of the rules. */
	public PackageType getPackageType();

	/** @return The regular expression that a BAR name must match. */
	public String getBarNameRegularExpression();

	/** @return {@code true} if attributes the rules do not name are allowed. */
	public boolean isUserDefinedAttributesAllowed();

	/**
	 * @param packageType
	 *               The package type.
	 * @return {@code true} if the specification version has rules for {@code packageType}.
	 */
	public boolean isPackageTypeAllowed(final PackageType packageType);

	/** @return The names of the allowed sections, in manifest order. */
	public List<String> getAllowedSectionNames();

	/** @return The names of the required sections, in manifest order. */
	public List<String> getRequiredSectionNames();

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @return The names of the attributes allowed in the section, in order.
	 */
	public List<String> getAllowedAttributeNames(final String sectionName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @return The names of the attributes required in the section, in order.
	 */
	public List<String> getRequiredAttributeNames(final String sectionName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @return {@code true} if the section is allowed.
	 */
	public boolean isSectionAllowed(final String sectionName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return {@code true} if the attribute is allowed in the section.
	 */
	public boolean isAttributeAllowed(final String sectionName, final String attributeName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @return How many sections of that name a manifest may hold; 0 for a section that is not allowed.
	 */
	public int getSectionMaxCardinality(final String sectionName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return How many times the attribute may appear in the section; 0 for an attribute that is not allowed.
	 */
	public int getAttributeMaxCardinality(final String sectionName, final String attributeName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return {@code true} if the attribute must be the first of the section.
	 */
	public boolean isAttributeMandatoryFirstInSection(final String sectionName, final String attributeName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return {@code true} if the attribute may appear in a localized manifest.
	 */
	public boolean canAttributeBeLocalized(final String sectionName, final String attributeName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return The shortest length allowed for the value.
	 */
	public int getAttributeMinLength(final String sectionName, final String attributeName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return The longest length allowed for the value.
	 */
	public int getAttributeMaxLength(final String sectionName, final String attributeName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return The regular expression the value must match, or {@code null} if there is none.
	 */
	public String getAttributeRegularExpression(final String sectionName, final String attributeName);

	/**
	 * @param sectionName
	 *               The name of the section.
	 * @param attributeName
	 *               The name of the attribute.
	 * @return {@code true} if the value may be read over continuation lines.
	 */
	public boolean isAttributeContinuationAllowed(final String sectionName, final String attributeName);

} // IRuleSet
