package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The marked method must be called on the main thread.
 */
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Documented
public @interface MainThreadOnly {
}
