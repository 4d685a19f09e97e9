/*
 * Event object passed over EventBus between the video bar controllers and their listeners.
 * eventType holds one of the constants, and the other fields are filled only for the events that
 * use them.
 */
package com.garderex.peach.controller.album.controller;

public class VideoBarEvent {

    public static final int EVENT_HIDE_KEYBOARD = 1;
    public static final int EVENT_CLEAR_EDITTEXT = 2;
    public static final int EVENT_SEND_DANMAKU = 3;
    public static final int EVENT_INPUT_VIEW_FOCUS = 4;
    public static final int EVENT_UPDATE_FAVOR_COUNT = 5;
    public static final int EVENT_PAUCE = 6;
    public static final int EVENT_SEEK_BACK = 7;

    public int eventType;
    /**
     * Set only for danmaku events in the shown code.
     */
    private String mCommentStr;
    /**
     * isFavor and favorCount are filled for EVENT_UPDATE_FAVOR_COUNT.
     */
    public boolean isFavor;
    public int favorCount;

    public VideoBarEvent(int eventType) {
        this.eventType = eventType;
    }

    public String getCommentStr() {
        return mCommentStr;
    }

    public void setCommentStr(String commentStr) {
        this.mCommentStr = commentStr;
    }

}
