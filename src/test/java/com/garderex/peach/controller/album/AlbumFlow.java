package com.garderex.peach.controller.album;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.garderex.peach.R;
import com.garderex.peach.controller.MainActivity;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens in the album and game tests. */
public final class AlbumFlow {

    private AlbumFlow() {
    }

    /**
     * Runs the main looper until the condition holds: loaders and the version check work on real
     * threads and answer on the main looper.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts each test on a new default EventBus: the pages of earlier tests stay registered on the
     * static one and would answer this test's events.
     */
    public static void resetEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the view and runs what the tap posted (ButterKnife takes further taps only after its
     * posted re-enable has run).
     */
    public static void click(View view) {
        assertTrue("not clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and waits for its home page. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        return main;
    }

    /** The first fragment of the type in the activity, child fragments included. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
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

    /** The grid cell that shows the album title. */
    public static View cell(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView description = (TextView) list.getChildAt(i).findViewById(R.id.tv_description);
            if (description != null && title.contentEquals(description.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + title);
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        collect(view, result);
        return result;
    }

    private static void collect(View view, List<String> result) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), result);
            }
        }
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

    /** The object as the store holds it now. */
    public static <T extends AVObject> T stored(Class<T> type, String objectId) {
        try {
            T object = AVObject.createWithoutData(type, objectId);
            object.fetch();
            return object;
        } catch (AVException e) {
            throw new AssertionError(e);
        }
    }
}
