package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The marked method may return null.
 */
@Target({ElementType.METHOD})
@Documented
public @interface NullableResult {
}
