package com.dallelix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 有关Bitmap的常用方法,生成高效的Bitmap
 */
public class BitmapHelper {

    /**
     * 计算压缩比例
     *
     * @param options   显示参数
     * @param reqWidth  指定的图片的宽度
     * @param reqHeight 指定的图片的高度
     * @return 合适的压缩比例
     */
    static public int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means decode at full size. It stays 1 unless the source exceeds the target in at least
        // one dimension.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 根据源图片路径和显示宽和高获取合适的图片（经过压缩的）
     *
     * @param srcPath   源图片的路径
     * @param reqWidth  需要的图片宽度
     * @param reqHeight 需要的图片高度
     * @return 合适的Bitmap对象
     */
    static public Bitmap getSmallBitmap(String srcPath, int reqWidth,
                                        int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth/outHeight and allocates no pixels. The sample size
        // can then be computed before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Must be reset to false, or the second decode would again return bounds only and no
        // bitmap.
        options.inJustDecodeBounds = false;

        // Null if the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);

        return bitmap;
    }

    static public Bitmap getSmallBitmap(Context context, @DrawableRes int resId, int reqWidth,
                                        int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);

        return bitmap;
    }

    /**
     * 根据目标的宽和高，对原始Bitmap进行等比缩放变换。
     * <br/>
     * 目标宽和高都不大于原图时取较大的缩放比例，否则取较小的缩放比例 <br/>
     *
     * @param bitmap 原始Bitmap
     * @param width  目标宽度
     * @param height 目标高度
     * @return 经过变换生成的图片
     */
    public static Bitmap getSmallBitmap(Bitmap bitmap, int width, int height) {
        // 原始图片的宽和高
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        float scale = 1.0f;
        float scaleWidth = ((float) width) / bmpWidth;
        float scaleHeight = ((float) height) / bmpHeight;

        // Both targets are larger than the source, so the smaller factor upscales without passing
        // either target. Example: 100x50 to 400x400 gives factors 4 and 8, so 4, and the result is
        // 400x200.
        if (width > bmpWidth && height > bmpHeight) {
            scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        } else if (width <= bmpWidth && height <= bmpHeight) {
            // Both targets are no larger than the source, so the larger factor keeps both sides at
            // or above target. Example: 400x200 to 100x100 gives 0.25 and 0.5, so 0.5, and the
            // result is 200x100.
            scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        } else {
            scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
        }

        // The cast truncates toward zero.
        int newWidth = (int) (bmpWidth * scale);
        int newHeight = (int) (bmpHeight * scale);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    /**
     * 图片压缩
     *
     * @param context
     * @param filePath 源路径
     * @return 目标文件路径
     * @throws IOException
     */
    public static String compressbitmap(final Context context, final String filePath) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A new file of its own in the temp dir, named from the current millisecond; two calls in
        // the same millisecond still get two files.
        final File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), null,
                new File(AppPathUtils.getTempDir(context)));
        final String compressFilePath = file.getPath();
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        // Quality 100 seeds the buffer so the size loop has something to measure. An unreadable
        // file makes decodeFile return null, which fails as an IOException.
        if (bm == null) throw new IOException("not an image: " + filePath);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        compressbitmap(bm, baos, file);

        return compressFilePath;
    }

    /**
     * 压缩
     *
     * @param bm
     * @param bos
     * @param file
     * @throws IOException
     */
    public static void compressbitmap(Bitmap bm, ByteArrayOutputStream bos, File file) throws IOException {
        // Opening the stream creates or truncates the file before any compression runs.
        FileOutputStream fos = new FileOutputStream(file);
        int quality = 100;
        // Qualities tried are 100, 80, 60, 40 and 20. After 20 the loop stops even if the data is
        // still over MAX_JPEG_SIZE KB. Bytes are divided by 1024 with truncation, so anything
        // under (MAX_JPEG_SIZE+1)*1024 bytes passes.
        while (bos.toByteArray().length / 1024 > CompressPictureUtil.MAX_JPEG_SIZE
                && (quality > 10)) {
            bos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            quality -= 20;
        }
        fos.write(bos.toByteArray());
        fos.close();
        bos.close();
    }

    /**
     * 覆写文字到图片上
     *
     * @param originBitmap
     * @param content
     * @param x
     * @param y
     * @return dest
     */
    static public Bitmap overlapText(Bitmap originBitmap, String content, float x, float y) {
        // An ARGB_8888 copy the same size as the original, so the text is drawn on a mutable
        // bitmap.
        Bitmap dest = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        canvas.drawBitmap(originBitmap, 0, 0, paint);
        paint.setColor(Color.parseColor("#FE7A7A"));
        paint.setTextSize(76);
        canvas.drawText(content, x, y, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The input bitmap is recycled, so callers must not use it after this call.
        originBitmap.recycle();
        return dest;
    }

}
