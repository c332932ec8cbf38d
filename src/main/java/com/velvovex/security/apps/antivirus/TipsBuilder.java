/*
 * Plain value holder for a tip's text, background colour, text colour, gravity and priority.
 * Setters return this so calls can be chained, and getters read the values back. Unset fields keep
 * null text, zero colours and gravity, and priority DEFAULT_STYLE.
 */
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipsBuilder {

    /**
     * Initial priority of every new builder, until setPriority is called.
     */
    public static final int DEFAULT_STYLE = 2;

    /**
     * Source retention means StyleFlag is discarded at compile time and never reaches class files
     * or reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StyleFlag {
    }

    private CharSequence text = null;
    private int color = 0;
    private int textColor = 0;
    private int gravity;
    private int priority = DEFAULT_STYLE;

    public TipsBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public TipsBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public TipsBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TipsBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TipsBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGravity() {
        return gravity;
    }

    public int getPriority() {
        return priority;
    }
}
