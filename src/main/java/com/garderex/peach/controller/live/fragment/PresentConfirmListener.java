/*
 * Runs the purchase when the confirmation dialog's positive button is pressed, for the ware
 * captured when the dialog was built.
 */
package com.garderex.peach.controller.live.fragment;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garderex.peach.model.Ware;

class PresentConfirmListener implements MaterialDialog.SingleButtonCallback {
    final PopOutFlowerFragment fragment;
    final Ware ware;

    PresentConfirmListener(PopOutFlowerFragment fragment, Ware ware) {
        this.fragment = fragment;
        this.ware = ware;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        // The purchase starts before the dialog closes, and its progress shows in the fragment's
        // spinner.
        fragment.buyFlower(ware);
        materialDialog.dismiss();
    }
}
