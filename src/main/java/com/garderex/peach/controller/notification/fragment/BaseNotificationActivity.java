/*
 * Hosts either the task page or a notification list in an empty holder layout, chosen by the
 * notifyType extra that instance puts into the Intent.
 */
package com.garderex.peach.controller.notification.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.garderex.peach.R;
import com.garderex.peach.controller.BaseFragmentActivity;

import junit.framework.Assert;

public class BaseNotificationActivity extends BaseFragmentActivity {
    private String notifyType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    /**
     * Opens this activity for notifyType and returns the result to fragment under requestCode.
     */
    public static void instance(Fragment fragment, String notifyType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), BaseNotificationActivity.class);
        intent.putExtra("notifyType", notifyType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyType = getIntent().getExtras().getString("notifyType");
        // The extras must contain notifyType. A missing value fails this assertion and stops
        // creation, and missing extras fail even earlier at getExtras().
        Assert.assertNotNull(notifyType);

        // "task-feed" opens TaskFragment and reports RESULT_OK to the caller. Any other type opens
        // a NotificationListFragment for that type and reports RESULT_CANCELED, unless a result is
        // set again later.
        if (notifyType.equals("task-feed")) {
            bindFragment(new TaskFragment(), false);
            setResult(RESULT_OK);
        } else {
            bindFragment(NotificationListFragment.instance(notifyType), false);
            setResult(RESULT_CANCELED);
        }
    }
}
