/*
 * Turns each matching push broadcast into a stored notification row and an in-app event.
 */
package com.garderex.peach.controller.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.controller.MainActivity;
import com.garderex.peach.model.NotificationContract.NotificationEntry;
import com.garderex.peach.model.ReceiverData;

import de.greenrobot.event.EventBus;

/**
 * Receives the LeanCloud pushes whose "action" is ACTION. The push JSON (the intent's
 * "com.avos.avoscloud.Data" extra) is a ReceiverData: its type, text and data {from, feed,
 * comment}. It is stored as a row of the notification provider and handed to MainActivity as an
 * Event(NOTIFICATION), which forwards it to the messages tab (that counts it); then the home tab's
 * red dot is redrawn.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.garderex.peach.action.NOTIFICATION";
    public static final String EXTRA_DATA = "com.avos.avoscloud.Data";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The text and type are stored as they arrive, while the data object is written back out
        // as a JSON string for its column.
        ReceiverData receiverData = JSON.parseObject(intent.getStringExtra(EXTRA_DATA), ReceiverData.class);

        ContentValues values = new ContentValues();
        values.put(NotificationEntry.COLUM_TEXT, receiverData.getText());
        values.put(NotificationEntry.COLUM_TYPE, receiverData.getType());
        values.put(NotificationEntry.COLUM_DATA, JSON.toJSONString(receiverData.getData()));
        // The insert runs before the event is posted, so the row is already in the provider by the
        // time the event goes out.
        context.getContentResolver().insert(NotificationEntry.CONTENT_URI, values);

        EventBus.getDefault().post(new MainActivity.Event(MainActivity.Event.NOTIFICATION, receiverData));
        // This runs last, after both the insert and the post.
        EventHelper.sendTaskUnReadCount();
    }
}
