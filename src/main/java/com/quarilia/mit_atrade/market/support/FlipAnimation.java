package com.quarilia.mit_atrade.market.support;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画：视图绕自身竖直中线转过半圈，用于五档与明细面板的切换
 */
public class FlipAnimation extends Animation {

    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Set once the size is known; applyTransformation turns about this point.
        centerX = width / 2.0f;
        centerY = height / 2.0f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The first half turns the view edge-on (0 to 90 degrees), the second half turns it back
        // from the other side (-90 to 0), so the view never shows mirrored.
        float degrees = interpolatedTime < 0.5f ? interpolatedTime * 180.0f : interpolatedTime * 180.0f - 180.0f;
        Matrix matrix = t.getMatrix();
        // save/restore stops the rotation piling up from frame to frame. For example, time 0.75
        // gives 135 - 180 = -45 degrees.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // These translations move the pivot to the view centre. Without them the view would turn
        // about its left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
