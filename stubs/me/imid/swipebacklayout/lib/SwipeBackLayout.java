// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.SwipeBackLayout): keeps whether the
// swipe-back gesture is enabled; the stand-in has no gesture at all.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /**
     * Only stores the flag; the real SwipeBackLayout turns edge swipes off.
     */
    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }
}
