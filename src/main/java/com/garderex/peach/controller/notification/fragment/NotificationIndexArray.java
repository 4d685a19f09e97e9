package com.garderex.peach.controller.notification.fragment;

import android.util.SparseArray;

final class NotificationIndexArray extends SparseArray<String> {
    NotificationIndexArray() {
        put(0, "task-feed");
        put(1, "comment-feed");
        put(2, "like-feed");
        put(3, "flower-feed");
    }
}
