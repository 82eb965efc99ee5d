/*
 * Charts a program's mean play count per day in one of three scopes chosen by selectMode, where 2
 * is a single device. buildDateParams assembles the scope-specific query, createStatisticsRequest
 * sends it to the programme-play endpoint, and loadDataPoints places each record on the range
 * axis. buildTagList extends the base tags with the exceed-expectation count, the play time window
 * and the play date.
 */
package com.melrelor.cloudpublishapp.fragment;

import com.melrelor.cloudpublishapp.bean.statistics.StatisticsData;
import com.melrelor.cloudpublishapp.bean.statistics.StatisticsProgramPlay;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.StatisticsApi;
import com.melrelor.cloudpublishapp.util.FormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ProgramPlayFragment extends StatisticsTabFragment {

    @Override
    protected String formatMarkerText(float i, String chartTitle, Object tag) {
        if (tag == null) {
            // In device mode the empty-day text differs from the other modes.
            return selectMode == 2 ? "" : "" + "";
        } else {
            StatisticsProgramPlay play = (StatisticsProgramPlay) tag;
            // The device count is truncated to an int before display.
            int deviceCount = play.getExceedExpectationDeviceNumber().intValue();
            // A zero mean is written as the literal "0"; otherwise the value's own string form is
            // used.
            String text = "" + (play.getPlayMeanCount() == 0 ? "0" : play.getPlayMeanCount());
            // Device mode shows only the mean; the other modes also append the device count.
            return selectMode == 2 ? text : text + "" + deviceCount + "";
        }
    }

    @Override
    protected void loadDataPoints() {
        if (statisticsData == null || statisticsData.getProgrammePlayStatisticsList() == null) {
            return;
        }
        for (StatisticsProgramPlay statisticsProgramPlay : statisticsData.getProgrammePlayStatisticsList()) {
            String date = statisticsProgramPlay.getDate();
            // Matches on the range axis using the part of the date before the first space; records
            // whose day is not on the axis are skipped.
            Integer index = getRangeAxis().indexOf(date.split(" ")[0]);
            if (index == null) {
                continue;
            }
            // The y value is the mean play count. Duplicate days overwrite earlier entries.
            DataPoint dataPoint = new DataPoint(statisticsProgramPlay.getPlayMeanCount(), statisticsProgramPlay);
            dataPointMap.put(index, dataPoint);
        }
    }

    @Override
    protected List<String> buildTagList() {
        // A null base list means no tags at all, and the extra tags below are skipped too.
        List<String> tagList = super.buildTagList();
        if (tagList == null) {
            return null;
        }
        if (statisticsData.getExceedExpectationCount() != null) {
            tagList.add("" + statisticsData.getExceedExpectationCount().intValue());
        }

        if (launchTime != null && shutdownTime != null) {
            // The fields are replaced by their formatted text, so anything reading launchTime or
            // shutdownTime afterwards sees the formatted form.
            launchTime = FormatUtils.formatDuration(launchTime);
            shutdownTime = FormatUtils.formatDuration(shutdownTime);
            if (launchTime != null && shutdownTime != null) {
                tagList.add("" + launchTime + "-" + shutdownTime);
            } else {
                // If either time fails to format, the fixed placeholder tag is added instead of a
                // range.
                tagList.add("\u64ad\u653e\u65f6\u95f4:\u6682\u65e0");
            }
        } else if (selectMode != 2) {
            // When a time is missing, device mode adds nothing; the other modes add the
            // placeholder.
            tagList.add("\u64ad\u653e\u65f6\u95f4:\u6682\u65e0");
        }

        if (statisticsData != null && statisticsData.getPlayDate() != null) {
            tagList.add("" + statisticsData.getPlayDate());
        } else {
            if (selectMode != 2) {
                // As with the times, device mode omits the placeholder for a missing play date.
                tagList.add("\u64ad\u653e\u65e5\u671f:\u6682\u65e0");
            }
        }
        return tagList;
    }

    @Override
    protected Observable<StatisticsData> createStatisticsRequest() {
        return ApiClient.create(StatisticsApi.class)
                .getProgrammePlayStats(buildDateParams())
                .compose(RxTransformers.applySchedulers())
                .doOnNext(new Action1<StatisticsData>() {
                    @Override
                    public void call(StatisticsData data) {
                        // 不做额外处理
                    }
                });
    }

    @Override
    protected Map<String, String> buildDateParams() {
        Map<String, String> params = null;
        // Reuses the date range carried in the last response when both ends are present; otherwise
        // the base class's range is used.
        if (statisticsData != null && statisticsData.getDateStart() != null && statisticsData.getDateEnd() != null) {
            params = new HashMap<>();
            params.put("dateStart", statisticsData.getDateStart());
            params.put("dateEnd", statisticsData.getDateEnd());
        } else {
            params = super.buildDateParams();
        }
        // The type is the mode plus one, so modes 0, 1 and 2 send 1, 2 and 3.
        params.put("type", String.valueOf(selectMode + 1));
        params.put("programmeid", String.valueOf(programId));
        // historyId goes with the non-device modes, organizationid only with mode 1, and deviceid
        // only with mode 2.
        if (selectMode != 2) {
            params.put("", String.valueOf(historyId));
        }
        if (selectMode == 1) {
            params.put("organizationid", String.valueOf(organizationId));
        }
        if (selectMode == 2) {
            params.put("deviceid", String.valueOf(deviceId));
        }
        return params;
    }

    @Override
    protected int getAxisStep(float dayRange) {
        // Aims for about five labels: a range of 30 gives a step of 6, and a range of 4 truncates
        // to 0, which is raised to 1.
        int step = (int) (dayRange / 5);
        return step < 1 ? 1 : step;
    }

    @Override
    protected String getChartTitle() {
        return "";
    }
}
