/*
 * Banner view that, once given a SwipeRefreshLayout, turns that layout's pull-to-refresh on or off
 * for each touch it receives, and sizes its own height from its width. Without a layout set,
 * touches pass straight to the banner. hideView collapses the banner to zero height by asking for
 * a new measure.
 */
package com.dallelix.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.orhanobut.logger.Logger;

public class CustomConvenientBanner extends ConvenientBanner {

    private static final String tag = CustomConvenientBanner.class.getSimpleName();

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean hidden = false;

    public CustomConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLayoueToStopRefreshGesture(SwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        setLongClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeRefreshLayout == null) {
            return super.dispatchTouchEvent(ev);
        }

        //触摸点X坐标大于300且没有在刷新时，允许下拉刷新
        if (ev.getAxisValue(0) > 300 && !mSwipeRefreshLayout.isRefreshing()) {
            Logger.t(tag).d("banner touch up event!!");
            // Every event, moves included, decides this again, so a drag that goes from an X above
            // 300 to 300 or less turns refresh off partway through the gesture.
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            //其他情况下禁用下拉刷新
            mSwipeRefreshLayout.setEnabled(false);
        }

        Logger.t(tag + "value").d("current axisX pos : " + ev.getAxisValue(0)
                + "\nhistorical X orientation : " + ev.getOrientation());

        // The banner still handles every event itself; only the refresh layout's enabled state
        // changes.
        return super.dispatchTouchEvent(ev);
    }

    public void hideView() {
        hidden = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // 高度为宽度的 0.4375 倍，隐藏时为 0
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(hidden ? 0 : (int) (widthSpecSize * 0.4375), MeasureSpec.EXACTLY);
        // The height is set exactly: a width of 1080 gives (int) 472.5 = 472.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
