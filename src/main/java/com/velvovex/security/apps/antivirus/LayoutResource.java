package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The marked int is a layout resource id.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
@Documented
public @interface LayoutResource {
}
