/*
 * Wraps one public int event type; the constructor accepts any int and does not check it against
 * FROM_LOGIN or FROM_VIP.
 */
package com.garderex.peach.common.event;

/**
 * 类功能描述:photo fragment 的事件类
 */

public class PhotoFragmentEvent {

    public static final int FROM_LOGIN = 0;
    public static final int FROM_VIP = 1;
    public int eventType;

    public PhotoFragmentEvent(int eventType) {
        this.eventType = eventType;
    }
}
