// Stand-in for the support library's FloatRange annotation under its shrunk name ai: a is the lowest value, b the highest.
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ai {
    double a() default Double.NEGATIVE_INFINITY;

    double b() default Double.POSITIVE_INFINITY;
}
