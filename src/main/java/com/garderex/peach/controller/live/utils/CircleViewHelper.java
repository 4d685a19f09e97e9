/*
 * Builds a Paint whose fill is the clear bitmap, so any shape drawn with it shows the bitmap's own
 * pixels at those coordinates. CLAMP repeats the edge pixels past the bitmap's bounds.
 */
package com.garderex.peach.controller.live.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Paint for the "peek" circle of LockImageView: it fills with the clear bitmap, so a circle drawn
 * over the blurred cover shows the sharp image underneath.
 */
public class CircleViewHelper {

    public static Paint configureCircleViewPaint(Bitmap clear) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(clear, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        return paint;
    }
}
