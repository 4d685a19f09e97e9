/*
 * Answers start-up questions through the model Callback: checkIfIllegalUser chains a user status
 * check into a version lookup, and both public entries end in the private checkVersion, which
 * reads the version name and manifest channel and queries Version. The level methods read
 * User.current() and compare its level with the VIP thresholds. Each asynchronous step records
 * whether its callback has fired, so that a thrown exception can be told apart as a start failure
 * or as one raised further down the chain.
 */
package com.garderex.peach.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Version;
import com.orhanobut.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Start-up checks (app version, banned user) and the current user's VIP level.
 */
public class AuthorityUtils {
    private static final String TAG = AuthorityUtils.class.getSimpleName();

    /**
     * The failure code when the check cannot even be asked: no version name or no "leancloud"
     * channel in the manifest, or the query could not be started.
     */
    private static final int ERROR_CHECK_NOT_STARTED = -1;

    /**
     * The failure code User.checkStatus gives for a user the server has marked "dead".
     */
    private static final int ERROR_USER_KICKED = 999;

    /**
     * Looks up the Version row of this app's version name and manifest channel (meta-data
     * "leancloud"). The callback gets the row, or null when there is none (Version's flags then
     * reset), or the failure. It is always answered, on whatever thread the query answers on.
     */
    public static void checkVersion(Activity activity, Callback<Version> callback) {
        // Only the application context goes further, so the pending query keeps no reference to
        // the activity.
        checkVersion(activity.getApplicationContext(), callback);
    }

    /**
     * For a signed-in user, first asks the server whether the user is still allowed. A banned user
     * (code 999) is signed out, with a toast. Any answer, including a failed check, then goes on to
     * checkVersion, whose result is what the callback receives. With nobody signed in it is
     * checkVersion alone.
     */
    public static void checkIfIllegalUser(Activity activity, final Callback<Version> callback) {
        final Context context = activity.getApplicationContext();
        final User user = User.current();
        if (user == null) {
            checkVersion(context, callback);
            return;
        }
        // Becomes true as soon as checkStatus answers; the catch below reads it to tell a start
        // failure from an exception thrown by checkVersion or the caller's callback during that
        // answer.
        final AtomicBoolean statusAnswered = new AtomicBoolean(false);
        try {
            user.checkStatus(new Callback<User>() {
                @Override
                public void success(User result) {
                    statusAnswered.set(true);
                    checkVersion(context, callback);
                }

                @Override
                public void failure(int code, String message) {
                    statusAnswered.set(true);
                    if (code == ERROR_USER_KICKED) {
                        Logger.t(TAG).i("user is kicked out, logging out");
                        // The version check still follows, so the caller gets its usual answer
                        // after the sign-out.
                        user.logout();
                        // Posted to the main thread because this callback may arrive on any
                        // thread.
                        toastOnMainThread(context, "您已被踢下线，请重新登录");
                    } else {
                        Logger.t(TAG).i("check user status fail, error code is " + code + ", message is " + message);
                    }
                    checkVersion(context, callback);
                }
            });
        } catch (RuntimeException e) {
            // Thrown after the answer came, it is the caller's own error and is passed on.
            if (statusAnswered.get()) {
                // Rethrown instead of turned into a second answer: checkVersion has already been
                // reached once.
                throw e;
            }
            Logger.t(TAG).e(e, "check user status could not start");
            // The status check never started, so the chain goes on to the version check as if the
            // status were fine.
            checkVersion(context, callback);
        }
    }

    /**
     * The VIP type of the current user: 0, 1 or 2 for the levels User.USER_LEVEL_VIP1, VIP2 and
     * VIP3 (a level between two of them counts as the lower one). It indexes R.array.VIP_array and
     * the VIP pictures.
     *
     * @throws NullPointerException when nobody is signed in, and also when the user is not a VIP
     *                              (level below VIP1): every caller catches NullPointerException as
     *                              "no VIP type", both to show the plain member look and to allow a
     *                              purchase.
     */
    public static int getLevelTypeFromUserLevel() throws NullPointerException {
        User user = User.current();
        if (user == null) {
            throw new NullPointerException("no user is signed in");
        }
        int level = user.getLevel();
        // Checked from the highest threshold down, so the first match wins; e.g. a level equal to
        // VIP2 but below VIP3 gives 1.
        if (level >= User.USER_LEVEL_VIP3) {
            return 2;
        } else if (level >= User.USER_LEVEL_VIP2) {
            return 1;
        } else if (level >= User.USER_LEVEL_VIP1) {
            return 0;
        }
        // Levels below VIP1, including zero and negative ones, end here.
        throw new NullPointerException("user level " + level + " has no VIP type");
    }

    /**
     * True when a user is signed in with a level of at least User.USER_LEVEL_VIP1.
     */
    public static boolean isVIP() {
        User user = User.current();
        return user != null && user.getLevel() >= User.USER_LEVEL_VIP1;
    }

    private static void checkVersion(Context context, final Callback<Version> callback) {
        String versionName = EnvUtils.getVersionName(context);
        String channel = ManifestUtils.getMataValue(context, "leancloud");
        // Without either value the query cannot be built, so the callback fails with -1 at once,
        // on the calling thread.
        if (versionName == null || channel == null) {
            Logger.t(TAG).i("version name " + versionName + " or channel " + channel + " is missing");
            callback.failure(ERROR_CHECK_NOT_STARTED, "缺少版本号或渠道信息");
            return;
        }
        // Same role as statusAnswered: set once Version.checkVersion answers, so an exception from
        // the caller's callback is not reported as a second failure.
        final AtomicBoolean answered = new AtomicBoolean(false);
        try {
            Version.checkVersion(versionName, channel, new Callback<Version>() {
                @Override
                public void success(Version version) {
                    answered.set(true);
                    callback.success(version);
                }

                @Override
                public void failure(int code, String message) {
                    answered.set(true);
                    callback.failure(code, message);
                }
            });
        } catch (RuntimeException e) {
            // Thrown after the answer came, it is the caller's own error and is passed on.
            if (answered.get()) {
                throw e;
            }
            Logger.t(TAG).e(e, "version check could not start");
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null.
            callback.failure(ERROR_CHECK_NOT_STARTED, String.valueOf(e.getMessage()));
        }
    }

    private static void toastOnMainThread(final Context context, final String message) {
        // A Handler on the main looper, so the toast works from whatever thread the status answer
        // came on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.sendMsg(context, message);
            }
        });
    }
}
