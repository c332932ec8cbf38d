package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Range of an int parameter: at least a.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ap {
    long a() default Long.MIN_VALUE;
}
