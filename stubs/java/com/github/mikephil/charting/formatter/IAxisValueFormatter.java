// Stand-in for MPAndroidChart's IAxisValueFormatter: the text of an axis label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    /** Label text for an axis value. */
    String getFormattedValue(float value, AxisBase axis);
}
