package com.garrobex.tools.bar.internal.util;

import java.util.regex.Pattern;

/**
 * Constants used inside the library.
 */
public final class Constants {

    /** The line separator written after each manifest line. */
    public static final String NL = "\n";

    /**
     * Matches the digest attribute names of an Archive-Asset section, such as
     * {@code Archive-Asset-SHA-512-Digest}; the rule sets name them all {@code Archive-Asset-x-Digest}.
     */
    public static final Pattern ARCHIVE_ASSET_X_NAME_PATTERN = Pattern.compile("Archive-Asset-[A-Za-z0-9]+(-[A-Za-z0-9]+)*-Digest");

    private Constants() {
    }
}
