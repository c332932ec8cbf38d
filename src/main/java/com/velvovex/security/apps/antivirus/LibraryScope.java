package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Limits use of the annotated type to the scope given.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface LibraryScope {
    Scope[] value();

    enum Scope {
        LIBRARY,
        LIBRARY_GROUP,
        TESTS,
        SUBCLASSES
    }
}
