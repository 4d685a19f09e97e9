/*
 * Draws a bitmap as an anti-aliased filled circle in place of its text range, centred vertically
 * on the line. The bitmap is painted through a clamped BitmapShader with a radius of half its
 * shorter side, so a non-square bitmap is cut to a circle anchored at its top-left corner. getSize
 * reports the drawable's right bound as the width and rewrites the font metrics around the
 * drawable's height.
 */
package com.garderex.peach.controller.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CircularImageSpan extends ImageSpan {
    private final BitmapShader shader;
    private final Paint paint = new Paint();
    private final float radius;
    private WeakReference<Drawable> drawableRef;

    public CircularImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
        shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        // Example: a 60x40 bitmap gives radius 20, a circle 40 pixels across that covers the
        // bitmap's left 40 columns.
        radius = Math.min(bitmap.getHeight() / 2f, bitmap.getWidth() / 2f);
    }

    /**
     * Reuses the drawable while it is still reachable, and makes a new one through getDrawable
     * once the weak reference has been cleared.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getCachedDrawable();
        canvas.save();

        // Example: top 0, bottom 50 and a drawable 40 high give transY (50 - 0 - 40) / 2 + 0 = 5,
        // which centres the image vertically.
        int transY = bottom - top - d.getBounds().bottom;
        transY = transY / 2 + top;

        canvas.translate(x, transY);
        // The circle uses this span's own shader paint; the paint passed in for the text is
        // ignored.
        canvas.drawCircle(radius, radius, radius, this.paint);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a drawable 40 high with font top -30 and bottom 8 gives fontHeight 38 and
            // offset 19 - 8 = 11, so ascent is 31, bottom is 9, and descent is set equal to
            // ascent.
            int bottom = drHeight / 2 - (fontHeight / 2 - fmPaint.bottom);
            int ascent = drHeight / 2 + (fontHeight / 2 - fmPaint.bottom);
            int descent = ascent;
            int top = -ascent;
            fm.ascent = top;
            fm.top = fm.ascent;
            fm.bottom = bottom;
            fm.descent = descent;
        }

        // The width is the drawable's right bound, which equals its width when its bounds start at
        // zero.
        return rect.right;
    }
}
