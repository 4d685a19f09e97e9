/*
 * Empty activity subclass that inherits all its behavior from BaseFragmentActivity.
 */
package com.garderex.peach.controller.setting.controller;

import com.garderex.peach.controller.BaseFragmentActivity;

public class PreferenceActivity extends BaseFragmentActivity {
}
