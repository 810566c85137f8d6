package com.garrobex.tools.bar.internal.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks code that changes with the BAR specification version.
 */
@Documented
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface SpecificationDependent {
}
