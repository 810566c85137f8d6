package com.garrobex.tools.bar.internal.validation;

/**
 * Whether a rule set requires a section or an attribute, as given by {@code required="..."} in the rule set documents.
 */
public enum RequiredType {
    /** Must be present. */
    REQUIRED,
    /** May be present. */
    OPTIONAL;

    /**
     * Converts a {@code required} value of a rule set document.
     *
     * @param requiredString "required" or "optional"
     * @return the matching value
     * @throws IllegalArgumentException if {@code requiredString} is neither
     */
    public static RequiredType parseRequiredType(String requiredString) throws IllegalArgumentException {
        if ("required".equals(requiredString)) {
            return REQUIRED;
        } else if ("optional".equals(requiredString)) {
            return OPTIONAL;
        }
        throw new IllegalArgumentException("[ERROR] Invalid required type: " + requiredString);
    }
}
