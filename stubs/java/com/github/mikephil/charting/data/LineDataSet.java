// Stand-in for MPAndroidChart's LineDataSet.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private List<Entry> values;
    private String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115);
    private float lineWidthDp = 1f;
    private float circleRadiusDp = 4f;
    private boolean drawCircleHole = true;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private IValueFormatter valueFormatter;
    private float yMin, yMax, xMin, xMax;

    public LineDataSet(List<Entry> values, String label) {
        this.label = label;
        setValues(values);
    }

    /** Recomputes the set's bounds. */
    public void setValues(List<Entry> values) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        calcMinMax();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    /** The line's colour. */
    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** The colour of the cross lines through a highlighted point. */
    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidthDp = width;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        circleRadiusDp = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    void calcMinMax() {
        // On an empty set this stub ends with yMin at Float.MAX_VALUE and yMax at
        // -Float.MAX_VALUE, so the minimum is above the maximum. MPAndroidChart returns early on
        // an empty set and keeps the bounds it had.
        yMin = xMin = Float.MAX_VALUE;
        yMax = xMax = -Float.MAX_VALUE;
        for (Entry e : values) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    /** The entry whose x is closest to the given x, or null for an empty set. */
    public Entry getEntryForX(float x) {
        Entry best = null;
        for (Entry e : values) {
            // This stub scans every entry, keeps the first of equally close ones and works on
            // unsorted lists. MPAndroidChart does a binary search that expects entries sorted by
            // x.
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))
                best = e;
        }
        return best;
    }

    public List<Entry> getValues() { return values; }
    public int getEntryCount() { return values.size(); }
    public String getLabel() { return label; }
    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }
    public int getColor() { return color; }
    public int getCircleColor() { return circleColor; }
    public int getHighLightColor() { return highLightColor; }
    public float getLineWidthDp() { return lineWidthDp; }
    public float getCircleRadiusDp() { return circleRadiusDp; }
    public boolean isDrawCircleHole() { return drawCircleHole; }
    public boolean isDrawCircles() { return drawCircles; }
    public boolean isDrawValues() { return drawValues; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
}
