/*
 * Draws one bundled image, scaled down and centred, inside a fixed 150 by 108 pixel box, and
 * starts hidden. The constructor prepares the decode options, then decodes the image and builds
 * its matrix once. onDraw only replays that bitmap and matrix. onMeasure ignores the parent's
 * constraints and always requests the fixed box. The canShow flag is only stored for callers to
 * query; nothing in this view reads it.
 */
package com.garderex.peach.controller.album.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.dallelix.common.utils.BitmapHelper;
import com.garderex.peach.R;

public class MosaicView extends View {
	public static final int MOSAIC_WIDTH = 150;
	public static final int MOSAIC_HEIGHT = 108;


	public static final int LEFT_UP = 0;
	public static final int RIGHT_UP = 1;
	public static final int LEFT_DOWN = 2;
	public static final int RIGHT_DOWN = 3;

	public int orientation = RIGHT_UP;

	private final Paint paint;

	private Matrix matrix;

	private Bitmap bitmap;

	private boolean canShow;

	private BitmapFactory.Options options;
	public MosaicView(Context context) {
		super(context);

		// Stays hidden, and takes no layout space, until a caller changes its visibility.
		setVisibility(GONE);

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAlpha(150);
		paint.setAntiAlias(true);


		// Must run before loadBitmap, which decodes with these options.
		loadOptions();
		loadBitmap();
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}

	public boolean canShow() {
		return canShow;
	}


	private void loadOptions() {
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		options.inJustDecodeBounds = false;
		options.inSampleSize = BitmapHelper.calculateInSampleSize(options, MOSAIC_HEIGHT, MOSAIC_HEIGHT);
	}

	private void loadBitmap() {
	   bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_photo, options);

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		float scaleWidth = MOSAIC_HEIGHT / (float)bitmapWidth;
		float scaleHeight = MOSAIC_HEIGHT / (float)bitmapHeight;

		// The larger ratio is the one that brings the shorter side to 108, and dividing by 1.5
		// shrinks that side to 72. Example: a 216 by 216 bitmap gives 0.5 for both ratios, so
		// scale is about 0.333 and the image becomes 72 by 72. The translation below then places
		// it at (150-72)/2 = 39 and (108-72)/2 = 18.
		float scale;
		// 计算图片的缩放值
		if (scaleWidth > scaleHeight) {
			scale = scaleWidth / 1.5f;
		} else {
			scale = scaleHeight / 1.5f;
		}

		matrix = new Matrix();

		// 缩放Bitmap
		matrix.postScale(scale, scale);

		//居中
		int xTransform = (MOSAIC_WIDTH - (int)(bitmapWidth * scale)) / 2;
		int yTransform = (MOSAIC_HEIGHT - (int)(bitmapHeight * scale)) / 2;

		matrix.postTranslate(xTransform, yTransform);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, matrix, null);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(MOSAIC_WIDTH, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(MOSAIC_HEIGHT, MeasureSpec.EXACTLY));
	}

}
