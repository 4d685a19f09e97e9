/*
 * A ViewPager that, when built, uses reflection on ViewPager's private fields to install a
 * ViewPagerScroller and lower the fling thresholds. It wraps the three touch entry points so that
 * an IllegalArgumentException from the superclass yields false instead of propagating. It also
 * keeps a flag that callers set through enableCheckVIP and read through canCheckVIP; the class
 * itself does not read it.
 */
package com.garderex.peach.controller.album.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.ViewPagerScroller;

import java.lang.reflect.Field;

/**
 * 这里解决 ViewPager 的滚动操作
 */
public class PhotoViewPager extends ViewPager {
    private ViewPagerScroller scroller;
    /**
     * Starts as true until a caller passes false to enableCheckVIP.
     */
    private boolean vipCheckEnabled = true;



    public void enableCheckVIP(boolean enabled) {
        vipCheckEnabled = enabled;
    }
    public boolean canCheckVIP() {
        return vipCheckEnabled;
    }

    public PhotoViewPager(Context context) {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        tuneScroll();
    }

    /**
     * All three steps share one try block, so if replaceScroller throws, the fling thresholds keep
     * ViewPager's defaults.
     */
    private void tuneScroll() {
        try {
            replaceScroller();
            overrideFlingDistance();
            overrideMinVelocity();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A minimum fling velocity of 1 lets almost any swipe speed count as a fling toward the
     * neighbouring page.
     */
    private void overrideMinVelocity() throws NoSuchFieldException, IllegalAccessException {
        Field field = ViewPager.class.getDeclaredField("mMinimumVelocity");
        field.setAccessible(true);
        field.set(this, 1);
    }

    /**
     * A fling distance of 1 pixel means even a very short swipe is long enough to change page.
     */
    private void overrideFlingDistance() throws NoSuchFieldException, IllegalAccessException {
        Field field = ViewPager.class.getDeclaredField("mFlingDistance");
        field.setAccessible(true);
        field.set(this, 1);
    }

    private void replaceScroller() throws NoSuchFieldException, IllegalAccessException {
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        scroller = new ViewPagerScroller(getContext());
        field.set(this, scroller);
        // Friction and duration are set on the same instance already stored in mScroller, so they
        // apply to the pager's settle animations.
        scroller.setFriction(0.1f);
        scroller.setScrollDuration(500);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // false tells the parent the event was not handled when the superclass throws; the
        // exception is dropped silently here, unlike the two methods below.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        }catch (IllegalArgumentException e){
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return result;
    }
}
