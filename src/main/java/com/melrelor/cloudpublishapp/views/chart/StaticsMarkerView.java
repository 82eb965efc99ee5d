/*
 * Each time the chart highlights a point it calls refreshContent, which looks up the highlighted
 * data set's label and passes the y value, that label and the entry's attached data to a
 * MarkerCallback. The callback reaches the text only through getTvContent. With no callback set,
 * the text is left unchanged.
 */
package com.melrelor.cloudpublishapp.views.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrelor.cloudpublishapp.R;

/**
 * The marker over a highlighted point of a statistics chart; its text is set by the callback.
 */
public class StaticsMarkerView extends MarkerView {
    private TextView tvContent;
    private MarkerCallback callBack;

    public StaticsMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain a view with id tvContent that is a TextView; any other
        // view type there fails this cast.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public void setCallBack(MarkerCallback callBack) {
        this.callBack = callBack;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    /**
     * Hands the point's value, its data set's label and the data it carries to the callback.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (callBack != null) {
            String label = null;
            // The label stays null when no chart is attached, the chart has no data or the index
            // has no data set.
            if (getChartView() != null && getChartView().getData() != null) {
                LineDataSet set = getChartView().getData().getDataSetByIndex(highlight.getDataSetIndex());
                label = set == null ? null : set.getLabel();
            }
            callBack.format(e.getY(), label, e.getData());
        }
        // The callback runs before super.refreshContent, so any text it sets is already in place
        // when the base class measures and lays out the marker.
        super.refreshContent(e, highlight);
    }

    public interface MarkerCallback {
        void format(float value, String label, Object data);
    }
}
