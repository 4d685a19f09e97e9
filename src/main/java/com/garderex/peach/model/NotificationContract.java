/*
 * Defines the names shared by the local notification store: the provider authority, content URIs
 * and MIME types, table and column names, the default sort and the type selection.
 * NotificationProvider builds its schema, URI matching and queries from these constants, which
 * keeps both sides in step.
 */
package com.garderex.peach.model;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 本地数据库的表结构设定，推送消息
 */
public final class NotificationContract {

    public static final String AUTHORITY = "com.garderex.provider.Notification";

    public static abstract class NotificationEntry implements BaseColumns {
        public static final String SCHEME = "content://";
        public static final String TABLE_NAME = "notification";
        public static final String PATH_NOTIFICATION = "/notifications";
        public static final String PATH_NOTIFICATION_ID = "/notifications/";
        /**
         * Index of the row id among the URI's path segments: segment 0 is "notifications" and
         * segment 1 is the id, so a path ending in /notifications/7 yields 7.
         */
        public static final int NOTIFICATION_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(
                SCHEME + AUTHORITY + PATH_NOTIFICATION);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(
                SCHEME + AUTHORITY + PATH_NOTIFICATION_ID);

        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(
                SCHEME + AUTHORITY + PATH_NOTIFICATION_ID + "/#");

        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.garderex.notification";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.garderex.notification";

        public static final String COLUM_TYPE = "type";
        /**
         * Type value that the provider's insert stores when the caller supplies none.
         */
        public static final String DEFAULT_COLUM_TYPE = "empty-feed";
        public static final String COLUM_TEXT = "text";
        public static final String COLUM_DATA = "data";
        public static final String COLUM_CREATEDAT = "createdAt";
        public static final String COLUM_MODIFIEDAT = "modifiedAt";

        /**
         * Sorts newest first; createdAt holds epoch milliseconds.
         */
        public static final String DEFAULT_SORT_ORDER = "createdAt DESC";

        /**
         * Single placeholder selection: callers pass the wanted type as the only selection
         * argument.
         */
        public static final String SELECTION_TYPE = COLUM_TYPE + " = ?";

    }
}
