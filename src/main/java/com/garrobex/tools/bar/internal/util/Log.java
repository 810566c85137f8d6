package com.garrobex.tools.bar.internal.util;

/**
 * Writes the library's log lines to standard error.
 */
public final class Log {

    /**
     * Logs an error.
     *
     * @param message the message, beginning with its status tag
     */
    public static void error(final String message) {
        System.err.println(message);
    }

    /**
     * Logs a warning.
     *
     * @param message the message, beginning with its status tag
     */
    public static void warning(final String message) {
        System.err.println(message);
    }

    private Log() {
    }
}
