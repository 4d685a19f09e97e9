package com.garderex.peach.common.controller;

/**
 * Tells whether a page registers itself to EventBus when it starts
 * and unregisters when it stops.
 */
public interface Eventable {


    /**
     * @return if register normal events
     */
    boolean onRegisterNormalEvent();

    /**
     * @return if register stick events
     */
    boolean onRegisterStickEvent();

}
