/*
 * Holds the size, minimum size, padding and gravity an ad is displayed with, plus a layout type
 * that only the constructor assigns. Setters return the same instance so they chain, for example
 * new AdLayoutParams(type).setWidth(300).setHeight(250). Any field that is never set stays 0.
 */
package com.velvovex.security.apps.antivirus;

/**
 * 广告的显示规格，如宽高、填充与对齐方式
 */
public class AdLayoutParams {


    /**
     * 宽度
     */
    @PixelDimension
    private int width;

    /**
     * 高度
     */
    @PixelDimension
    private int height;

    /**
     * 最小宽度
     */
    @PixelDimension
    private int minWidth;

    /**
     * 最小高度
     */
    @PixelDimension
    private int minHeight;


    /**
     * 填充
     */
    @PixelDimension
    private int padding;
    /**
     * 对齐方式
     */
    @PixelDimension
    private int gravity;

    /**
     * No setter exists for this field, so the value passed to the constructor holds for the
     * object's whole lifetime.
     */
    @LayoutType
    private int layoutType;

    public AdLayoutParams(@LayoutType int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * 获取布局类型
     */
    public int getLayoutType() {
        return this.layoutType;
    }

    /**
     * 获取宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置宽度
     */
    public AdLayoutParams setWidth(@PixelDimension int width) {
        this.width = width;
        // Returning this, as every setter here does, is what lets calls be chained.
        return this;
    }

    /**
     * 获取高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置高度
     */
    public AdLayoutParams setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 获取最小宽度
     */
    public int getMinWidth() {
        return minWidth;
    }

    /**
     * 设置最小宽度
     */
    public AdLayoutParams setMinWidth(int width) {
        // Stored as given; nothing here checks that it is nonnegative or no larger than width.
        this.minWidth = width;
        return this;
    }

    /**
     * 获取最小高度
     */
    public int getMinHeight() {
        return minHeight;
    }

    /**
     * 设置最小高度
     */
    public AdLayoutParams setMinHeight(int height) {
        this.minHeight = height;
        return this;
    }

    /**
     * 获取填充
     */
    public int getPadding() {
        return padding;
    }

    /**
     * 设置填充
     */
    public AdLayoutParams setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * 获取对齐方式
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * 设置广告的对齐方式
     */
    public AdLayoutParams setGravity(int gravity) {
        // Stored unchanged; the int is not checked against any set of allowed values.
        this.gravity = gravity;
        return this;
    }
}
