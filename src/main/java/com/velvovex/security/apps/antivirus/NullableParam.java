package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The marked parameter may be null.
 */
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Documented
public @interface NullableParam {
}
