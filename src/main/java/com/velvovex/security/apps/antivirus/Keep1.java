package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Keeps the annotated member under shrinking: it is reached by reflection.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Keep1 {}
