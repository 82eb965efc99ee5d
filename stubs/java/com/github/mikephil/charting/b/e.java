// Stand-in for MPAndroidChart's axis value formatter interface (IAxisValueFormatter), under the
// letter its callers use.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.components.a;

public interface e {
    /** Label text for an axis value (getFormattedValue). */
    String a(float value, a axis);
}
