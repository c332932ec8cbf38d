/*
 * Parses a virus name of the form family/category.variant.subtype[args] into its parts, and builds
 * a regex-escaped pattern from the middle three parts. parse is the only way in: it returns null
 * and logs the reason for names that are empty, malformed or incomplete.
 */
package com.cyroza.engine.scan;

import android.text.TextUtils;

import com.cyroza.engine.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 病毒名字
 *
 */
public final class VirusName {

    private final String pattern;
    private final String fullName;

    private VirusName(String virusName) throws Exception {
        if (TextUtils.isEmpty(virusName)) {
            throw new Exception("VirusName is empty");
        }

        fullName = virusName.trim();
        // Groups are non-greedy but anchored, so extra dots fall into the subtype: "A/B.C.D.E[x]"
        // gives variant C and subtype D.E.
        Pattern p = Pattern.compile("^(.+?)/(.+?)\\.(.+?)\\.(.+?)\\[(.+?)\\]$");
        Matcher mt = p.matcher(fullName);

        if (!mt.find()) {
            throw new Exception("VirusName format exception.");
        }
        family = mt.group(1);
        category = mt.group(2);
        variant = mt.group(3);
        subtype = mt.group(4);
        String range = mt.group(5);

        // Group 5 always holds at least one character; a bracket of only commas such as "[,]"
        // splits to an empty array and is rejected below.
        if (!TextUtils.isEmpty(range)) {
            args = range.split(",");
        }

        if (TextUtils.isEmpty(family) || TextUtils.isEmpty(category) || TextUtils.isEmpty(variant) || TextUtils.isEmpty(subtype)
                || args == null || args.length <= 0) {
            throw new Exception("bad virusName:" + virusName);
        }
        // Example: "A/B.C.D[x]" yields the pattern B\.C\.D, with each dot escaped for regex use.
        pattern = new StringBuilder().append(category).append("\\.").append(variant).append("\\.").append(subtype).toString();
    }

    /**
     * 创建病毒名对象
     *
     * @param virusName 病毒名称
     * @return 有效的病毒名称实例, 如果参数无效则返回 {@code null}
     */
    public static VirusName parse(String virusName) {
        VirusName fullVirusName;
        try {
            fullVirusName = new VirusName(virusName);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            fullVirusName = null;
        }
        return fullVirusName;
    }

    /**
     * These fields are assigned only by the constructor.
     */
    private String family;

    private String category;

    private String variant;

    private String subtype;

    private String[] args;

    /**
     * 拿到病毒名
     *
     * @return 返回病毒名
     */
    public String getVirusName() {
        return fullName;
    }

    /**
     * 拿到病毒名的第三段
     *
     * @return 第三段
     */
    public String getVariant() {
        return variant;
    }

    /**
     * 拿到病毒名的第一段
     *
     * @return 第一段
     */
    public String getFamily() {
        return family;
    }

    /**
     * 拿到病毒名的第四段
     *
     * @return 第四段
     */
    public String getSubtype() {
        return subtype;
    }

    /**
     * 拿到病毒名的第二段
     *
     * @return 第二段
     */
    public String getCategory() {
        return category;
    }

    /**
     * 由第二到第四段组成的匹配串
     */
    public String getPattern() {
        return pattern;
    }
}
