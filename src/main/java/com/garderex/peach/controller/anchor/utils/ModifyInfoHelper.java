/*
 * Static helpers for input forms: they wire a password field's editor action to an Event posted on
 * the default EventBus, validate fields by showing errors on a TextInputLayout or as a toast, and
 * show or hide the soft keyboard. Subscribers on the EventBus decide what NEXT_ACTION and
 * SET_ERROR_FALSE lead to.
 */
package com.garderex.peach.controller.anchor.utils;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;

import de.greenrobot.event.EventBus;

public class ModifyInfoHelper {

    public static void initView(final EditText field, final EditText pwd) {
        field.requestFocus();
        pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires for the custom login action id or IME_NULL, which a hardware Enter key
                // sends; returning true consumes the action.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    Event event = new Event(Event.NEXT_ACTION);
                    EventBus.getDefault().post(event);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the trimmed text is non-empty and, for a field tagged "password", at
     * least 6 characters long. Example: "  abc  " tagged password trims to "abc", length 3, so the
     * password error is set and false is returned. A previous error is not cleared on success.
     */
    public static boolean basicVerify(Context context, EditText tv, TextInputLayout tvLayout) {
        boolean outcome = false;
        String text = tv.getText().toString().trim();
        // Posts the boxed int constant rather than an Event object, before any check is made.
        EventBus.getDefault().post(Event.SET_ERROR_FALSE);

        if (TextUtils.isEmpty(text)) {
            tvLayout.setError(context.getString(R.string.error_field_required));
        } else if ("password".equals(tv.getTag()) && text.length() < 6) {
            tvLayout.setError(context.getString(R.string.error_invalid_password));

        } else {
            outcome = true;
            return outcome;
        }
        return outcome;
    }

    /**
     * Returns true when the field is empty, so true means the check failed and a toast was shown.
     */
    public static boolean checkEmpty(Context context, TextView editText) {
        boolean result;
        if (TextUtils.isEmpty(editText.getText())) {
            ToastHelper.sendMsg(context, "内容不能为空");
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null string also gives the toast and true.
     */
    public static boolean checkEmpty(Context context, String str) {
        boolean result = false;
        if (TextUtils.isEmpty(str)) {
            ToastHelper.sendMsg(context, "内容不能为空");
            result = true;
        }
        return result;
    }

    /**
     * Clears any earlier error before checking; the text is not trimmed here, so "  " passes,
     * unlike in basicVerify.
     */
    public static boolean checkEmpty(TextInputLayout editTextLayout) {
        boolean result = false;
        editTextLayout.setErrorEnabled(false);
        editTextLayout.setError(null);
        if (TextUtils.isEmpty(editTextLayout.getEditText().getText().toString())) {
            editTextLayout.setError("不能为空");
            result = true;
        }
        return result;
    }

    public static void changeKeyBoard(EditText editText, boolean hideOrShow) {
        if (hideOrShow) {
            ServiceUtils.showIMM(editText);
        } else {
            ServiceUtils.hideIMM(editText);
        }
    }


    public static class Event {
        public int type;
        public static final int NEXT_ACTION = 0, SET_ERROR_FALSE = 1;

        public Event(int type) {
            this.type = type;
        }
    }
}
