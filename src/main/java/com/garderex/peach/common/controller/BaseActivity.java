/*
 * Base activity that reports each resume and pause of every subclass to two analytics agents and
 * opts subclasses into swipe-back handling.
 */
package com.garderex.peach.common.controller;

import android.annotation.SuppressLint;

import com.avos.avoscloud.AVAnalytics;
import com.umeng.analytics.game.UMGameAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base Activity, define some common attributes and methods
 */
@SuppressLint("Registered")
public class BaseActivity extends SwipeBackActivity {

    /**
     * Super runs first, then both agents are told of the resume; onPause mirrors this, so each
     * resume is paired with a pause.
     */
    @Override protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
        UMGameAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
        UMGameAgent.onPause(this);
    }

    /**
     * Returns true for every subclass unless one overrides it.
     */
    @Override
    public boolean onRegisterSwipeBack() {
        return true;
    }
}
