/*
 * Scrolls a single line of text once across the view from right to left with a Scroller that
 * TextView's own computeScroll() drives. startScroll() puts scrollX where the text sits just past
 * the right edge and calls run(). run() measures the distance until the text's right end clears
 * the left edge and derives a duration from the fixed dp-per-second speed. pauseScroll() and
 * resumeScroll() share pausedX: pausing stores the scroller's current x and aborts it, and
 * resuming starts run() again from that x. computeScroll() ends the pass and hides the view when
 * the scroller finishes while running is set.
 */
package com.garderex.peach.common.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line text that scrolls across the view once per startScroll(): it enters at the right
 * edge, moves left at a steady speed, and the view turns INVISIBLE when the text has left at the
 * left edge. pauseScroll() holds the text where it is (and holds back a pass started while
 * paused) until resumeScroll().
 */
public class ScrollTextView extends TextView {
    /**
     * Scrolling speed in dp per second.
     */
    private static final int SPEED_DP_PER_SECOND = 80;

    /**
     * Created on the first run() and handed to TextView through setScroller, so every later pass
     * reuses the same instance.
     */
    private Scroller scroller;
    /**
     * A pass has been started and the text has not yet left the view.
     */
    private boolean passActive;
    /**
     * The scroller is moving the text.
     */
    private boolean running;
    /**
     * The owner has paused scrolling (e.g. its activity is paused).
     */
    private boolean held;
    /**
     * Where a held or not yet started pass continues from, as scrollX.
     */
    private int pausedX;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A single line with no ellipsis, so the whole text is laid out and can move out past both
        // edges.
        setSingleLine(true);
        setEllipsize(null);
    }

    /**
     * Starts a new pass of the current text from the right edge, replacing a pass under way. The
     * view becomes VISIBLE. While paused the text waits at the right edge for resumeScroll().
     */
    public void startScroll() {
        stopScroller();
        passActive = true;
        // A negative scrollX moves the content right. With paddingLeft 10 and width 400, pausedX
        // is -390, and the text's left end lands at 10 + 390 = 400, the right edge. Before layout
        // getWidth() is 0, so the text starts at its normal place.
        pausedX = getPaddingLeft() - getWidth();
        scrollTo(pausedX, 0);
        setVisibility(VISIBLE);
        // When held, the text stays parked at the right edge and passActive stays true, so
        // resumeScroll() will start it.
        if (!held) {
            run();
        }
    }

    /**
     * Lets scrolling go on: a held pass continues from where it stopped. Without a pass under way
     * nothing moves until the next startScroll().
     */
    public void resumeScroll() {
        held = false;
        // The running check keeps a second resume from restarting the scroller from a stale
        // pausedX.
        if (passActive && !running) {
            run();
        }
    }

    /**
     * Holds the text where it is until resumeScroll().
     */
    public void pauseScroll() {
        held = true;
        if (running) {
            // The position is read before abortAnimation, which jumps the scroller to its final x;
            // scrollTo then pins the text at the position that was read.
            pausedX = scroller.getCurrX();
            stopScroller();
            scrollTo(pausedX, 0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // super.computeScroll advances the scroller and applies its x. stopScroller clears running
        // before aborting, so a pass that was aborted and also reports finished is not taken for a
        // completed one.
        if (running && scroller.isFinished()) {
            running = false;
            passActive = false;
            setVisibility(INVISIBLE);
        }
    }

    private void run() {
        // The pass ends once the text's right end has passed the left edge.
        int endX = getPaddingLeft() + (int) Math.ceil(Layout.getDesiredWidth(getText(), getPaint()));
        // With the numbers above and a text 200 px wide, endX is 210 and distance is 210 - (-390)
        // = 600. It is zero or less only when pausedX is already at or past endX, for example with
        // empty text before layout, and then the pass ends at once.
        int distance = endX - pausedX;
        if (distance <= 0) {
            passActive = false;
            setVisibility(INVISIBLE);
            return;
        }
        float speed = SPEED_DP_PER_SECOND * getResources().getDisplayMetrics().density;
        // At density 2 the speed is 160 px/s, so 600 px takes 600 * 1000 / 160 = 3750 ms. The long
        // product avoids int overflow, and Math.max keeps the divisor at 1 or more.
        int duration = (int) (distance * 1000L / Math.max(1f, speed));

        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
        scroller.startScroll(pausedX, 0, distance, 0, duration);
        running = true;
        // Schedules a draw, whose computeScroll call starts moving the text.
        invalidate();
    }

    private void stopScroller() {
        // Cleared before the abort, so computeScroll sees the finished scroller as stopped rather
        // than as a completed pass.
        running = false;
        if (scroller != null) {
            scroller.abortAnimation();
        }
    }
}
