package com.garrobex.tools.bar.internal.manifest;

import com.garrobex.tools.bar.IAttribute;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.ISection;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.IOException;
import java.io.Writer;

/**
 * A manifest attribute: one {@code Name: value} line. Equality and hash code depend on the name
 * and the value only.
 */
public class Attribute implements IAttribute {

    private final String name;
    private String value;
    private ISection owner;

    /** Whether the value was read over continuation lines. */
    private boolean continued;

    /**
     * Constructs an instance.
     *
     * @param name the name, neither {@code null} nor empty
     * @param value the value, not {@code null}; it may be empty
     * @throws IllegalArgumentException if the name is {@code null} or empty, or the value is {@code null}
     */
    public Attribute(final String name, final String value) throws IllegalArgumentException {
        this(name, value, false);
    }

    /**
     * Constructs an instance read from a manifest.
     *
     * @param name the name, neither {@code null} nor empty
     * @param value the value, not {@code null}; it may be empty
     * @param continued whether the value was read over continuation lines
     * @throws IllegalArgumentException if the name is {@code null} or empty, or the value is {@code null}
     */
    public Attribute(final String name, final String value, final boolean continued) throws IllegalArgumentException {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] Attribute name argument cannot be null nor empty");
        }
        if (value == null) {
            throw new IllegalArgumentException("[ERROR] Attribute value argument cannot be null");
        }
        this.name = name;
        this.value = value;
        this.continued = continued;
    }

    /**
     * Constructs a copy; the owner is not copied.
     *
     * @param other the other instance
     */
    public Attribute(final IAttribute other) {
        this(other.getName(), other.getValue(), other instanceof Attribute && ((Attribute) other).continued);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean setValue(final String value) {
        if (value == null) {
            return false;
        }
        this.value = value;
        continued = false;
        return true;
    }

    @Override
    public void setOwner(final ISection owner) {
        this.owner = owner;
    }

    @Override
    public IResultSet validate(final IRuleSet ruleSet, final String sectionName, final String manifestName) {
        final IResultSet result = new ResultSet();
        if (!ruleSet.isAttributeAllowed(sectionName, name)) {
            if (!ruleSet.isUserDefinedAttributesAllowed()) {
                result.addError(manifestName, "Attribute '" + name + "' is not allowed in section '" + sectionName + "'.");
            }
            return result;
        }
        final int minLength = ruleSet.getAttributeMinLength(sectionName, name);
        final int maxLength = ruleSet.getAttributeMaxLength(sectionName, name);
        if (value.length() < minLength) {
            result.addError(manifestName, "Attribute '" + name + "' value must be at least " + minLength + " character(s) long.");
        } else if (value.length() > maxLength) {
            result.addError(manifestName, "Attribute '" + name + "' value must be at most " + maxLength + " character(s) long.");
        }
        final String regex = ruleSet.getAttributeRegularExpression(sectionName, name);
        if (regex != null && !value.matches(regex)) {
            result.addError(manifestName, "Attribute '" + name + "' value '" + value + "' is invalid.");
        }
        if (continued && !ruleSet.isAttributeContinuationAllowed(sectionName, name)) {
            result.addError(manifestName, "Attribute '" + name + "' value cannot be continued on another line.");
        }
        return result;
    }

    @Override
    public void write(final Writer writer) throws IOException {
        writer.append(name).append(": ").append(value).append(Constants.NL);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + value.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Attribute)) {
            return false;
        }
        final Attribute other = (Attribute) obj;
        return name.equals(other.name) && value.equals(other.value);
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
