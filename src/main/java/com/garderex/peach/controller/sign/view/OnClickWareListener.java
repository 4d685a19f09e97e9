/*
 * Receives the list index of the ware row a user tapped, as reported by GoldListView and
 * VIPListView.
 */
package com.garderex.peach.controller.sign.view;

public interface OnClickWareListener {
    void onClick(int index);
}
