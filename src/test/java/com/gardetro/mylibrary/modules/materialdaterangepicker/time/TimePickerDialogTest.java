/*
 * A Robolectric test of the two-tab TimePickerDialog. It opens the dialog on the start tab with a
 * start of 8:30 and an end of 22:00, switches to the end tab by clicking the view that shows its
 * title, changes the visible TimePicker to 23:45 and confirms. The listener must then report the
 * unchanged start and the edited end as "8:30-23:45".
 */
package com.gardetro.mylibrary.modules.materialdaterangepicker.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @Test
    @SuppressWarnings("deprecation")
    public void confirmReportsTheStartAndTheEndTime() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The listener copies its four values here, so the assert can read them after the confirm
        // click.
        final int[] result = new int[4];
        TimePickerDialog picker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hS, int mS, int hE, int mE) {
                result[0] = hS;
                result[1] = mS;
                result[2] = hE;
                result[3] = mE;
            }
        }, 0, 0, true);
        picker.setTabTitles("开机时间", "关机时间");
        picker.setStartTime(8, 30);
        picker.setEndTime(22, 0);
        picker.setCurrentTab(0);
        // show only commits a fragment transaction; executePendingTransactions runs it, so
        // getDialog() returns the created dialog.
        picker.show(activity.getFragmentManager(), "Timepickerdialog");
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        View root = dialog.getWindow().getDecorView();

        // The dialog's whole view tree is flattened once, and this same list serves both the tab
        // search and the picker search.
        List<View> found = new ArrayList<>();
        collect(root, found);
        for (View v : found) {
            // Clicks every TextView showing the end tab's title, which switches the dialog to the
            // end tab.
            if (v instanceof TextView && "关机时间".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        TimePicker shown = null;
        for (View v : found) {
            // The last visible TimePicker in tree order wins. If none is visible, shown stays null
            // and the assert below fails with a NullPointerException.
            if (v instanceof TimePicker && v.getVisibility() == View.VISIBLE) {
                shown = (TimePicker) v;
            }
        }
        // The end tab's picker must start at 22, the hour set by setEndTime.
        assertEquals(22, (int) shown.getCurrentHour());
        shown.setCurrentHour(23);
        shown.setCurrentMinute(45);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so the listener has been called before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8:30-23:45", result[0] + ":" + result[1] + "-" + result[2] + ":" + result[3]);
    }

    private static void collect(View view, List<View> out) {
        // Pre-order walk: each parent is added before its children.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
