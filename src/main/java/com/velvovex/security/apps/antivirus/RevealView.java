package com.velvovex.security.apps.antivirus;

/**
 * Parents of views animated by ViewRevealAnimator must implement this; it supplies the manager and
 * the circle drawn behind the view.
 */
public interface RevealView {
    RevealManager getViewRevealManager();

    /**
     * Sets the color of the reveal circle.
     *
     * @param color Color to draw.
     */
    void setColor(int color);

    /**
     * Sets the center of the reveal circle.
     *
     * @param x Center x.
     * @param y Center y.
     */
    void setCenter(float x, float y);

    /**
     * Sets the radius of the reveal circle.
     *
     * @param radius Radius.
     */
    void setRadius(float radius);
}
