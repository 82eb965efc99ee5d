// Stand-in for MPAndroidChart's data value formatter interface (IValueFormatter), under the
// letter its callers use.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.h.l;

public interface g {
    /** Text drawn next to a data point (getFormattedValue). */
    String a(float value, Entry entry, int dataSetIndex, l viewPortHandler);
}
