package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter whose value the caller supplies as is, unchecked.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ParamAnnotation {}
