/*
 * Shows and hides the soft keyboard through the InputMethodManager of the given view's context.
 */
package com.dallelix.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ServiceUtils {

    /**
     * 用来隐藏 IME
     * @param view
     */
    public static void hideIMM(View view){
        // A null view is ignored, because hiding needs that view's window token.
        if (view==null) return;
        InputMethodManager iMM = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (iMM.isActive()){
            iMM.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void showIMM(View view){
        InputMethodManager iMM = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than forces display, so when the keyboard is already up this call
        // may hide it.
        iMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
