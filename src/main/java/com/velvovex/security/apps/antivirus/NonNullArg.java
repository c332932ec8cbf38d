package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The annotated parameter must not be null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNullArg {}
