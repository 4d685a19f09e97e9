package com.garderex.peach.common.event;

/**
 * Marker event with no fields: the personal detail page redraws its name rows when it receives
 * one.
 */
public class PersonalDetailFragmentEvent {
}
