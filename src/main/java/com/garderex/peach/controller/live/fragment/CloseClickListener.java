/*
 * Forwards debounced clicks on the close icon to the fragment's onClick, whose switch dismisses
 * the dialog for that id.
 */
package com.garderex.peach.controller.live.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseClickListener extends DebouncingOnClickListener {
    final PopOutFlowerFragment$$ViewBinder binder;
    final PopOutFlowerFragment fragment;

    CloseClickListener(PopOutFlowerFragment$$ViewBinder binder, PopOutFlowerFragment target) {
        this.binder = binder;
        fragment = target;
    }

    public void doClick(View view) {
        fragment.onClick(view);
    }
}
