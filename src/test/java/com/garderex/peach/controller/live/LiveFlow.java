package com.garderex.peach.controller.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garderex.peach.R;
import com.garderex.peach.controller.album.AlbumFlow;
import com.garderex.peach.controller.MainActivity;
import com.garderex.peach.controller.live.fragment.FeedListFragment;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the live tab's screens in the live tests (not a test itself). */
public final class LiveFlow {

    private LiveFlow() {
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * A new default EventBus: the default one lives as long as the test run, with the pages that
     * earlier tests left registered.
     */
    public static void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the activity as the system does and keeps it to be closed by closeAll. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Finishes, stops and destroys what the test opened: their pages leave the EventBus, and the
     * picker its selection, which outlive a test.
     */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).get().finish();
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        opened.clear();
        idle();
    }

    /** Runs the main looper until the condition holds (loaders and the store answer there). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /** Runs the main looper a little while, also for what other threads post meanwhile. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time pass, on the clock and the looper both (the recorder reads the clock). */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app, opens the live tab and waits for its feed list to show rows. */
    public static MainActivity openLiveTab() {
        MainActivity main = start(MainActivity.class, null);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        ((ViewPager) home.getView().findViewById(R.id.vp_base)).setCurrentItem(1, false);
        waitUntil(() -> feedList(main) != null && feedList(main).adapter != null
                && feedList(main).adapter.getItemCount() > 0);
        return main;
    }

    public static FeedListFragment feedList(FragmentActivity activity) {
        return find(activity.getSupportFragmentManager(), FeedListFragment.class);
    }

    /** The first fragment of the type in the manager, child fragments included. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The item view of the list at the adapter position. */
    public static View item(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(FeedListFragment list, int position) {
        return item(list.listView, position);
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        return AlbumFlow.texts(view);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger moved over the view from one height to another and lifted. */
    public static void swipe(View view, float fromY, float toY) {
        idle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** The request that `from` started last for a result. */
    public static Intent request(Activity from) {
        return shadowOf(from).peekNextStartedActivityForResult().intent;
    }

    /** The activity that `from` started last, asserted to be of the class, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the item of the latest dialog's list. */
    public static void chooseItem(int position) {
        MaterialDialog dialog = dialog();
        ListView list = dialog.getListView();
        dialog.onItemClick(list, list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    public static User logIn(String name, String password) {
        final User[] user = new User[1];
        User.login(name, password, new Callback<User>() {
            @Override public void success(User result) { user[0] = result; }

            @Override public void failure(int code, String message) { throw new AssertionError(message); }
        });
        waitUntil(() -> user[0] != null);
        return user[0];
    }

    /** A new user, logged in. */
    public static User signUp(String name) {
        final User[] user = new User[1];
        User.signup(name, "secret1", "baidu", new Callback<User>() {
            @Override public void success(User result) { user[0] = result; }

            @Override public void failure(int code, String message) { throw new AssertionError(message); }
        });
        waitUntil(() -> user[0] != null);
        return user[0];
    }

    /** A feed of the user saved in the store. */
    public static Feed feed(User user, String text) throws Exception {
        Feed feed = new Feed();
        feed.put("user", user);
        feed.put("textContent", text);
        feed.save();
        sleep(2);
        return feed;
    }
}
