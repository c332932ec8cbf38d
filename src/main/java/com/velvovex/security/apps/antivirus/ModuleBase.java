package com.velvovex.security.apps.antivirus;

/**
 * A feature module that makes contents for a placement, known by its content key: the
 * ContentCreator that ModuleRegistry weighs. Its module name is that key. Implementers name the
 * validity check isValid or isValid6; a call to either reaches it.
 */
public interface ModuleBase extends ContentBase, ContentCreator {

    default boolean isValid6() {
        return isValid();
    }

    default boolean isValid() {
        return isValid6();
    }

    default String getName() {
        return getContentKey();
    }

    default String getModuleName() {
        return getContentKey();
    }
}
