// Stand-in for the support library's ColorInt annotation under its shrunk name ac: the value is a packed ARGB color.
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ac {
}
