// Stand-in for MPAndroidChart's MarkerView: a view inflated from a layout that the chart draws
// above the highlighted point. Subclasses fill it in refreshContent.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {
    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** The chart whose bounds keep the marker on screen. */
    public void setChartView(LineChart chart) {
        chartView = chart;
    }

    public LineChart getChartView() {
        return chartView;
    }

    /** Called with the highlighted entry before each draw; lays the marker out at its new size. */
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    /** Measures the marker at its content's size; the chart calls it after refreshContent too. */
    public void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Draws the marker centred above (posX, posY); it moves below the point or sideways where it
     * would leave the chart.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        float w = getWidth(), h = getHeight();
        // This stub centres the marker above the point and moves it below when it would leave the
        // top. MPAndroidChart instead puts the marker's top-left corner at the point plus an
        // offset, which is zero unless setOffset is called, and only clamps it into the chart.
        float left = posX - w / 2f;
        float top = posY - h;
        if (chartView != null) {
            if (left + w > chartView.getWidth())
                left = chartView.getWidth() - w;
            if (left < 0)
                left = 0;
            if (top < 0)
                top = posY;
            if (top + h > chartView.getHeight())
                top = chartView.getHeight() - h;
        }
        int saveId = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
