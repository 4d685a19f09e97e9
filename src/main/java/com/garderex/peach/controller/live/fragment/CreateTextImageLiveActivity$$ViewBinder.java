/*
 * Binds the activity's views on top of what the base binder sets up: it looks up the content text
 * field and the photo flow layout by id, and makes a debounced tap on the root view hide the
 * keyboard.
 */
package com.garderex.peach.controller.live.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class CreateTextImageLiveActivity$$ViewBinder<T extends CreateTextImageLiveActivity>
        extends CreateLiveBaseActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T activity, Object source) {
        // The base binder runs first, so base-class fields are set before this class's fields are
        // looked up.
        super.bind(finder, activity, source);

        activity.etContent = finder.castView(finder.findRequiredView(
                source, R.id.et_content, "field 'etContent'"), R.id.et_content, "field 'etContent'");
        activity.flowCreatePhoto = finder.castView(finder.findRequiredView(
                source, R.id.flowCreatePhoto, "field 'flowCreatePhoto'"), R.id.flowCreatePhoto, "field 'flowCreatePhoto'");

        ((View) finder.findRequiredView(source, R.id.rootView, "method 'onClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Rapid repeated taps are filtered by DebouncingOnClickListener, so the
                        // keyboard is hidden once per burst.
                        activity.hideKeyboard();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // The base fields are cleared first, then this class's two view fields are nulled so the
        // views can be released.
        super.unbind(target);

        target.etContent = null;
        target.flowCreatePhoto = null;
    }
}
