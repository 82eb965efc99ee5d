// Stand-in for MPAndroidChart's ColorTemplate, under the letter its callers use.
package com.github.mikephil.charting.h;

import android.graphics.Color;

public class a {
    /** The holo theme's light blue (getHoloBlue). */
    public static int a() {
        return Color.rgb(51, 181, 229);
    }
}
