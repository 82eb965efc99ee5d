/*
 * Charts daily foot traffic, with gender and age proportions shown in each day's marker and in the
 * summary tags. selectMode picks the scope for both the request endpoint and the query parameters:
 * group, organization or device. loadDataPoints places each day's total on the day axis.
 * buildTagList appends the time window and the overall gender and age ratios to the base tags.
 */
package com.melrelor.cloudpublishapp.fragment;

import com.melrelor.cloudpublishapp.bean.statistics.StatisticsData;
import com.melrelor.cloudpublishapp.bean.statistics.StatisticsWatchCount;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.StatisticsApi;
import com.melrelor.cloudpublishapp.util.FormatUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class WatchCountFragment extends StatisticsTabFragment {

    /**
     * Rounds half up to a whole number, so 12.5 gives 13. new BigDecimal(float) uses the float's
     * exact binary value, so a value stored just under .5 rounds down.
     */
    private int toPercent(float v) {
        BigDecimal bigDecimal = new BigDecimal(v);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    @Override
    protected String formatMarkerText(float i, String chartTitle, Object tag) {
        if (tag == null) {
            // A day without a record gets fixed zero-valued text.
            return "\u603b\u4eba\u6d41\u91cf\uff1a0\n\u7537\u5973\u6bd4\u4f8b\uff1a0%:0%" +
                    "\n\u8001\u5c11\u9752\u6bd4\u4f8b\uff1a0%:0%:0%";
        } else {
            StatisticsWatchCount watch = (StatisticsWatchCount) tag;
            // The man share is truncated and the other share is 100 minus it, for example 0.637
            // giving 63% and 37%. With a zero total the other share is shown as 0%. Age shares are
            // rounded separately, so the three need not add up to 100.
            return "" + watch.getTotalCount() +
                    "" + (int) ((watch.getManScale()) * 100) + "%:" +
                    (watch.getTotalCount() > 0 ? 100 - (int) ((watch.getManScale()) * 100) + "%" : "0%") +
                    "\n\u8001\u5c11\u9752\u6bd4\u4f8b\uff1a" + toPercent((watch.getOldScale()) * 100) + "%:" +
                    toPercent((watch.getChildScale()) * 100) + "%:" +
                    toPercent((watch.getYoungScale()) * 100) + "%";
        }
    }

    @Override
    protected void loadDataPoints() {
        if (statisticsData == null || statisticsData.getWatchcountList() == null) {
            return;
        }
        for (StatisticsWatchCount statisticsWatchCount : statisticsData.getWatchcountList()) {
            // Matches the full date string as given, without splitting at a space.
            Integer index = getDayAxis(dayRange).indexOf(statisticsWatchCount.getDate());
            if (index == null) {
                continue;
            }
            // The y value is the day's total count; duplicate days overwrite earlier entries.
            DataPoint dataPoint = new DataPoint(statisticsWatchCount.getTotalCount(), statisticsWatchCount);
            dataPointMap.put(index, dataPoint);
        }
    }

    @Override
    protected List<String> buildTagList() {
        List<String> tagList = super.buildTagList();
        if (tagList == null) {
            return null;
        }
        if (launchTime != null && shutdownTime != null) {
            // The fields are replaced by their formatted text, and if either fails to format, no
            // time tag is added.
            launchTime = FormatUtils.formatDuration(launchTime);
            shutdownTime = FormatUtils.formatDuration(shutdownTime);
            if (launchTime != null && shutdownTime != null) {
                tagList.add("" + launchTime + "-" + shutdownTime);
            }
        }
        // Ratios and the total appear only when the sum is positive; otherwise three placeholder
        // tags keep the tag count unchanged.
        if (statisticsData != null && statisticsData.getTotalSum() > 0) {
            tagList.add("" + statisticsData.getManTotleScale() + ":" +
                    statisticsData.getWomanTotleScale());
            tagList.add("" + statisticsData.getOldTotleScale() + ":" +
                    statisticsData.getChildTotleScale() + ":" +
                    statisticsData.getYoungTotleScale());
            tagList.add("" + statisticsData.getTotalSum());
        } else {
            tagList.add("");
            tagList.add("");
            tagList.add("");
        }
        return tagList;
    }

    @Override
    protected Observable<StatisticsData> createStatisticsRequest() {
        // Any mode other than 1 or 2 falls back to the group request.
        if (selectMode == 0) {
            return requestGroupStats();
        } else if (selectMode == 1) {
            return requestOrganizationStats();
        } else if (selectMode == 2) {
            return requestDeviceStats();
        } else {
            return requestGroupStats();
        }
    }

    @Override
    protected Map<String, String> buildDateParams() {
        Map<String, String> params = super.buildDateParams();
        // Exactly one scope key is added for modes 0 to 2; any other mode gets only the base
        // params.
        if (selectMode == 0) {
            params.put("", String.valueOf(historyId));
        } else if (selectMode == 1) {
            params.put("organizationid", String.valueOf(organizationId));
        } else if (selectMode == 2) {
            params.put("deviceid", String.valueOf(deviceId));
        }
        return params;
    }

    private Observable<StatisticsData> requestGroupStats() {
        // Each request builds its params from the current selectMode through buildDateParams.
        return ApiClient.create(StatisticsApi.class)
                .getGroupWatchStats(buildDateParams())
                .compose(RxTransformers.applySchedulers())
                .doOnNext(new Action1<StatisticsData>() {
                    @Override
                    public void call(StatisticsData statisticsData) {
                        // 不做额外处理
                    }
                });
    }

    private Observable<StatisticsData> requestOrganizationStats() {
        return ApiClient.create(StatisticsApi.class)
                .getOrganizationWatchStats(buildDateParams())
                .compose(RxTransformers.applySchedulers())
                .doOnNext(new Action1<StatisticsData>() {
                    @Override
                    public void call(StatisticsData statisticsData) {
                        // 不做额外处理
                    }
                });
    }

    private Observable<StatisticsData> requestDeviceStats() {
        return ApiClient.create(StatisticsApi.class)
                .getDeviceWatchStats(buildDateParams())
                .compose(RxTransformers.applySchedulers())
                .doOnNext(new Action1<StatisticsData>() {
                    @Override
                    public void call(StatisticsData statisticsData) {
                        // 不做额外处理
                    }
                });
    }

    @Override
    protected int getAxisStep(float dayRange) {
        // Aims for about four labels: a range of 30 gives a step of 7, and ranges under 4 give a
        // step of 1.
        int step = (int) (dayRange / 4);
        return step < 1 ? 1 : step;
    }

    @Override
    protected String getChartTitle() {
        return "";
    }
}
