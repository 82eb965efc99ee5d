/*
 * Plots each day's device online rate as a percentage on the statistics line chart. The inherited
 * statisticsData feeds loadDataPoints, which turns each rate record into a DataPoint keyed by its
 * day's axis index. The same data feeds buildTagList, which summarises the device counts. Each
 * DataPoint keeps its record as the tag that formatMarkerText reads back. Requests go to the group
 * online-rate endpoint with the base date params plus historyId.
 */
package com.melrelor.cloudpublishapp.fragment;

import com.melrelor.cloudpublishapp.bean.statistics.StatisticsData;
import com.melrelor.cloudpublishapp.bean.statistics.StatisticsOnlineRate;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.StatisticsApi;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class OnlineRateFragment extends StatisticsTabFragment {
    /**
     * Holds the same list reference read from statisticsData; only loadDataPoints assigns it.
     */
    private List<StatisticsOnlineRate> onlineRates;

    @Override
    protected String formatMarkerText(float i, String chartTitle, Object tag) {
        if (tag == null) {
            return "";
        }
        return "" + (int) (((StatisticsOnlineRate) tag).getOnlinerate() * 100);
    }

    @Override
    protected String getChartTitle() {
        return "";
    }

    @Override
    protected void onChartReady(LineChart chart) {
        // The axis runs to 108, leaving 8 units above 100. Labels above 100 are blanked by the
        // formatter below, so the visible scale still reads 0 to 100%.
        chart.getAxisLeft().setAxisMaximum(100 + 8f);
        chart.getAxisLeft().setAxisMinimum(0f);
        // Granularity 5 keeps the interval between axis labels at no less than 5.
        chart.getAxisLeft().setGranularity(5);
        chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                if (v > 100) {
                    return "";
                }
                // Formats with zero decimals and thousands separators, so 85.0 becomes "85%".
                return Utils.formatNumber(v, 0, true) + "%";
            }
        });
    }

    @Override
    protected void loadDataPoints() {
        if (statisticsData == null || statisticsData.getUserDeviceOnlinerateList() == null) {
            return;
        }
        onlineRates = statisticsData.getUserDeviceOnlinerateList();
        for (StatisticsOnlineRate onlineRate : onlineRates) {
            // Keeps only the text before the first space, so a day-plus-time value matches the day
            // labels of the axis.
            String dateStart = onlineRate.getDate().split(" ")[0];
            Integer index = getDayAxis(dayRange).indexOf(dateStart);
            if (index == null) {
                continue;
            }
            // Uses the same truncation as the marker text, so the plotted point and its marker
            // agree.
            int value = (int) (onlineRate.getOnlinerate() * 100);
            // A later record for the same day replaces the earlier one in the map.
            dataPointMap.put(index, new DataPoint(value, onlineRate));
        }
    }

    @Override
    protected List<String> buildTagList() {
        if (statisticsData == null ||
                statisticsData.getOnLineDeviceCount() == null ||
                statisticsData.getTotalDeviceCount() == null) {
            // Returns null rather than an empty list when either count is missing.
            return null;
        }
        List<String> tagList = new ArrayList<>();
        tagList.add("" + statisticsData.getOnLineDeviceCount() + "" + statisticsData.getTotalDeviceCount() + "");
        return tagList;
    }

    @Override
    protected Observable<StatisticsData> createStatisticsRequest() {
        return ApiClient.create(StatisticsApi.class)
                .getGroupOnlineRateStats(buildDateParams())
                .compose(RxTransformers.applySchedulers());
    }

    @Override
    protected Map<String, String> buildDateParams() {
        Map<String, String> params = super.buildDateParams();
        // Mutates the map returned by the base class, so that map must be mutable.
        params.put("", String.valueOf(historyId));
        return params;
    }
}
