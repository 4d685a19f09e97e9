/*
 * Shrinks images in two ways. getSmallBitmap reads a file's bounds first, then decodes it
 * subsampled toward 720x1024. compressbitmap re-encodes a Bitmap as JPEG at falling quality until
 * it fits MAX_JPEG_SIZE KB or the quality floor is reached, then writes the bytes to the given
 * file.
 */
package com.dallelix.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressPictureUtil {

    /*压缩后图片大小的上限(KB)*/
    public static final int MAX_JPEG_SIZE = 360;

    static public int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // For 4000x3000 against 720x1024 the ratios are round(5.56)=6 and round(2.93)=3, so 3
            // is chosen. BitmapFactory rounds this down to a power of two, giving 2.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    static public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 720, 1024);
        options.inJustDecodeBounds = false;

        Bitmap bm = BitmapFactory.decodeFile(filePath, options);

        return bm;
    }

    public static void compressbitmap(Bitmap bm, File file) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        FileOutputStream fos = new FileOutputStream(file);
        int quality = 100;
        // The loop tries qualities 100, 80, 60, 40 and 20 at most, and the result may still exceed
        // the limit. The size is in whole KB, so up to 369663 bytes (360 KB) passes.
        while (baos.toByteArray().length / 1024 > MAX_JPEG_SIZE && (quality > 10)) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 20;
        }
        fos.write(baos.toByteArray());
        fos.close();
        baos.close();
    }
}
