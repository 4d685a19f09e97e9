/*
 * Contract for building a ToolbarView from a given root view.
 */
package com.garderex.peach.common.controller;

import android.view.View;

import com.garderex.peach.common.view.ToolbarView;

public interface IToolbar {
    ToolbarView configureToolbar(View view);
}
