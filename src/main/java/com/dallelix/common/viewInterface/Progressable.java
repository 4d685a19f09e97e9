/*
 * Lets a caller show or hide a screen's loading view.
 */
package com.dallelix.common.viewInterface;

/**
 * A screen that can show and hide its loading view.
 */
public interface Progressable {
    void changeLoadingView(boolean show);
}
