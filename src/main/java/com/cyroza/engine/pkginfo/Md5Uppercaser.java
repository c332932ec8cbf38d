/*
 * Hashes a string with DigestUtil.md5 and upper-cases the result using Locale.US; an empty or null
 * digest is returned unchanged.
 */
package com.cyroza.engine.pkginfo;

import android.text.TextUtils;

import com.cyroza.engine.util.digest.DigestUtil;

import java.util.Locale;

/**
 * 大写计算之后的md5。
 */
public final class Md5Uppercaser implements StringTransform {

    @Override
    public final String apply(String string) {
        string = DigestUtil.md5(string);
        return TextUtils.isEmpty(string) ? string : string.toUpperCase(Locale.US);
    }

}
