package com.garrobex.tools.bar;

/**
 * An {@link IVersion} is a dotted version number, such as a specification version ({@code 1.6}).
 */
public interface IVersion {

	/**
	 * Gets one segment of the version number.
	 * 
	 * @param index
	 *               The index of the segment, 0 being the major segment.
	 * @return The segment at {@code index}, or 0 if the version has no such segment.
	 */
	public int getSegment(final int index);

	/**
	 * Compares this version with {@code other}, segment by segment.
	 * 
	 * @param other
	 *               The version to compare with.
	 * @return {@code true} if this version is greater than or equal to {@code other}, {@code false} otherwise.
	 */
	public boolean isGreaterThanOrEqualTo(final IVersion other);

	/** @return The version as dotted text, such as {@code 1.5}. */
	@Override
	public String toString();

} // IVersion
