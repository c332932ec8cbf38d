/*
 * Deprecated marker annotation limited to type declarations, declaring no members.
 */
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Documented
@Deprecated
public @interface ObsoleteType
{
}
