/*
 * Adapts Filter to a cursor-backed client: performFiltering asks the client for a cursor matching
 * the constraint, and publishResults swaps it in; convertResultToString turns a result row back
 * into text through the same client.
 */
package com.garderex.peach.common.controller;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor adapter: the query runs on the filter's worker thread and the resulting cursor
 * is handed back to the client on the main thread.
 */
public class CursorFilter extends Filter {

    /**
     * The adapter side of the filter.
     */
    public interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final CursorFilterClient client;

    public CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        // The cursor itself is the result; its row count becomes the result count, 0 when the
        // query gives null.
        results.values = cursor;
        results.count = cursor == null ? 0 : cursor.getCount();
        return results;
    }

    /**
     * A null result, or the cursor the client already has, leaves the client unchanged.
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor filtered = (Cursor) results.values;
        // Compared by identity, so a query that returns the cursor already shown does not make the
        // client change to itself.
        if (filtered != null && filtered != client.getCursor()) {
            client.changeCursor(filtered);
        }
    }
}
