/*
 * An ImageView used as a photo check box. It keeps its own selected flag and draws its state as a
 * background drawable, starting with the default drawable. select(true) plays a 200 ms scale-up
 * around the centre and swaps to the checked drawable only when that animation ends. select(false)
 * restores the default drawable at once. A call that does not change the flag does nothing, so
 * repeating select(true) does not replay the animation.
 */
package com.dallelix.albummodule.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.dallelix.albummodule.R;

/**
 * 图片勾选框, 选中时带缩放动画.
 */

public class PhotoCheckbox extends ImageView {
    final Resources resources;

    /**
     * Separate from View's own selected state: isSelected returns this field, and only select
     * changes it.
     */
    private boolean selected;

    public PhotoCheckbox(Context context) {
        this(context, null);
    }

    public PhotoCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PhotoCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resources = context.getResources();

        Drawable select = resources.getDrawable(R.drawable.al_compose_photo_preview_default);
        setBackground(select);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void select(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                startScaleAnimation();
            } else {
                Drawable select = resources.getDrawable(R.drawable.al_compose_photo_preview_default);
                setBackground(select);
            }
        }
    }

    private void startScaleAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Scales both axes from 1.0 to 1.2, with pivots at half the view's own width and height,
        // so it grows from the centre. Without fillAfter the view returns to normal size when the
        // animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f
                , 1.2f, 1.0f, 1.2f
                , Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The checked drawable appears only after the 200 ms animation, not when select is
                // called.
                Drawable select = resources.getDrawable(R.drawable.al_compose_photo_preview_right);
                setBackground(select);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        startAnimation(animationSet);
    }
}
