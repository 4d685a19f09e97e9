/*
 * Base fragment that inflates the layout a subclass names in getLayoutId and reports the span from
 * onResume to onPause to analytics, keyed by the fragment's simple class name.
 */
package com.garderex.peach.common.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVAnalytics;

/**
 * Base fragment for all fragment use in app,define some common methods
 */
public abstract class BaseFragment extends Fragment {


    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name is the analytics key, so two subclasses with the same simple name
        // in different packages are counted together.
        AVAnalytics.onFragmentStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd(this.getClass().getSimpleName());
    }
}
