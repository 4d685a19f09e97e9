/*
 * Shows a cover that is blurred until paid and sharp once paid, with a circle that follows a
 * dragging finger over the blurred cover. initView loads the cover through Glide. The listener
 * keeps the bitmap, centres it on the screen, builds the circle paint and, when unpaid, a blurred
 * copy, and onDraw paints from these fields. onTouchEvent tracks drags for the circle and turns
 * short taps into the click callback when paid, or into a visibility toggle on the wrapper view
 * otherwise. setCallback and registerWrapperView must therefore be called before those taps.
 */
package com.garderex.peach.controller.live.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.controller.live.utils.BlurHelper;
import com.garderex.peach.controller.live.utils.CircleViewHelper;

public class LockImageView extends ImageView {
    /**
     * Chooses which bitmap onDraw paints and what a tap does; initView sets it and setPay can
     * change it later.
     */
    private boolean pay;
    private float moveX;
    private float moveY;
    // 是不是在拖动
    private boolean isDragging;
    // 点击回调
    private View.OnClickListener callback;
    private float downX;
    private float downY;
    // 封面模糊化后的bitmap
    Bitmap blurredBitmap;
    // 清晰图片bitmap
    Bitmap clearBitmap;
    // 画笔
    Paint circlePaint;
    // 圆的半径
    float circleRadius;
    // bitmap的X坐标
    int bitmapX;
    // bitmap的Y坐标
    int bitmapY;
    private RelativeLayout wrapperView;

    public LockImageView(Context context) {
        super(context);
    }

    public LockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerWrapperView(RelativeLayout wrapperView) {
        this.wrapperView = wrapperView;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
        postInvalidate();
    }

    public void setCallback(View.OnClickListener clickHandler) {
        this.callback = clickHandler;
    }

    /**
     * 清理大图，释放内存
     */
    public void clear() {
        clearBitmap = null;
        blurredBitmap = null;
        Glide.clear(this);
    }

    public void initView(String coverImgPath, final boolean isPay) {
        this.pay = isPay;
        // getContext() must be an Activity here, because the screen size used for centring is read
        // through it.
        final int screenWidth = EnvUtils.getScreenWidth((Activity) getContext());
        final int screenHeight = EnvUtils.getScreenHeight((Activity) getContext());

        Glide.with(getContext())
                .load(coverImgPath)
                .asBitmap()
                .fitCenter()
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets Glide continue its own failure handling after the
                        // toast is shown.
                        return handleFailure(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                        return handleReady((Bitmap) resource, (String) model, target, isFirstResource, isFromMemoryCache);
                    }

                    public boolean handleFailure(Exception e, String coverImgPath, Target<Bitmap> target, boolean isFirstResource) {
                        ToastHelper.sendMsg(getContext(), "图片加载异常，请重试");
                        return false;
                    }

                    public boolean handleReady(Bitmap resource, String coverImgPath, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        clearBitmap = resource;
                        // Centres on the screen, not the view. An 800-pixel-wide bitmap on a
                        // 1080-pixel screen gives bitmapX = (1080 - 800) / 2 = 140. A bitmap wider
                        // than the screen gives a negative offset.
                        bitmapX = (screenWidth - clearBitmap.getWidth()) / 2;
                        bitmapY = (screenHeight - clearBitmap.getHeight()) / 2;

                        circlePaint = CircleViewHelper.configureCircleViewPaint(clearBitmap);
                        circleRadius = 40;

                        // isPay is the value passed to initView, so a cover first loaded as paid
                        // never gets a blurred copy, even if pay changes later.
                        if (!isPay) {
                            blurredBitmap = BlurHelper.blurBitmap(getContext(), clearBitmap, 25F);
                        }
                        postInvalidate();
                        // Returning true tells Glide the resource was handled, so Glide does not
                        // place it into the ImageView itself.
                        return true;
                    }
                })
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // Any move, however small, starts the circle; isTap decides separately whether the
                // gesture still counts as a tap.
                isDragging = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (isTap(downX, upX, downY, upY)) {
                    if (pay) {
                        callback.onClick(this);
                    } else {
                        wrapperView.setVisibility(wrapperView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                }
                isDragging = false;
                break;
            default:
                isDragging = false;
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the later MOVE and UP events coming
        // to this view.
        return true;
    }

    private boolean isTap(float downX, float upX, float downY, float upY) {
        // A tap means the finger moved at most 5 pixels on each axis. Down at (100,100) and up at
        // (104,103) is a tap; up at (106,100) is not.
        int distance = 5;
        float movedX = Math.abs(downX - upX);
        float movedY = Math.abs(downY - upY);
        if (movedX > distance || movedY > distance) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The blurred copy exists only for a cover loaded while unpaid, until clear() drops it;
        // circlePaint is set with it.
        if (!pay && null != blurredBitmap) {
            canvas.drawBitmap(blurredBitmap, bitmapX, bitmapY, null);
            if (isDragging) {
                canvas.save();
                // Translating to the bitmap's corner and subtracting the same offset from the
                // centre keeps the circle under the finger at (moveX, moveY). Meanwhile
                // circlePaint works in coordinates relative to the bitmap's corner.
                canvas.translate(bitmapX, bitmapY);
                canvas.drawCircle(moveX - bitmapX, moveY - bitmapY, circleRadius, circlePaint);
                canvas.restore();
            }
        }
        if (pay && null != clearBitmap) {
            canvas.drawBitmap(clearBitmap, bitmapX, bitmapY, null);
        }
    }
}
