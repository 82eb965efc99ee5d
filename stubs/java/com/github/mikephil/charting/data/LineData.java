// Stand-in for MPAndroidChart's LineData (the chart's data sets); the members its callers use
// keep their letters.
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

    /** getDataSetCount */
    public int d() {
        return dataSets.size();
    }

    /** getDataSetByIndex; null when there is no such set. */
    public LineDataSet a(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    /** addDataSet */
    public void a(LineDataSet set) {
        if (set != null)
            dataSets.add(set);
    }

    /** removeDataSet, by index; false when there is no such set. */
    public boolean b(int index) {
        if (index < 0 || index >= dataSets.size())
            return false;
        dataSets.remove(index);
        return true;
    }

    /** notifyDataChanged: the sets' bounds are computed again from their entries. */
    public void b() {
        for (LineDataSet set : dataSets)
            set.calcMinMax();
    }

    /** setValueTextColor, for every set's value labels. */
    public void c(int color) {
        valueTextColor = color;
    }

    /** setValueTextSize, in dp. */
    public void b(float size) {
        valueTextSizeDp = size;
    }

    public List<LineDataSet> getDataSets() { return dataSets; }
    public int getValueTextColor() { return valueTextColor; }
    public float getValueTextSizeDp() { return valueTextSizeDp; }
}
