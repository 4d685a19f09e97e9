/*
 * Base dialog fragment that inflates the layout from getLayoutId, uses a frameless style with a
 * popup animation and makes the window background transparent. It registers with the default
 * EventBus from onStart until onStop when onRegisterNormalEvent returns true; subclasses override
 * that method to receive events.
 */
package com.garderex.peach.common.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.Eventable;

import de.greenrobot.event.EventBus;

public abstract class BaseDialogFragment extends DialogFragment implements Eventable {
    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.anim_popup_dir);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (onRegisterNormalEvent()) {
            // Registered after super.onStart and unregistered before super.onStop, so events
            // arrive only while the fragment is started. onRegisterNormalEvent must return the
            // same value at both calls, or registration and unregistration will not match.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (onRegisterNormalEvent()) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return false;
    }

    @Override
    public boolean onRegisterStickEvent() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Without a dialog, the fragment is embedded, so the activity window is cleared instead.
        // ColorDrawable(0) is fully transparent.
        if (getDialog() == null) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } else {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        return view;
    }
}
