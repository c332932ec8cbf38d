package com.velvovex.security.apps.antivirus;

import java.lang.reflect.Type;

/**
 * Turns a crl value into an object of the given type.
 */
public interface crk<T> {

    T a(crl json, Type typeOfT, crj context) throws crp;
}
