/*
 * Event value with an event type code and an optional Ware. The IntDef lets lint check the
 * one-argument constructor against FROM_ADAPTER_ITEM and FROM_GOLD_STORE. The no-argument
 * constructor leaves the type at 0, which matches neither constant, until setEventType is called.
 */
package com.garderex.peach.common.event;

import android.support.annotation.IntDef;

import com.garderex.peach.model.Ware;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类功能描述: pop out flower fragment 的event类
 */

public class PopOutFlowerFragmentEvent {

    @IntDef({FROM_ADAPTER_ITEM, FROM_GOLD_STORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PopOutFlowerFragmentEventType {}

    public static final int FROM_ADAPTER_ITEM = 1;
    public static final int FROM_GOLD_STORE = 2;

    private int eventType;
    /**
     * Null until setWare is called; neither constructor sets it.
     */
    private Ware ware;

    public PopOutFlowerFragmentEvent(@PopOutFlowerFragmentEventType int eventType) {
        this.eventType = eventType;
    }

    public PopOutFlowerFragmentEvent() {
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Ware getWare() {
        return ware;
    }

    public void setWare(Ware ware) {
        this.ware = ware;
    }
}
