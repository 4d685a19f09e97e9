/*
 * Stores push notifications in a local SQLite table. It exposes them both as a ContentProvider
 * (URI-based query, insert, update, delete and getType) and through two direct helpers, create and
 * query(type, offset). The nested helper owns schema creation and rebuilds the table on any
 * version change. A static UriMatcher maps /notifications to the whole table, and /notifications/#
 * or /notification/# to a single row; every URI method rejects any other URI with
 * IllegalArgumentException. mHelper is only set in onCreate, so no method works before the system
 * has created the provider.
 */
package com.garderex.peach.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garderex.peach.model.NotificationContract.NotificationEntry;

import java.util.HashMap;

/**
 * 本地数据库的操作类
 */
public class NotificationProvider extends ContentProvider {

    /**
     * Opens notification.db and keeps its single table in step with DATABASE_VERSION.
     */
    static class NotificationDataHelper extends SQLiteOpenHelper {

        public static final int DATABASE_VERSION = 2;
        public static final String DATABASE_NAME = "notification.db";

        private static final String TEXT_TYPE = " TEXT";
        private static final String INTEGER_TYPE = " INTEGER";
        private static final String COMMA_SEP = ",";
        /**
         * Because _id is INTEGER PRIMARY KEY, SQLite assigns it as the rowid when an insert leaves
         * it out. createdAt and modifiedAt are integers holding epoch milliseconds.
         */
        private static final String SQL_CREATE_ENTRIES =
                "CREATE TABLE " + NotificationEntry.TABLE_NAME + " (" +
                        NotificationEntry._ID + " INTEGER PRIMARY KEY," +
                        NotificationEntry.COLUM_TEXT + TEXT_TYPE + COMMA_SEP +
                        NotificationEntry.COLUM_TYPE + TEXT_TYPE + COMMA_SEP +
                        NotificationEntry.COLUM_DATA + TEXT_TYPE + COMMA_SEP +
                        NotificationEntry.COLUM_CREATEDAT + INTEGER_TYPE + COMMA_SEP +
                        NotificationEntry.COLUM_MODIFIEDAT + INTEGER_TYPE + ");";
        public static final String SQL_DELETE_ENTRIES =
                "DROP TABLE IF EXISTS " + NotificationEntry.TABLE_NAME;

        public NotificationDataHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so stored notifications
            // are lost and no columns are migrated.
            sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
            onCreate(sqLiteDatabase);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrades take the same drop-and-recreate path. Without this override,
            // SQLiteOpenHelper throws when it opens a database with a higher version.
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    public static final int NOTIFICATION = 1;
    public static final int NOTIFICATION_ID = 2;

    private static UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(NotificationContract.AUTHORITY, "notifications", NOTIFICATION);
        uriMatcher.addURI(NotificationContract.AUTHORITY, "notifications/#", NOTIFICATION_ID);
        // The plural and singular paths with an id both resolve to the single-row case, and in
        // both the id is path segment 1.
        uriMatcher.addURI(NotificationContract.AUTHORITY, "notification/#", NOTIFICATION_ID);
    }

    /**
     * Maps each exposed column name to itself, so SQLiteQueryBuilder accepts only these columns in
     * a caller's projection.
     */
    private static HashMap<String, String> notificationProjectionMap;

    static {
        notificationProjectionMap = new HashMap<String, String>();
        notificationProjectionMap.put(NotificationEntry._ID, NotificationEntry._ID);
        notificationProjectionMap.put(NotificationEntry.COLUM_TEXT, NotificationEntry.COLUM_TEXT);
        notificationProjectionMap.put(NotificationEntry.COLUM_TYPE, NotificationEntry.COLUM_TYPE);
        notificationProjectionMap.put(NotificationEntry.COLUM_DATA, NotificationEntry.COLUM_DATA);
        notificationProjectionMap.put(NotificationEntry.COLUM_CREATEDAT, NotificationEntry.COLUM_CREATEDAT);
        notificationProjectionMap.put(NotificationEntry.COLUM_MODIFIEDAT, NotificationEntry.COLUM_MODIFIEDAT);
    }

    private NotificationDataHelper mHelper;

    /**
     * Inserts directly, bypassing the URI layer. Both timestamps get the same current time, and no
     * change notification is sent, so cursors registered on the content URI are not told about the
     * new row.
     */
    public void create(String text, String type, String data) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NotificationEntry.COLUM_TEXT, text);
        values.put(NotificationEntry.COLUM_TYPE, type);
        values.put(NotificationEntry.COLUM_DATA, data);
        long now = System.currentTimeMillis();
        values.put(NotificationEntry.COLUM_CREATEDAT, now);
        values.put(NotificationEntry.COLUM_MODIFIEDAT, now);

        db.insert(NotificationEntry.TABLE_NAME, null, values);
    }

    /**
     * Returns one page of up to 12 notifications of the given type, newest first, after skipping
     * offset rows; offset 24 gives the third page. modifiedAt is not in the projection. Returns
     * null instead of an empty cursor. A non-null cursor is already on its first row, and the
     * caller must close it.
     */
    public Cursor query(String type, int offset){
        SQLiteDatabase db = mHelper.getReadableDatabase();

        String[] projection = {
                NotificationEntry._ID,
                NotificationEntry.COLUM_TEXT,
                NotificationEntry.COLUM_TYPE,
                NotificationEntry.COLUM_DATA,
                NotificationEntry.COLUM_CREATEDAT
        };

        // "offset,count" form of the LIMIT clause
        String limit = offset + "," + String.valueOf(12);
        String selection = NotificationEntry.SELECTION_TYPE;

        String[] selectionArgs = {type};

        String sortOrder = NotificationEntry.DEFAULT_SORT_ORDER;

        Cursor c = db.query(NotificationEntry.TABLE_NAME,
                projection, selection, selectionArgs, null, null, sortOrder, limit);

        // moveToFirst serves as the emptiness check. An empty cursor is closed here, so the caller
        // never has to close it.
        if (c != null && !c.moveToFirst()) {
            c.close();
            c = null;
        }

        return c;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database itself opens on the first getReadableDatabase or
        // getWritableDatabase call.
        mHelper = new NotificationDataHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An optional limit query parameter, such as ?limit=20, goes straight into the LIMIT
        // clause. When it is absent the value is null and no limit applies.
        String limit = uri.getQueryParameter("limit");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(NotificationEntry.TABLE_NAME);

        switch (uriMatcher.match(uri)) {
            case NOTIFICATION:
                qb.setProjectionMap(notificationProjectionMap);
                break;

            case NOTIFICATION_ID:
                qb.setProjectionMap(notificationProjectionMap);
                // Adds the id from path segment 1 to the WHERE clause, on top of any caller
                // selection.
                qb.appendWhere(NotificationEntry._ID + " = " + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        String orderBy;
        // A null or empty sortOrder falls back to createdAt DESC.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = NotificationEntry.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mHelper.getReadableDatabase();

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);

        // setNotificationUri also watches descendant URIs. The row URI that insert notifies
        // therefore also reaches a cursor opened on /notifications.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case NOTIFICATION:
                return NotificationEntry.CONTENT_TYPE;

            case NOTIFICATION_ID:
                return NotificationEntry.CONTENT_ITEM_TYPE;

            default:
                throw new IllegalArgumentException("Unknow URI" + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Only the collection URI accepts inserts; a row URI is rejected.
        if (uriMatcher.match(uri) != NOTIFICATION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        // Works on a copy, so the defaults added below never alter the caller's ContentValues; a
        // null argument starts from an empty set.
        if (contentValues != null) {
            values = new ContentValues(contentValues);
        } else {
            values = new ContentValues();
        }

        Long now = Long.valueOf(System.currentTimeMillis());

        // Every missing column gets a default. Both timestamps take the same current time, text
        // and data become empty strings, and type becomes the empty-feed default.
        if (!values.containsKey(NotificationEntry.COLUM_CREATEDAT)) {
            values.put(NotificationEntry.COLUM_CREATEDAT, now);
        }

        if (!values.containsKey(NotificationEntry.COLUM_MODIFIEDAT)) {
            values.put(NotificationEntry.COLUM_MODIFIEDAT, now);
        }

        if (!values.containsKey(NotificationEntry.COLUM_TEXT)) {
            values.put(NotificationEntry.COLUM_TEXT, "");
        }

        if (!values.containsKey(NotificationEntry.COLUM_TYPE)) {
            values.put(NotificationEntry.COLUM_TYPE, NotificationEntry.DEFAULT_COLUM_TYPE);
        }

        if (!values.containsKey(NotificationEntry.COLUM_DATA)) {
            values.put(NotificationEntry.COLUM_DATA, "");
        }

        SQLiteDatabase db = mHelper.getWritableDatabase();
        // COLUM_DATA is the nullColumnHack SQLite needs to insert a row when values is empty,
        // although the defaults above always fill it.
        long rowId = db.insert(NotificationEntry.TABLE_NAME, NotificationEntry.COLUM_DATA, values);

        // db.insert returns -1 on failure. A positive row id becomes the row URI, for example
        // .../notifications/5; observers are notified of that URI and it is returned.
        if (rowId > 0) {
            Uri noteUri = ContentUris.withAppendedId(NotificationEntry.CONTENT_ID_URI_BASE, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }

        // Any non-positive row id ends in an SQLException instead of a returned URI.
        throw new SQLException("Failed to insert row into" + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case NOTIFICATION:
                count = db.delete(NotificationEntry.TABLE_NAME, selection, selectionArgs);
                break;
            case NOTIFICATION_ID:
                // For a row URI the id is ANDed with any caller selection: id 5 with "type = ?"
                // gives "_id = 5 AND type = ?". selectionArgs bind only the caller's placeholders.
                String noteId = uri.getPathSegments().get(1);
                count = db.delete(NotificationEntry.TABLE_NAME, NotificationEntry._ID + " = " + noteId + (selection != null
                        ? " AND " + selection : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknow URI" + uri);
        }
        // Observers of the given URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Mirrors delete: the same URI cases, the same id-plus-selection WHERE clause, and an
        // unconditional notifyChange on the URI passed in. The return value is the number of rows
        // changed.
        int count;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case NOTIFICATION:
                count = db.update(NotificationEntry.TABLE_NAME, values, selection, selectionArgs);
                break;
            case NOTIFICATION_ID:
                String noteId = uri.getPathSegments().get(1);
                count = db.update(NotificationEntry.TABLE_NAME, values, NotificationEntry._ID +
                        " = " + noteId + (selection != null ? " AND " + selection : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
