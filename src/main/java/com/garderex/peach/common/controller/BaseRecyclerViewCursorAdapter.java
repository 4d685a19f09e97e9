package com.garderex.peach.common.controller;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import com.dallelix.common.view.BaseAbstractRecyclerViewAdapter;
import com.orhanobut.logger.Logger;

/**
 * RecyclerView adapter backed by a Cursor, modelled on {@link android.widget.CursorAdapter}.
 * <br>
 * <br>
 * Subclasses bind their views in {@link #onBindViewHolder(RecyclerView.ViewHolder, Cursor)}.
 */
public abstract class BaseRecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder>
        extends BaseAbstractRecyclerViewAdapter<Object, VH>
        implements Filterable, CursorFilter.CursorFilterClient {

    private static final String logTag = BaseRecyclerViewCursorAdapter.class.getSimpleName();

    /**
     * If set, the adapter will register a content observer on the cursor and will call
     * onContentChanged() when a notification comes in.  Be careful when
     * using this flag: you will need to unset the current Cursor from the adapter
     * to avoid leaks due to its registered observers.
     */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;

    /**
     * Set to false when there is no cursor or the cursor was invalidated. getItemCount and
     * getItemId then report no rows.
     */
    protected boolean mDataValid;
    protected Cursor mCursor;
    private int columnIdIndex;
    private ChangeObserver changeObserver;
    private MyDataSetObserver dataSetObserver;
    private CursorFilter cursorFilter;
    private FilterQueryProvider filterQueryProvider;

    /**
     * Registers observers on the cursor by default. Pass null to changeCursor or swapCursor to
     * unregister them from the old cursor.
     */
    public BaseRecyclerViewCursorAdapter(Context context, Cursor c) {
        this(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
    }
    /**
     * Constructor.
     *
     * @param context The context
     * @param cursor The database cursor.  Can be null if the cursor is not available yet.
     * @param flags Flags used to determine the behavior of the adapter, as per
     * {@link #FLAG_REGISTER_CONTENT_OBSERVER}.
     */
    public BaseRecyclerViewCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context);
        setupCursor(context, cursor, flags);
    }
    /**
     * A non-null cursor must have an "_id" column, or getColumnIndexOrThrow throws. The index is
     * cached for getItemId.
     */
    private void setupCursor(Context context, Cursor cursor, int flags) {
        boolean cursorPresent = cursor != null;
        mCursor = cursor;
        mDataValid = cursorPresent;
        columnIdIndex = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;
        // The flag is tested as a bit mask, so other bits may be set alongside it.
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            changeObserver = new ChangeObserver();
            dataSetObserver = new MyDataSetObserver();
        } else {
            changeObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            if (changeObserver != null) cursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) cursor.registerDataSetObserver(dataSetObserver);
        }

        // Stable ids come from the "_id" column, so _id values must be unique within the cursor.
        setHasStableIds(true);
    }
    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused.
        if (cursorFilter == null)  cursorFilter = new CursorFilter(this);
        return cursorFilter;
    }

    /**
     * notify that data set have some change
     */
    protected void onContentChanged(){
        Logger.t(logTag).d("onContentChanged");
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses must override this to return a real view holder.
        return null;
    }
    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding needs a valid cursor. moveToPosition returns false when the position is outside
        // the cursor's rows.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }
    @Override
    public long getItemId(int position) {
        // Returns 0 when there is no valid cursor or the position is out of range.
        return mDataValid && mCursor != null && mCursor.moveToPosition(position) ?
                mCursor.getLong(columnIdIndex) : 0;
    }
    /**
     * Returns the adapter's own cursor moved to the position, so a later move elsewhere changes
     * the row it points at. Returns null when there is no valid data.
     */
    public Object getItem(int position) {
        Cursor cursor = null;
        if (mDataValid && mCursor != null) {
            mCursor.moveToPosition(position);
            cursor = mCursor;
        }
        return cursor;
    }

    /**
     * Change the underlying cursor to a new cursor. If there is an existing cursor
     * it will be closed.
     */
    @Override
    public void changeCursor(Cursor cursor){
        // swapCursor returns null when the same cursor is passed again, so a cursor that is still
        // in use is never closed here.
        final Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }
    /**
     * Swap in a new Cursor, returning the old Cursor.  Unlike
     * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     *
     * @param newCursor The new cursor to be used.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again changes nothing and returns null, so callers do not
        // close the cursor in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // Observers move from the old cursor to the new one, so only the current cursor notifies
        // this adapter.
        if (oldCursor != null) {
            if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        mCursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            // The new cursor must also have an "_id" column, or this throws after the observers
            // are already registered.
            columnIdIndex = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            columnIdIndex = -1;
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetChanged();
        }
        return oldCursor;
    }
    /**
     * Converts the cursor into a CharSequence. Subclasses should override this
     * method to convert their results. The default implementation returns an
     * empty String for null values or the default String representation of
     * the value.
     *
     * @param cursor the cursor to convert to a CharSequence
     * @return a CharSequence representing the value
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }
    /**
     * Runs a query with the specified constraint. This query is requested
     * by the filter attached to this adapter.
     * <br>
     * <br>
     * The query is provided by a
     * {@link android.widget.FilterQueryProvider}.
     * If no provider is specified, the current cursor is not filtered and returned.
     *
     * @param constraint the constraint with which the query must be filtered
     *
     * @return a Cursor representing the results of the new query
     *
     * @see #getFilter()
     * @see #getFilterQueryProvider()
     * @see #setFilterQueryProvider(android.widget.FilterQueryProvider)
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Without a provider, the current cursor is returned unfiltered.
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        return mCursor;
    }
    /**
     * Returns the query filter provider used for filtering. When the
     * provider is null, no filtering occurs.
     *
     * @return the current filter query provider or null if it does not exist
     *
     * @see #setFilterQueryProvider(android.widget.FilterQueryProvider)
     * @see #runQueryOnBackgroundThread(CharSequence)
     */
    public FilterQueryProvider getFilterQueryProvider() {
        return filterQueryProvider;
    }

    /**
     * Sets the query filter provider used to filter the current Cursor.
     * The provider's
     * {@link android.widget.FilterQueryProvider#runQuery(CharSequence)}
     * method is invoked when filtering is requested by a client of
     * this adapter.
     *
     * @param filterQueryProvider the filter query provider or null to remove it
     *
     * @see #getFilterQueryProvider()
     * @see #runQueryOnBackgroundThread(CharSequence)
     */
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        this.filterQueryProvider = filterQueryProvider;
    }

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    @Override
    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * onChanged marks the data valid again and refreshes the list. onInvalidated clears the flag
     * and refreshes the list too, which then shows no rows.
     */
    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }
        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
    /**
     * new Handler() binds to the constructing thread's Looper. With the observer flag set, build
     * the adapter on a thread that has one.
     */
    class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            super(new Handler());
        }
        @Override
        public boolean deliverSelfNotifications() {
            // Also receives change notifications that this process caused itself.
            return true;
        }
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }
}
