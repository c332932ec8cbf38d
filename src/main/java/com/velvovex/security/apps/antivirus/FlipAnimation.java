/*
 * Animation that rotates a view about the X or Y axis through a 3D Camera while moving it along Z,
 * then shifts the result so the turn happens about a given pivot point. The Camera is created in
 * initialize, so that must run before applyTransformation.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private float startDegrees;
    private float endDegrees;
    private float pivotX;
    private float pivotY;
    private float depth;
    private boolean reverse;
    private Camera camera;
    /**
     * Y unless the seven-argument constructor picks another axis.
     */
    Axis axis = Axis.Y;

    FlipAnimation(float startDegrees, float endDegrees, float pivotX, float pivotY, float depth, boolean reverse) {
        this.startDegrees = startDegrees;
        this.endDegrees = endDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    FlipAnimation(float startDegrees, float endDegrees, float pivotX, float pivotY, float depth, boolean reverse, Axis axis) {
        this.startDegrees = startDegrees;
        this.endDegrees = endDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
        this.axis = axis;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        float start = startDegrees;
        float end = endDegrees;
        // Linear between the two angles; for example 0 to 90 degrees at interpolated time 0.5
        // gives 45.
        float degrees = start + ((end - start) * interpolatedTime);

        float translateZ;

        final Matrix matrix = t.getMatrix();
        // Saved and restored each frame so the translation and rotation do not pile up across
        // frames.
        camera.save();

        // Forward runs move Z from depth down to 0 and reverse runs from 0 up to depth; with depth
        // 300 at time 0.25 that is 225 forward or 75 reverse.
        if (reverse) {
            translateZ = depth * interpolatedTime;
        } else {
            translateZ = depth * (1.0f - interpolatedTime);
        }

        camera.translate(0.0f, 0.0f, translateZ);

        if (axis == Axis.Y) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the camera matrix and back afterwards makes the
        // rotation happen about (pivotX, pivotY) instead of the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }


    enum Axis {
        X, Y
    }
}
