// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.app.SwipeBackActivity): a plain
// AppCompatActivity; its swipe-back layout only records whether the gesture is on (there is no
// gesture).
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    /**
     * Builds a detached layout, unlike the library, which wraps the window content.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    /** Whether this activity takes part in swipe-back. */
    public boolean onRegisterSwipeBack() {
        return true;
    }
}
