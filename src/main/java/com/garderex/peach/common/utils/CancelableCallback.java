/*
 * Filters model answers through isOwnerAlive before they reach the listener; the constructor
 * chosen decides whether the owner is checked as an activity or as a fragment. A dropped answer is
 * only logged, and the listener never hears of it.
 */
package com.garderex.peach.common.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.garderex.peach.model.Callback;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

/**
 * A model callback tied to the page that asked: the answer is passed to the listener only while
 * that page is still there. Once the activity is finishing or destroyed, or the fragment is no
 * longer added to an activity (or is being removed), the answer is dropped. The page is held
 * weakly, so a pending request does not keep it alive.
 */
public class CancelableCallback<T> implements Callback<T> {
    private static final String TAG = CancelableCallback.class.getSimpleName();

    /**
     * Receives the answer while the owner is alive; the same pair of methods as Callback.
     */
    public interface CancelableCallbackListener<T> {
        void success(T result);

        void failure(int code, String message);
    }

    /**
     * Exactly one of the two owner references is non-null, set by the constructor used;
     * isOwnerAlive tests activityOwner first.
     */
    private final WeakReference<Activity> activityOwner;
    private final WeakReference<Fragment> fragmentOwner;
    private final CancelableCallbackListener<T> listener;

    public CancelableCallback(Activity owner, CancelableCallbackListener<T> listener) {
        this.activityOwner = new WeakReference<>(owner);
        this.fragmentOwner = null;
        this.listener = listener;
    }

    public CancelableCallback(Fragment owner, CancelableCallbackListener<T> listener) {
        this.activityOwner = null;
        this.fragmentOwner = new WeakReference<>(owner);
        this.listener = listener;
    }

    @Override
    public void success(T result) {
        if (isOwnerAlive()) {
            // Success and failure both go through the same check, made when the answer arrives and
            // not when the request was sent.
            listener.success(result);
        } else {
            Logger.t(TAG).d("owner is gone, success dropped");
        }
    }

    @Override
    public void failure(int code, String message) {
        if (isOwnerAlive()) {
            listener.failure(code, message);
        } else {
            Logger.t(TAG).d("owner is gone, failure " + code + " dropped");
        }
    }

    private boolean isOwnerAlive() {
        if (activityOwner != null) {
            return isAlive(activityOwner.get());
        }
        // A collected fragment reads as null and counts as gone.
        Fragment fragment = fragmentOwner.get();
        // All four must hold: still referenced, added, not being removed, and its host activity
        // alive.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() && isAlive(fragment.getActivity());
    }

    private static boolean isAlive(Activity activity) {
        // isDestroyed exists from API level 17; on older levels only isFinishing is checked.
        return activity != null && !activity.isFinishing()
                && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }
}
