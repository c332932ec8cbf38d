package com.cyroza.engine.pkginfo;

/** Turns one string into another, such as a digest. */
public interface StringTransform {
    String apply(String string);
}
