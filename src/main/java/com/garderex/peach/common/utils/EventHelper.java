/*
 * Sends the app's cross-screen notices through the default EventBus, with one static method per
 * notice, each wrapping the matching event type. Most posts reach only the subscribers registered
 * at that moment. The home-tab refresh alone is posted sticky. The task reward popup bypasses the
 * bus and shows its dialog directly.
 */
package com.garderex.peach.common.utils;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.garderex.peach.common.event.PhotoFragmentEvent;
import com.garderex.peach.common.event.PopOutFlowerFragmentEvent;
import com.garderex.peach.controller.HomeFragment;
import com.garderex.peach.controller.live.fragment.FeedListFragment;
import com.garderex.peach.controller.notification.view.PhotoViewHolder;
import com.garderex.peach.controller.notification.view.TaskAttendDialog;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

/**
 * The app-wide notices, each posted on the default EventBus as the event its receiver handles.
 * <p>
 * Login, logout and VIP changes rebuild the home tabs. That refresh is delivered at once when the
 * home page is registered, and kept as a sticky event otherwise (for example while LoginActivity or
 * SettingActivity covers MainActivity), so the home page gets it when it starts again.
 */
public class EventHelper {
    /**
     * Log tag, the simple class name, passed to Logger.t for the dialog messages.
     */
    private static final String TAG = EventHelper.class.getSimpleName();

    /**
     * @param from PhotoFragmentEvent.FROM_LOGIN (0) or FROM_VIP (1)
     */
    public static void sendVIPStatusChangeEvent(int from) {
        // The photo event is posted before the sticky tab refresh, and the from value is passed
        // through unchecked.
        EventBus.getDefault().post(new PhotoFragmentEvent(from));
        refreshHomeTabs();
    }

    /**
     * Reloads one page of the home pager (3 is the personal tab). Not sticky: it is lost while the
     * home page is stopped (a follow toggle on a homepage is sent again by MainActivity when that
     * screen's result comes back, request 8).
     */
    public static void sendReLoadPageEvent(int position) {
        // The position goes into the event as given; nothing here checks its range.
        EventBus.getDefault().post(new HomeFragment.Event(HomeFragment.Event.TYPE_RELOAD_PAGE, position));
    }

    /**
     * Login needs only the sticky tab rebuild; no separate login event type is posted.
     */
    public static void sendLoginEvent() {
        refreshHomeTabs();
    }

    /**
     * Rebuilds the home tabs and, if the home page is registered now, clears its red dot.
     */
    public static void sendLogoutEvent() {
        // Posted plainly and before the sticky refresh, so only a home page registered right now
        // reacts to it; the refresh after it is kept.
        EventBus.getDefault().post(new HomeFragment.Event(HomeFragment.Event.TYPE_NOTIFY_UNREAD_COUNT));
        refreshHomeTabs();
    }

    /**
     * Redraws the unread red dot of the home tabs. Not sticky: the home page recounts by itself each
     * time it starts.
     */
    public static void sendTaskUnReadCount() {
        EventBus.getDefault().post(new HomeFragment.Event(HomeFragment.Event.TYPE_NOTIFY_UNREAD_COUNT));
    }

    /**
     * Lets the open flower page redraw its gold balance after gold was bought.
     */
    public static void sendBuyGoldEvent() {
        EventBus.getDefault().post(new PopOutFlowerFragmentEvent(PopOutFlowerFragmentEvent.FROM_GOLD_STORE));
    }

    /**
     * Asks the feed list to open the clicked photo. Not sticky, so a returning list does not open it
     * again.
     */
    public static void sendOpenFeedPhotoEvent(PhotoViewHolder.EventElement element) {
        EventBus.getDefault().post(new FeedListFragment.Event(FeedListFragment.Event.TYPE_OPEN_LOCK_PHOTO, element));
    }

    /**
     * Shows the task reward popup ("+N 露币", "签到成功") over the given activity. No page subscribes to
     * this notice, so the dialog is shown directly, on the main thread. Nothing is shown when the
     * context is not an AppCompatActivity, or the activity is finishing or has saved its state.
     *
     * @param reward   the gold shown
     * @param taskMode TaskAttendDialog.ATTEND, SHARE or FAVOR
     */
    public static void sendPopOutTaskAttendDialogEvent(Context context, final int reward, final int taskMode) {
        // Showing the dialog needs a support FragmentManager, which only an AppCompatActivity has,
        // so an Application or service context is turned away with a log line.
        if (!(context instanceof AppCompatActivity)) {
            Logger.t(TAG).d("task attend dialog needs an AppCompatActivity");
            return;
        }
        final AppCompatActivity activity = (AppCompatActivity) context;
        // runOnUiThread runs the task at once on the main thread and queues it otherwise, so the
        // activity state is checked when the dialog is shown, not when this method is called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isDestroyed exists only from API 17, hence the version guard; isStateSaved is
                // true after onSaveInstanceState, when the support FragmentManager refuses
                // ordinary commits.
                if (activity.isFinishing()
                        || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())
                        || activity.getSupportFragmentManager().isStateSaved()) {
                    Logger.t(TAG).d("activity is gone, task attend dialog not shown");
                    return;
                }
                TaskAttendDialog.showDialog(activity, reward, taskMode);
            }
        });
    }

    /**
     * HomeFragment registers sticky and removes the refresh once handled: a registered home page
     * gets it now, a stopped one at its next start.
     */
    private static void refreshHomeTabs() {
        // Each postSticky replaces the earlier sticky event of the same class, so several
        // refreshes in a row leave one kept event.
        EventBus.getDefault().postSticky(new HomeFragment.Event(HomeFragment.Event.TYPE_REFRESH_ALL_ITEM));
    }
}
