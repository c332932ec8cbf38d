package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the constructor that builds the object from stored values.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ContentValuesConstructor {}
