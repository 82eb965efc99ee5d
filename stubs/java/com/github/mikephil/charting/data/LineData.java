// Stand-in for MPAndroidChart's LineData (the chart's data sets).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();
    private int valueTextColor = Color.BLACK;
    private float valueTextSizeDp = 9f;

    public LineData(LineDataSet... sets) {
        Collections.addAll(dataSets, sets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Null when there is no such set. */
    public LineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public void addDataSet(LineDataSet set) {
        if (set != null)
            dataSets.add(set);
    }

    /** By index; false when there is no such set. */
    public boolean removeDataSet(int index) {
        if (index < 0 || index >= dataSets.size())
            return false;
        dataSets.remove(index);
        return true;
    }

    /** The sets' bounds are computed again from their entries. */
    public void notifyDataChanged() {
        for (LineDataSet set : dataSets)
            set.calcMinMax();
    }

    /** For every set's value labels. */
    public void setValueTextColor(int color) {
        // This stub stores the colour once on the data. MPAndroidChart copies it into each set
        // present at the call, so sets added later keep their own colour.
        valueTextColor = color;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSizeDp = size;
    }

    public List<LineDataSet> getDataSets() { return dataSets; }
    public int getValueTextColor() { return valueTextColor; }
    public float getValueTextSizeDp() { return valueTextSizeDp; }
}
