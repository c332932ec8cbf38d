package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The marked method's result is a content key that placements match on.
 */
@Target({ElementType.METHOD})
@Documented
public @interface ResultAnnotation {
}
