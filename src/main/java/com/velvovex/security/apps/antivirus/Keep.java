/*
 * Marker annotation for types, fields, methods and constructors. With no Retention given, it
 * defaults to class retention.
 */
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Documented
public @interface Keep
{
}
