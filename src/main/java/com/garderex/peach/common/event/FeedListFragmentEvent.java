/*
 * Empty marker class with no fields; its type alone is the information.
 */
package com.garderex.peach.common.event;

public class FeedListFragmentEvent {
}
