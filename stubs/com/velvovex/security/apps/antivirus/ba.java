// Stand-in for the support library's RequiresApi annotation under its shrunk name ba: the API level the element needs.
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ba {
    int a() default 1;

    int b() default 1;
}
