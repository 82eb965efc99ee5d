/*
 * Stacks two platform TimePickers in a FrameLayout and switches which one is visible.
 * TimePickerDialog drives it through setCurrentTab, pushes values in with the setters and reads
 * them back after commitInput. Each picker keeps its own values while hidden, so switching tabs
 * loses nothing.
 */
package com.gardetro.mylibrary.modules.materialdaterangepicker.time;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * The picking area of TimePickerDialog: one clock for the start time and one for the end time,
 * of which the current tab's shows.
 */
public class RadialPickerLayout extends FrameLayout {

    private final TimePicker startPicker;
    private final TimePicker endPicker;

    public RadialPickerLayout(Context context) {
        super(context);
        startPicker = new TimePicker(context);
        endPicker = new TimePicker(context);
        // Both children share the frame; only their visibility decides which one is seen.
        addView(startPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(endPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The layout starts on the start-time tab.
        setCurrentTab(0);
    }

    public void setIs24HourView(boolean is24HourView) {
        startPicker.setIs24HourView(is24HourView);
        endPicker.setIs24HourView(is24HourView);
    }

    /** Tab 0 shows the start time, tab 1 the end time. */
    public void setCurrentTab(int tab) {
        // GONE rather than INVISIBLE, so the hidden picker takes no space. Any tab other than 0
        // shows the end time.
        startPicker.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        endPicker.setVisibility(tab == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The deprecated hour and minute accessors take and return Integer; the getters below unbox it
     * to int.
     */
    @SuppressWarnings("deprecation")
    public void setStartTime(int hourOfDay, int minute) {
        startPicker.setCurrentHour(hourOfDay);
        startPicker.setCurrentMinute(minute);
    }

    @SuppressWarnings("deprecation")
    public void setEndTime(int hourOfDay, int minute) {
        endPicker.setCurrentHour(hourOfDay);
        endPicker.setCurrentMinute(minute);
    }

    @SuppressWarnings("deprecation")
    public int getStartHour() {
        return startPicker.getCurrentHour();
    }

    @SuppressWarnings("deprecation")
    public int getStartMinute() {
        return startPicker.getCurrentMinute();
    }

    @SuppressWarnings("deprecation")
    public int getEndHour() {
        return endPicker.getCurrentHour();
    }

    @SuppressWarnings("deprecation")
    public int getEndMinute() {
        return endPicker.getCurrentMinute();
    }

    /** Ends a pending text entry in either picker so its value is the one read. */
    public void commitInput() {
        startPicker.clearFocus();
        endPicker.clearFocus();
    }
}
