package com.garrobex.tools.bar;

import java.util.Arrays;

/**
 * A {@link Version} is an {@link IVersion} made of dotted numbers, such as {@code 1.5} or {@code 1.6.2}.
 */
public final class Version implements IVersion {

	/**
	 * Creates a version from its major and minor segments.
	 * 
	 * @param major
	 *               The major segment.
	 * @param minor
	 *               The minor segment.
	 */
	public Version(final int major, final int minor) {
		segments = new int[] { major, minor };
	}

	/**
	 * Creates a version from its text.
	 * 
	 * @param versionString
	 *               The version as dotted numbers, such as {@code 1.6.2}.
	 * @throws IllegalArgumentException
	 *                If {@code versionString} is {@code null} or not dotted numbers.
	 */
	public Version(final String versionString) throws IllegalArgumentException {
		if (versionString == null || !versionString.matches("[0-9]+(\\.[0-9]+)*")) {
			throw new IllegalArgumentException("[ERROR] Invalid version: " + versionString);
		}
		final String[] parts = versionString.split("\\.");
		segments = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			segments[i] = Integer.parseInt(parts[i]);
		}
	}

	@Override
	public int getSegment(final int index) {
		return index < segments.length ? segments[index] : 0;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(final IVersion other) {
		final int length = Math.max(segments.length, other.toString().split("\\.").length);
		for (int i = 0; i < length; i++) {
			if (getSegment(i) != other.getSegment(i)) {
				return getSegment(i) > other.getSegment(i);
			}
		}
		return true;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Version && Arrays.equals(segments, ((Version) obj).segments);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(segments);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (final int segment : segments) {
			sb.append(sb.length() == 0 ? "" : ".").append(segment);
		}
		return sb.toString();
	}

	/** The segments of the version, major first. */
	private final int[] segments;

} // Version
