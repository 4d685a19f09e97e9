/*
 * Contract for screens that set up tabs and a view pager.
 */
package com.garderex.peach.common.controller;

public interface ITabHolder {

    void initTabLayout();

    int getMaxTabCount();

    void initViewpager();
}
