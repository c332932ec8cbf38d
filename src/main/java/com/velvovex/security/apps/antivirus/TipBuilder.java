package com.velvovex.security.apps.antivirus;

/**
 * What a TipPopup shows: its text, the text colour, the bubble colour and its priority (2 keeps
 * it above other tips). Zero colours keep the layout's own.
 */
public class TipBuilder {

    private CharSequence text;
    private int textColor;
    private int color;
    private int priority;

    public TipBuilder(CharSequence text, int textColor, int color, int priority) {
        this.text = text;
        this.textColor = textColor;
        this.color = color;
        this.priority = priority;
    }

    public CharSequence getText() {
        return text;
    }

    /** The text colour. */
    public int getGravity() {
        return textColor;
    }

    public int getColor() {
        return color;
    }

    public int getPriority() {
        return priority;
    }
}
