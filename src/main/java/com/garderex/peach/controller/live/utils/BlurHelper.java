/*
 * Makes a Gaussian-blurred copy of a bitmap with the RenderScript blur intrinsic, optionally at
 * another size. The short overload keeps the source size; the long one builds an ARGB_8888 target,
 * scales the source to it, blurs into it and destroys the RenderScript context before returning.
 */
package com.garderex.peach.controller.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {

    public static Bitmap blurBitmap(Context context, Bitmap image, float radius) {
        return blurBitmap(context, image, radius, image.getWidth(), image.getHeight());
    }

    public static Bitmap blurBitmap(Context context, Bitmap image, float radius, int outputWidth, int outputHeight) {
        Bitmap outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);

        // U8_4 matches the four 8-bit channels of the ARGB_8888 output bitmap.
        ScriptIntrinsicBlur gaussianBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // The blur keeps the size, so the input is first scaled to the output's.
        Allocation tmpIn = Allocation.createFromBitmap(rs,
                Bitmap.createScaledBitmap(image, outputWidth, outputHeight, true));
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // The intrinsic accepts radii above 0 and up to 25; setRadius throws for other values.
        gaussianBlur.setRadius(radius);
        gaussianBlur.setInput(tmpIn);
        gaussianBlur.forEach(tmpOut);

        tmpOut.copyTo(outputBitmap);

        // The pixels were already copied into outputBitmap, so the context can go before the
        // return.
        rs.destroy();

        return outputBitmap;
    }
}
