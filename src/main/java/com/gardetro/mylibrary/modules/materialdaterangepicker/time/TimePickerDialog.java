/*
 * Keeps the two times, the tab and the titles in fields so they can be set before any view exists.
 * onCreateDialog builds the tab row and a RadialPickerLayout from those fields inside an
 * AlertDialog. Each setter updates its field and, while the views exist, the views as well. OK
 * runs onConfirm, which commits typed input, reads both pickers back into the fields and calls the
 * listener. onDestroyView drops the view references, so later setters only touch the fields.
 */
package com.gardetro.mylibrary.modules.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a start time and an end time on two tabs and hands both to the listener when confirmed.
 * The times and the tab set before show() are what the dialog opens with; cancelling reports
 * nothing.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDayStart, int minuteStart, int hourOfDayEnd, int minuteEnd);
    }

    private static final int TAB_SELECTED_COLOR = 0xFF1E88E5;
    private static final int TAB_NORMAL_COLOR = 0xFF888888;

    private OnTimeSetListener listener;
    private boolean is24HourMode;
    private int startHour, startMinute, endHour, endMinute;
    private int currentTab;
    private String startTitle = "";
    private String endTitle = "";

    /**
     * pickerLayout and tabViews are non-null together, from onCreateDialog until onDestroyView;
     * setCurrentTab relies on this when it checks only pickerLayout.
     */
    private RadialPickerLayout pickerLayout;
    private TextView[] tabViews;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.is24HourMode = is24HourMode;
        dialog.setStartTime(hourOfDay, minute);
        // The end time starts equal to the start time until setEndTime is called.
        dialog.setEndTime(hourOfDay, minute);
        return dialog;
    }

    public void setTabTitles(String startTitle, String endTitle) {
        this.startTitle = startTitle;
        this.endTitle = endTitle;
        // Before onCreateDialog the titles are only stored; they are applied when the tabs are
        // built.
        if (tabViews != null) {
            tabViews[0].setText(startTitle);
            tabViews[1].setText(endTitle);
        }
    }

    public void setStartTime(int hourOfDay, int minute) {
        startHour = hourOfDay;
        startMinute = minute;
        if (pickerLayout != null) pickerLayout.setStartTime(hourOfDay, minute);
    }

    public void setEndTime(int hourOfDay, int minute) {
        endHour = hourOfDay;
        endMinute = minute;
        if (pickerLayout != null) pickerLayout.setEndTime(hourOfDay, minute);
    }

    /** 0 is the start time's tab, 1 the end time's. */
    public void setCurrentTab(int tab) {
        // Any value other than 0 selects the end tab; for example, 5 or -1 both become 1.
        currentTab = tab == 0 ? 0 : 1;
        if (pickerLayout != null) {
            pickerLayout.setCurrentTab(currentTab);
            for (int i = 0; i < tabViews.length; i++) {
                // The selected tab gets TAB_SELECTED_COLOR in bold, the other gets
                // TAB_NORMAL_COLOR at normal weight.
                tabViews[i].setTextColor(i == currentTab ? TAB_SELECTED_COLOR : TAB_NORMAL_COLOR);
                tabViews[i].setTypeface(null, i == currentTab ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 12dp to pixels for the current density; for example, 24 px at a density of 2.0.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics()));
        tabViews = new TextView[2];
        String[] titles = {startTitle, endTitle};
        for (int i = 0; i < 2; i++) {
            // Copied to a final local so that each click listener keeps its own tab index.
            final int tab = i;
            TextView tabView = new TextView(context);
            tabView.setText(titles[i]);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(tab);
                }
            });
            // Zero width with weight 1 gives each of the two tabs half the row.
            tabs.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tabView;
        }
        content.addView(tabs);

        pickerLayout = new RadialPickerLayout(context);
        pickerLayout.setIs24HourView(is24HourMode);
        pickerLayout.setStartTime(startHour, startMinute);
        pickerLayout.setEndTime(endHour, endMinute);
        content.addView(pickerLayout);
        // Called after pickerLayout exists so the stored tab's visibility and colors are applied.
        setCurrentTab(currentTab);

        // Cancel has a null listener and just dismisses, so onTimeSet is not called.
        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onConfirm() {
        // Commits first so that a value still being typed is the one read.
        pickerLayout.commitInput();
        // Written back to the fields so that a later onCreateDialog opens with the confirmed
        // times.
        startHour = pickerLayout.getStartHour();
        startMinute = pickerLayout.getStartMinute();
        endHour = pickerLayout.getEndHour();
        endMinute = pickerLayout.getEndMinute();
        // Without a listener the times are only stored.
        if (listener != null) {
            listener.onTimeSet(pickerLayout, startHour, startMinute, endHour, endMinute);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setters called while no view exists update only the fields.
        pickerLayout = null;
        tabViews = null;
    }
}
