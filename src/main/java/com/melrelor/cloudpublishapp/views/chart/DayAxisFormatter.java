/*
 * Builds a list of consecutive "yyyy-MM-dd" day strings, either from a count ending yesterday or
 * from a start and an end date, and serves it as a chart's x axis. An entry's x is an index into
 * the list: indexOf maps a day from the data to its index, and getFormattedValue turns an axis
 * value back into an "MM-dd" label.
 */
package com.melrelor.cloudpublishapp.views.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * X axis of a statistics chart: one index per day, labelled "MM-dd". Index 0 is the first day.
 */
public class DayAxisFormatter implements IAxisValueFormatter {
    private final List<String> days = new ArrayList<>();

    /**
     * That many days ending yesterday, the range StatisticsTabFragment.buildDateParams asks for.
     */
    public DayAxisFormatter(int dayCount) {
        Calendar calendar = Calendar.getInstance();
        // Steps back dayCount + 1 days because the loop adds a day before each format. For
        // example, with 7 days on the 10th it moves to the 2nd and then adds the 3rd through the
        // 9th.
        calendar.add(Calendar.DATE, -dayCount - 1);
        for (int i = 0; i < dayCount; i++) {
            calendar.add(Calendar.DATE, 1);
            // %tF gives ISO yyyy-MM-dd, the same form that indexOf looks up.
            days.add(String.format("%tF", calendar.getTimeInMillis()));
        }
    }

    /**
     * Every day from start to end, both included; either may carry a time after the date
     * ("yyyy-MM-dd HH:mm:ss").
     */
    public DayAxisFormatter(String start, String end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDay(start));
        String last = String.format("%tF", parseDay(end));
        String day = String.format("%tF", calendar.getTimeInMillis());
        // Same-length ISO dates sort the same way as text and as time, so a plain string
        // comparison decides their order.
        if (day.compareTo(last) > 0)
            throw new IllegalArgumentException("dateStart after dateEnd: " + start + " " + end);
        // Both ends are included: a start on the 30th of a 31-day month and an end on the 1st
        // yield three days.
        while (day.compareTo(last) <= 0) {
            days.add(day);
            calendar.add(Calendar.DATE, 1);
            day = String.format("%tF", calendar.getTimeInMillis());
        }
    }

    private static java.util.Date parseDay(String value) {
        try {
            // Only the first 10 characters are parsed, so any time part is ignored; a trimmed
            // value shorter than 10 characters throws from substring before parsing.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.trim().substring(0, 10));
        } catch (ParseException e) {
            throw new IllegalArgumentException(value, e);
        }
    }

    public int getDayCount() {
        return days.size();
    }

    /**
     * Index of a "yyyy-MM-dd" day, or null when the axis does not hold it.
     */
    public Integer indexOf(String day) {
        int index = days.indexOf(day);
        return index < 0 ? null : index;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds to the nearest index, so 2.4 labels index 2; values outside the list get an empty
        // label.
        int index = Math.round(value);
        if (index < 0 || index >= days.size())
            return "";
        // substring(5) drops "yyyy-", which leaves "MM-dd".
        return days.get(index).substring(5);
    }
}
