package com.garderex.peach.controller.anchor.controller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dallelix.common.utils.DateUtils;

import java.util.Calendar;

/**
 * Birthday callback. Calendar.set keeps the current time of day, but only the formatted date is
 * stored and shown.
 */
class PersonalInfoFragment$2 implements DatePickerDialog.OnDateSetListener {
  final   PersonalInfoFragment fragment;
  PersonalInfoFragment$2( PersonalInfoFragment fragment) {
    this.fragment=fragment;
  }

  @Override public void onDateSet( DatePicker datePicker, int year, int month, int day) {
    Calendar calendar = Calendar.getInstance();
    // month is zero-based, as in Calendar.
    calendar.set(year, month, day);

    fragment. birthday = DateUtils.dateToString(calendar.getTime(),
      DateUtils.TIME_FORMAT_3);
    fragment.tvAge.setText(fragment. birthday);
  }
}
