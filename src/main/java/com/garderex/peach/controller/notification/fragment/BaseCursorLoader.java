/*
 * Wraps CursorLoader in the DataErrorable interface and passes every query argument straight to
 * the superclass.
 */
package com.garderex.peach.controller.notification.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.dallelix.common.DataErrorable;

public class BaseCursorLoader extends CursorLoader implements DataErrorable {

    public BaseCursorLoader(Context context, Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public boolean isError() {
        // Callers checking isError see every load as successful.
        return false;
    }

    public void setError(boolean error) {

    }
}
