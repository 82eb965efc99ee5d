/*
 * Shows one statistics tab as a line chart: it loads the saved query history for the tab type,
 * makes the first entry current, asks the subclass for the statistics request and plots the
 * subclass-filled data points. Control runs onActivityCreated → loadHistoryList → loadStatistics →
 * refreshChart → redrawChart → updateLineData → loadDataPoints. The history, group and device
 * dialogs, the time tabs and the query screens only change shared fields (historyId, selectMode,
 * dayRange, standardValue, organizationId, deviceId) and then call loadStatistics again. For
 * tabType 0 the chart also draws a flat expected-value line that the user can edit and save to the
 * server.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.lujun.androidtagview.TagContainerLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.gardetro.mylibrary.base.event.EventCallback;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.DGroupSelectActivity;
import com.melrelor.cloudpublishapp.activity.ProgramSelectActivity;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.bean.statistics.HistoryStatistics;
import com.melrelor.cloudpublishapp.bean.statistics.StatisticsDGroup;
import com.melrelor.cloudpublishapp.bean.statistics.StatisticsData;
import com.melrelor.cloudpublishapp.bean.wx.WXRespResult;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.StatisticsApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.upgrade.WeChatShare;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.dialog.HistoryProgramDialog;
import com.melrelor.cloudpublishapp.views.dialog.ShareDialog;
import com.melrelor.cloudpublishapp.views.dialog.StatisticsGroupDialog;
import com.melrelor.cloudpublishapp.views.chart.DayAxisFormatter;
import com.melrelor.cloudpublishapp.views.chart.StaticsMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * Abstract base for the statistics tabs; subclasses supply the chart title, the request, the data
 * points and the marker text, while this class owns the views, dialogs and the reload flow.
 */
public abstract class StatisticsTabFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult; a requestProgram result is forwarded to the group
     * screen under requestGroup, so only a requestGroup result reloads the history list.
     */
    private static final int requestProgram = 10;
    private static final int requestGroup = 11;

    @BindView(R.id.chart_statics)
    LineChart chart_statics;
    @BindView(R.id.tagview_statics)
    TagContainerLayout tagLayout;
    @BindView(R.id.iv_statics_meanvalue_edit)
    protected ImageView iv_meanvalue_edit;
    @BindView(R.id.tabLayout_statics_tab_time)
    TabLayout tabLayoutTime;
    @BindView(R.id.mrl_statics_tab_history_program)
    MaterialRippleLayout mrl_history_program;
    @BindView(R.id.tv_history_program_name)
    TextView tv_program_name;
    @BindView(R.id.tv_history_program_hint)
    TextView tv_program_hint;
    @BindView(R.id.mrl_statics_tab_history_device)
    MaterialRippleLayout mrl_history_device;
    @BindView(R.id.tv_history_device)
    TextView tv_device;

    /**
     * Null means no history entry is current; the time-tab listener then only stores the new range
     * and skips loading.
     */
    protected Long historyId;
    protected Long programId;
    protected Long organizationId;
    protected Long deviceId;
    protected String launchTime;
    protected String shutdownTime;
    /**
     * Number of x positions in the chart. The time tabs set it to 7, 15 or 30, and for tabType 0
     * updateLineData overwrites it with the day count of the server's date range.
     */
    protected int dayRange;
    /**
     * 0 means all terminal groups, 1 one group (uses organizationId and deviceCount), 2 one device
     * (uses deviceId); listeners set it before calling loadStatistics so the request and the
     * response handling see the new mode.
     */
    protected int selectMode;

    /**
     * Y-axis bounds recomputed on every updateLineData from the plotted values, then widened for
     * padding and the expected value.
     */
    private float minValue;
    private float maxValue;

    private StatisticsGroupDialog deviceGroupDialog;
    private HistoryProgramDialog historyDialog;
    private StaticsMarkerView markerView;
    private ShareDialog shareDialog;

    /**
     * Stays false until the history request returns a non-empty list, and goes back to false when
     * the last history entry is deleted; refreshHeaderViews reads it.
     */
    private boolean hasRecords;
    /**
     * Keyed by x index from 0 to dayRange - 1; rebuilt empty just before loadDataPoints, and any
     * index left unset is plotted as 0.
     */
    protected Map<Integer, DataPoint> dataPointMap;
    /**
     * Terminal count handed over by the group dialog; shown in the tags only in selectMode 1.
     */
    private Integer deviceCount;

    /**
     * Taken from the "tabIndex" argument. 0 turns on the range axis, expected line and value edit;
     * 4 hides the device selector, shows percent labels and leaves the y bounds to the chart; 1
     * sends dates without times.
     */
    private int tabType;
    private String tabName;
    private Drawable arrowDrawable;

    /**
     * Formatter caches, one keyed by day count and one by "start end" text, so redraws for the
     * same range reuse one formatter instance.
     */
    private Map<Integer, DayAxisFormatter> dayAxisMap;
    private Map<String, DayAxisFormatter> rangeAxisMap;

    private List<HistoryStatistics> historyList;
    private List<StatisticsDGroup> deviceGroupList;

    protected String unitSuffix = "";
    /**
     * Expected value drawn for tabType 0; reset to 200 on activity creation and whenever an
     * all-groups response carries no value.
     */
    protected int standardValue = 200;

    /**
     * Last successful statistics response; null before the first one, and buildTagList,
     * updateDeviceText, getRangeAxis and showDeviceDialog all read it.
     */
    protected StatisticsData statisticsData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tabType stays 0 and tabName stays null, which ends up in the share
        // title.
        if (getArguments() != null) {
            tabType = getArguments().getInt("tabIndex");
            tabName = getArguments().getString("tabName");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each activity creation starts from a 7-day range, all-groups mode and no current history
        // before any view is set up.
        dayRange = 7;
        selectMode = 0;
        standardValue = 200;
        historyId = null;
        // hasRecords is still false here on a fresh fragment, so the header shows its empty state
        // until the history list arrives.
        refreshHeaderViews();
        setupTimeTabs();

        setupChart(chart_statics);

        // Starts the asynchronous chain; the chart set up just above is filled only when the
        // history and statistics responses come back.
        loadHistoryList();
        bindHistoryClicks();

        // Dialogs are dropped so they are rebuilt from fresh lists the next time they open.
        historyDialog = null;
        deviceGroupDialog = null;
        shareDialog = null;
        launchTime = null;
        shutdownTime = null;

        // Registers for WeChat share results so shareCallback can report a successful share.
        subscribeEvent(WXRespResult.class, shareCallback);
    }

    /**
     * Switches the header between the no-record layout and the selectable layout: with records the
     * hint is aligned right, uses the smaller text and the program and device rows become
     * clickable.
     */
    private void refreshHeaderViews() {
        tv_program_name.setVisibility(hasRecords ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_program_hint.getLayoutParams();
        if (hasRecords)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        else
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv_program_hint.setTextSize(hasRecords ? 12 : 14);
        tv_program_hint.setText(hasRecords ? "点击更换" : "暂无查询记录");
        mrl_history_program.setEnabled(hasRecords);

        // tabType 4 has no device selector, so the row is hidden instead of being restyled.
        if (tabType != 4) {
            tv_device.setTextColor(ContextCompat.getColor(getContext(), hasRecords ? R.color.black1 : R.color.gray_ccc));
            tv_device.setText(hasRecords ? "全部终端组" : "请先点击立即查询");
            if (hasRecords) {
                if (arrowDrawable == null) {
                    // Created once and given bounds here because setCompoundDrawables draws a
                    // drawable using its own bounds.
                    arrowDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_openchoice_n);
                    arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                }
                tv_device.setCompoundDrawables(null, null, arrowDrawable, null);
            }
            else
                tv_device.setCompoundDrawables(null, null, null, null);
            mrl_history_device.setEnabled(hasRecords);
        } else  {
            tv_device.setVisibility(View.GONE);
        }

        // With no records, tags and chart data are cleared so an earlier query's results are not
        // left on screen.
        if (!hasRecords) {
            if (tabType == 0)
                iv_meanvalue_edit.setVisibility(View.GONE);
            tagLayout.removeAllTags();
            tagLayout.setVisibility(View.GONE);
            chart_statics.setData(null);
            chart_statics.invalidate();
        }
    }

    /**
     * tabType 0 has no time tabs because its range comes from the server dates. The listener is
     * attached after the three tabs are added, so the automatic selection of the first added tab
     * does not trigger a load.
     */
    private void setupTimeTabs() {
        if (tabType == 0) {
            tabLayoutTime.setVisibility(View.GONE);
        } else {
            tabLayoutTime.addTab(tabLayoutTime.newTab().setText("近7日"));
            tabLayoutTime.addTab(tabLayoutTime.newTab().setText("近15日"));
            tabLayoutTime.addTab(tabLayoutTime.newTab().setText("近30日"));
            tabLayoutTime.addOnTabSelectedListener(tabListener);
        }
    }
    /**
     * Tab position 0, 1, 2 maps to 7, 15, 30 days; the new range is used by the next request even
     * when no history is current yet.
     */
    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0)
                dayRange = 7;
            else if (tab.getPosition() == 1)
                dayRange = 15;
            else if (tab.getPosition() == 2)
                dayRange = 30;
            if (historyId == null)
                return;
            loadStatistics();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}
    };

    /**
     * Returns a cached formatter per day count, creating it on first use; getDayAxis(7) twice
     * gives the same object.
     */
    protected DayAxisFormatter getDayAxis(int day) {
        if (dayAxisMap == null)
            dayAxisMap = new HashMap<>();
        if (dayAxisMap.containsKey(day))
            return dayAxisMap.get(day);
        DayAxisFormatter formatter = new DayAxisFormatter(day);
        dayAxisMap.put(day, formatter);
        return formatter;
    }

    /**
     * Caches range formatters by the response's start and end text. Any exception, such as
     * statisticsData still being null or the dates failing in the formatter, falls back to a
     * 15-day axis.
     */
    protected DayAxisFormatter getRangeAxis() {
        if (rangeAxisMap == null)
            rangeAxisMap = new HashMap<>();
        try {
            String key = statisticsData.getDateStart() + " " + statisticsData.getDateEnd();
            if (rangeAxisMap.containsKey(key))
                return rangeAxisMap.get(key);
            DayAxisFormatter formatter = new DayAxisFormatter(statisticsData.getDateStart(), statisticsData.getDateEnd());
            rangeAxisMap.put(key, formatter);
            return formatter;
        } catch (Exception e) {
            return getDayAxis(15);
        }
    }

    /**
     * Configures the chart once: horizontal drag and zoom only, a marker whose text comes from the
     * subclass, a legend shown only when getChartTitle is non-empty, and a single left axis.
     * onChartReady runs last so subclasses can override any of these settings.
     */
    private void setupChart(LineChart chart) {
        chart.getDescription().setEnabled(false);

        // 如果没有数据的时候，会显示这个
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(0xFF198CFF);

        //触摸
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        //缩放
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(true);

        //拖动时高亮
        chart.setHighlightPerDragEnabled(true);

        //惯性滚动
        chart.setDragDecelerationEnabled(true);
        //惯性暂缓结束之前的摩擦系数(0～1)
        chart.setDragDecelerationFrictionCoef(0.5f);

        //图表背景
        chart.setBackgroundColor(Color.WHITE);

        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(0xFFE5F2FF);

        // The field is assigned before the callback is attached because markerCallbackListener
        // writes into this same marker's text view.
        markerView = new StaticsMarkerView(getContext(), R.layout.custom_marker_view);
        markerView.setChartView(chart); // For bounds control
        chart.setMarker(markerView); // Set the marker to the chart
        markerView.setCallBack(markerCallbackListener);

        Legend l = chart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(12f);
        l.setTextColor(0xFF737980);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setXOffset(8f);
        l.setDrawInside(false);
        l.setEnabled(!TextUtils.isEmpty(getChartTitle()));

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(0xFF737980);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(0xFF198CFF);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starts from the current dayRange (7 here); updateLineData replaces the formatter once
        // data arrives.
        xAxis.setValueFormatter(getDayAxis(dayRange));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawAxisLine(false);

        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(0xFF198CFF);
        leftAxis.setZeroLineWidth(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGridColor(0xFFCCE6FF);
        leftAxis.setXOffset(10f);

        // With the right axis off, every dataset is bound to the left axis.
        chart.getAxisRight().setEnabled(false);

        onChartReady(chart);
    }

    /**
     * Bridges the marker view to the subclass: each highlighted value, label and attached data
     * object is turned into text by formatMarkerText.
     */
    private StaticsMarkerView.MarkerCallback markerCallbackListener = new StaticsMarkerView.MarkerCallback() {
        @Override
        public void format(float value, String label, Object data) {
            markerView.getTvContent().setText(formatMarkerText(value, label, data));
        }
    };

    /**
     * Clears any highlight before rebuilding so the marker does not stay on an entry from the
     * previous data. The value-edit icon shows only on tabType 0 outside device mode, matching
     * when the expected line is drawn.
     */
    protected void redrawChart() {
        chart_statics.highlightValue(-1f, -1);
        updateLineData();
        chart_statics.invalidate();
        if (tabType == 0)
            iv_meanvalue_edit.setVisibility(selectMode != 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the device label, then the chart, then the tags; a null or empty tag list hides the
     * tag container.
     */
    private void refreshChart() {
        updateDeviceText();
        redrawChart();
        List<String> tags = buildTagList();
        if (tags != null && tags.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setTags(tags);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Device mode returns null, which hides the tags. Example: selectMode 0, three groups, 12
     * devices, tabType 1 gives "3个组" and "12台终端". tabType 0 replaces the terminal tag with the
     * playing-device count. In selectMode 0 this also copies the first group's launch and shutdown
     * times into the shared fields as a side effect.
     */
    protected List<String> buildTagList() {
        if (selectMode == 2)
            return null;
        List<String> list = new ArrayList<>();
        int count = 0;
        if (selectMode == 0) {
            if (statisticsData.getOrganizationrGoupList() != null)
                list.add(statisticsData.getOrganizationrGoupList().size() + "个组");
            count = statisticsData.getDeviceNumber() != null ? statisticsData.getDeviceNumber().intValue() : 0;
            if (statisticsData.getOrganizationrGoupList() != null && statisticsData.getOrganizationrGoupList().size() > 0) {
                StatisticsDGroup group = statisticsData.getOrganizationrGoupList().get(0);
                launchTime = group.getLaunchtime();
                shutdownTime = group.getShutdowntime();
            }
        } else if (selectMode == 1) {
            count = deviceCount == null ? 0 : deviceCount;
        }
        if (tabType == 0) {
            list.add((statisticsData.getPlayDeviceCount() != null ? statisticsData.getPlayDeviceCount().intValue() : 0) + "台正常播放");
        } else {
            list.add(count + "台终端");
        }
        return list;
    }

    /**
     * Shows the single group's name when there is exactly one group, otherwise the all-groups
     * label, and pushes the new group list into an existing dialog. With no groups in the response
     * the label is left as it is.
     */
    private void updateDeviceText() {
        if (statisticsData.getOrganizationrGoupList() == null || statisticsData.getOrganizationrGoupList().size() == 0)
            return;
        tv_device.setText(statisticsData.getOrganizationrGoupList().size() > 1 ? "全部终端组" : statisticsData.getOrganizationrGoupList().get(0).getName());
        if (deviceGroupDialog != null)
            deviceGroupDialog.setData(statisticsData.getOrganizationrGoupList(), deviceGroupListener);
    }

    private void updateLineData() {
        // The axis follows the range in every selectMode, so a group or device keeps its labels
        // when the range changes.
        DayAxisFormatter formatter;
        if (tabType == 0)
            formatter = getRangeAxis();
        else
            formatter = getDayAxis(dayRange);

        //根据返回的时间确认轴
        if (tabType == 0)
            dayRange = formatter.getDayCount();
        // Minimum horizontal zoom scales with the range using int division: 30 days gives 4, 15
        // gives 2, and 7 or fewer gives 1.
        chart_statics.getViewPortHandler().setMinimumScaleX(dayRange < 7 ? 1 : dayRange / 7);
        chart_statics.getXAxis().setValueFormatter(formatter);
        chart_statics.getXAxis().setGranularity(1);

        // The subclass fills the fresh map; the loop then emits exactly dayRange entries. Example:
        // dayRange 7 with points only at 0 (50) and 3 (120) gives values 50,0,0,120,0,0,0, so min
        // is 0 and max is 120.
        dataPointMap = new HashMap<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        loadDataPoints();
        for (int i = 0; i < dayRange; i++) {
            float val = 0;
            Object data = null;
            if (dataPointMap.containsKey(i)) {
                val = dataPointMap.get(i).value;
                data = dataPointMap.get(i).data;
            }
            yVals1.add(new Entry(i, val, data));
            if (i == 0) {
                minValue = val;
                maxValue = val;
            } else {
                if (val < minValue)
                    minValue = val;
                if (val > maxValue)
                    maxValue = val;
            }
        }

        //根据预期值更新一下maxvalue或minvalue
        if (tabType == 0) {
            if (maxValue < standardValue)
                maxValue = standardValue;
            else if (minValue > standardValue)
                minValue = standardValue;
        }

        // Pads the bounds: max grows by getAxisStep, or by 1 when it is 0, and min drops by 10
        // unless it is below 10. Example: max 200, min 35 with the base step 0 gives 200 and 25.
        // tabType 4 never sets these bounds.
        if (tabType != 4) {
            //做一些留白
            maxValue += maxValue == 0 ? 1 : getAxisStep(maxValue);
            minValue = minValue < 10 ? minValue : minValue - 10;

            chart_statics.getAxisLeft().setAxisMaximum(maxValue);
            chart_statics.getAxisLeft().setAxisMinimum(minValue);
        }

        ArrayList<Entry> yVals2 = null;
        //生成预期值数据
        if (tabType == 0 && selectMode != 2) {
            yVals2 = new ArrayList<>();
            for (int i = 0; i < dayRange; i++) {
                yVals2.add(new Entry(i, standardValue));
            }
        }

        // When data already exists the sets are updated in place: set 0 gets the new values, and
        // set 1 (the expected line) is added if absent, relabelled if present, or removed in
        // device mode. Both notify calls are needed so the data and the chart recompute their
        // ranges.
        if (chart_statics.getData() != null && chart_statics.getData().getDataSetCount() > 0) {
            LineDataSet lineSet1 = (LineDataSet) chart_statics.getData().getDataSetByIndex(0);
            lineSet1.setValues(yVals1);

            //处理预期值
            if (tabType == 0) {
                if (selectMode != 2) {
                    LineDataSet lineSet2 = (LineDataSet) chart_statics.getData().getDataSetByIndex(1);
                    if (lineSet2 == null) {
                        lineSet2 = new LineDataSet(yVals2, "预期值(" + standardValue + ")");
                        lineSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
                        lineSet2.setColor(Color.LTGRAY);

                        lineSet2.setLineWidth(1f);
                        lineSet2.setDrawCircles(false);
                        lineSet2.setDrawValues(false);
                        lineSet2.setHighlightEnabled(false);
                        chart_statics.getData().addDataSet(lineSet2);
                    } else {
                        lineSet2.setLabel("预期值(" + standardValue + ")");
                        lineSet2.setValues(yVals2);
                    }
                } else if (chart_statics.getData().getDataSetCount() > 1) {
                    chart_statics.getData().removeDataSet(1);
                }
            }

            chart_statics.getData().notifyDataChanged();
            chart_statics.notifyDataSetChanged();
        } else {
            // First build: a green main series, plus the expected line for tabType 0 outside
            // device mode.
            LineDataSet lineSet1 = new LineDataSet(yVals1, getChartTitle());
            lineSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineSet1.setColor(0xFF00CC66);
            lineSet1.setCircleColor(0xFF00CC66);
            lineSet1.setLineWidth(2f);
            lineSet1.setCircleRadius(4f);
            lineSet1.setHighLightColor(Color.rgb(244, 117, 117));
            lineSet1.setDrawCircleHole(false);

            // tabType 4 prints point values with no decimals, thousands separated, and a trailing
            // percent sign.
            if (tabType == 4)
                lineSet1.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return Utils.formatNumber(value, 0, true) + "%";
                    }
                });

            LineDataSet lineSet2 = null;
            if (tabType == 0 && selectMode != 2) {
                lineSet2 = new LineDataSet(yVals2, "预期值(" + standardValue + ")");
                lineSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineSet2.setColor(Color.LTGRAY);
                lineSet2.setLineWidth(1f);
                lineSet2.setDrawCircles(false);
                lineSet2.setDrawValues(false);
                lineSet2.setHighlightEnabled(false);
            }

            LineData data = new LineData(lineSet1);
            if (tabType == 0 && selectMode != 2)
                data.addDataSet(lineSet2);
            data.setValueTextColor(0xFF00CC66);
            data.setValueTextSize(10f);

            chart_statics.setData(data);
        }
    }

    /**
     * Appends the id to the server's count URL; the share listener passes a history id here.
     */
    protected String getShareUrl(Long deviceId) {
        return AppConfig.ServerConfig.getCountUrl() + deviceId;
    }

    /**
     * throttleFirst ignores further taps within one second, so a quick double tap opens a dialog
     * only once.
     */
    private void bindHistoryClicks() {
        RxView.clicks(mrl_history_program)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        showHistoryDialog();
                    }
                });
        RxView.clicks(mrl_history_device)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        showDeviceDialog();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistics_tab;
    }

    /**
     * Built once with the current history list; later list refreshes reach it through setData in
     * loadHistoryList.
     */
    public void showHistoryDialog() {
        if (historyDialog == null) {
            historyDialog = new HistoryProgramDialog();
            historyDialog.setData(historyList, historyListener);
        }
        historyDialog.show(getChildFragmentManager(), "historyProgramDialog");
    }

    /**
     * Does nothing until an all-groups response has filled deviceGroupList. A new dialog takes its
     * groups from the latest statisticsData.
     */
    public void showDeviceDialog() {
        if (deviceGroupList == null || deviceGroupList.size() == 0)
            return;
        if (deviceGroupDialog == null) {
            deviceGroupDialog = new StatisticsGroupDialog();
            deviceGroupDialog.setData(statisticsData.getOrganizationrGoupList(), deviceGroupListener);
        }
        deviceGroupDialog.show(getChildFragmentManager(), "deviceGroupDialog");
    }

    /**
     * Opens a numeric input prefilled with the current expected value. Empty input and values
     * above 99999 are rejected with a toast; otherwise, for example "250", the int 250 is saved.
     */
    @OnClick(R.id.iv_statics_meanvalue_edit)
    public void meanValueEdit() {
        showFilteredInputDialog("设置预期值", String.valueOf(standardValue), InputType.TYPE_CLASS_NUMBER, null, "确认", "取消", new InputCallback() {
            @Override
            public void onResult(String input) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.show("预警值不能为空");
                    return;
                }
                // Read as a double so that digits past an int's range still give "too large".
                Double value = Double.parseDouble(input);
                if (value > 99999) {
                    ToastUtils.show("预警值太大");
                    return;
                }
                saveMeanValue(value.intValue());
            }
        });
    }

    /**
     * tabType 0 first asks for one program, and onActivityResult then forwards it to group
     * selection; the other tab types go straight to group selection with their type.
     */
    @OnClick(R.id.mrl_statics_tab_query)
    public void query() {
        if (tabType == 0) {
            Intent i = new Intent(getActivity(), ProgramSelectActivity.class);
            i.putExtra("needdata", true);
            i.putExtra("isSingle", true);
            startActivityForResult(i, requestProgram);
        } else {
            Intent i = new Intent(getActivity(), DGroupSelectActivity.class);
            i.putExtra("type", tabType);
            startActivityForResult(i, requestGroup);
        }
    }

    /**
     * Choosing a history entry always returns to all-groups mode before loading it.
     */
    HistoryProgramDialog.HistoryListener historyListener = new HistoryProgramDialog.HistoryListener() {

        @Override
        public void onHistorySelected(HistoryStatistics bean) {
            selectMode = 0;
            historyId = bean.getId();
            programId = bean.getProgrammeid();
            tv_program_name.setText(bean.getName());
            loadStatistics();
        }

        @Override
        public void onShareRequested(Long historyId, String programName) {
            if (shareDialog == null)
                shareDialog = new ShareDialog();
            shareDialog.setShareData(historyId, programName, shareListener).show(getFragmentManager(), "shareDialog");
        }

        // Reads the same historyList that was handed to the dialog. If entries remain and
        // isRefresh is set, the first entry becomes current and is reloaded; with no entries left
        // the header returns to its empty state.
        @Override
        public void onHistoryDeleted(boolean isRefresh) {
            Log.d("StatisticsTab", "onDelHistory, size = " + historyList.size());
            if (historyList.size() > 0) {
                if (!isRefresh) return;
                historyId = historyList.get(0).getId();
                programId = historyList.get(0).getProgrammeid();
                tv_program_name.setText(historyList.get(0).getName());
                loadStatistics();
            } else {
                hasRecords = false;
                historyId = null;
                programId = null;
                refreshHeaderViews();
            }
        }
    };

    /**
     * Each choice sets selectMode and the fields that mode needs before loadStatistics. The device
     * choice qualifies deviceId because the parameter shadows the field.
     */
    StatisticsGroupDialog.GroupSelectListener deviceGroupListener = new StatisticsGroupDialog.GroupSelectListener() {
        @Override
        public void onAllTerminalsSelected(String name) {
            tv_device.setText(name);
            selectMode = 0;
            loadStatistics();
        }

        @Override
        public void onGroupSelected(StatisticsDGroup group, Integer count) {
            selectMode = 1;
            tv_device.setText(group.getName());
            organizationId = group.getOrganizationid();
            launchTime = group.getLaunchtime();
            shutdownTime = group.getShutdowntime();
            deviceCount = count;
            loadStatistics();
        }

        @Override
        public void onDeviceSelected(String deviceName, Long deviceId) {
            tv_device.setText(deviceName);
            selectMode = 2;
            StatisticsTabFragment.this.deviceId = deviceId;
            loadStatistics();
        }
    };

    /**
     * A chosen program is forwarded to group selection under requestGroup. A successful group
     * selection resets to all-groups mode and reloads the history list, which makes its first
     * entry current and loads its statistics.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestProgram && resultCode == Activity.RESULT_OK) {
            ProgramData bean = data.getParcelableExtra("program");
            Intent i = new Intent(getActivity(), DGroupSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("program", bean);
            i.putExtras(bundle);
            i.putExtra("type", tabType);
            startActivityForResult(i, requestGroup);
        } else if (requestCode == requestGroup && resultCode == Activity.RESULT_OK) {
            selectMode = 0;
            loadHistoryList();
        }
    }


    /**
     * Both WeChat options check API support first, share the same page and title "[program]" +
     * tabName, and differ only in the target scene (chat session or timeline). Copy link puts the
     * same URL on the clipboard.
     */
    ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {
        @Override
        public void onWeChatFriendShare(Long historyId, String programName) {
            if (WeChatShare.getInstance().isApiSupported())
                WeChatShare.getInstance().shareWebpage(getShareUrl(historyId), "[" + programName + "]" + tabName,
                        "推广就上示例网\r\nwww.promo.example", SendMessageToWX.Req.WXSceneSession);
            else
                ToastUtils.show("当前微信版本不支持");
        }

        @Override
        public void onWeChatMomentsShare(Long historyId, String programName) {
            if (WeChatShare.getInstance().isApiSupported())
                WeChatShare.getInstance().shareWebpage(getShareUrl(historyId), "[" + programName + "]" + tabName,
                        "推广就上示例网\r\nwww.promo.example", SendMessageToWX.Req.WXSceneTimeline);
            else
                ToastUtils.show("当前微信版本不支持");
        }

        @Override
        public void onCopyLink(Long historyId) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("shareLink", getShareUrl(historyId)));
            ToastUtils.show("链接已复制成功");
        }
    };

    /**
     * Padding added above the largest plotted value; with the base value 0 the maximum changes
     * only when it is 0.
     */
    protected int getAxisStep(float maxValue) {
        return 0;
    }

    /**
     * Requests the saved queries for this tab type. An empty list only dismisses the loading view.
     * A non-empty one enables the header, makes the first entry current and calls loadStatistics,
     * which closes the loading view itself.
     */
    private void loadHistoryList() {
        showLoading("正在加载");
        subscription = ApiClient.create(StatisticsApi.class).getStatisticsGroups(tabType)
                .compose(RxTransformers.<List<HistoryStatistics>>transformResponse())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<HistoryStatistics>>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(List<HistoryStatistics> beans) {
                        historyList = beans;
                        if (beans == null || beans.size() == 0) {
                            dismissLoading();
                            return;
                        }

                        hasRecords = true;
                        refreshHeaderViews();

                        historyId = historyList.get(0).getId();
                        programId = beans.get(0).getProgrammeid();
                        tv_program_name.setText(historyList.get(0).getName());

                        if (historyDialog != null)
                            historyDialog.setData(historyList, historyListener);

                        loadStatistics();
                    }
                });
    }

    /**
     * A null request from the subclass just closes the loading view. Only all-groups responses
     * replace the group list and the expected value ("" gives 200, "180" gives 180), so group and
     * device views keep the all-groups value. A new request replaces the subscription field.
     */
    protected void loadStatistics() {
        Observable<StatisticsData> request = createStatisticsRequest();
        if (request == null) {
            dismissLoading();
            return;
        }

        showLoading("正在加载");
        subscription = request.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<StatisticsData>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onNext(StatisticsData data) {
                dismissLoading();
                statisticsData = data;
                //切换全部终端组时，需要重置一些参数
                if (selectMode == 0) {
                    deviceGroupList = statisticsData.getOrganizationrGoupList();
                    if (!TextUtils.isEmpty(statisticsData.getStandardvalue()))
                        standardValue = Integer.parseInt(statisticsData.getStandardvalue());
                    else
                        standardValue = 200;
                }
                refreshChart();
            }
        });
    }

    /**
     * On success the value is stored locally and the statistics reload; that reload's response
     * closes the loading view, and in all-groups mode it sets standardValue again from the server.
     */
    private void saveMeanValue(final Integer meanValue) {
        showLoading("正在保存预期值");
        subscription = ApiClient.create(StatisticsApi.class).updateStandardValue(historyId, meanValue)
                .compose(RxTransformers.applySchedulers()).subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object t) {
                        standardValue = meanValue;
                        loadStatistics();
                    }
                });
    }

    /**
     * The range ends yesterday and starts dayRange - 1 days before that, so dayRange 7 covers
     * yesterday and the six days before it. %tF gives yyyy-MM-dd; tabType 1 sends bare dates, the
     * others add start-of-day and end-of-day times.
     */
    protected Map<String, String> buildDateParams() {
        Map<String, String> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        String dateEnd = String.format("%tF", calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, -dayRange + 1);
        String dateStart = String.format("%tF", calendar.getTimeInMillis());
        params.put("dateStart", dateStart + (tabType == 1 ? "" : " 00:00:00"));
        params.put("dateEnd", dateEnd + (tabType == 1 ? "" : " 23:59:59"));

        return params;
    }

    /**
     * Only successful share results show a toast; any other result is ignored.
     */
    EventCallback<WXRespResult> shareCallback = new EventCallback<WXRespResult>() {
        @Override
        public void onEvent(WXRespResult respResult) {
            if (respResult.isOK())
                ToastUtils.show("分享成功");
        }
    };


    /**
     * Label of the main series; an empty title also hides the legend.
     */
    protected abstract String getChartTitle();

    /**
     * Must fill dataPointMap from statisticsData using x indices 0 to dayRange - 1; other keys are
     * never read.
     */
    protected abstract void loadDataPoints();

    /**
     * May return null, in which case loadStatistics stops without a request.
     */
    protected abstract Observable<StatisticsData> createStatisticsRequest();

    protected abstract String formatMarkerText(float value, String label, Object data);

    protected void onChartReady(LineChart chart) {}

    /**
     * One plotted point: value is the y value and data is attached to the chart Entry at the same
     * index.
     */
    protected class DataPoint {
        public float value;
        public Object data;

        public DataPoint(float value, Object data) {
            this.value = value;
            this.data = data;
        }
    }
}
