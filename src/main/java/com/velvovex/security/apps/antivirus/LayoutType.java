package com.velvovex.security.apps.antivirus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
public @interface LayoutType {
}
