/*
 * Statistics of the cloud platform stand-in (CloudPlatformServer): play, watch and online-rate
 * figures computed from its "plays" records, and the share page served under /count/<id>.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.num;
import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;
import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.str;

final class Statistics {

    private Statistics() {
    }

    /**
     * StatisticsData for the devices the fields name: the statistics group under the key "", an
     * organizationid, a deviceid, else all the user's devices; dateStart/dateEnd and programmeid
     * narrow the records.
     */
    static JsonObject of(CloudPlatformServer s, long uid, Map<String, String> p) {
        JsonObject group = p.get("") == null ? null : s.get("statisticsGroups", Long.valueOf(p.get("")));
        List<JsonObject> devices = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        if (group != null) {
            for (JsonElement item : group.getAsJsonArray("statisticsGroupItemList")) {
                JsonObject i = item.getAsJsonObject();
                devices.addAll(i.has("deviceid") ? Collections.singletonList(s.get("devices", num(i, "deviceid")))
                        : s.devicesInGroup(num(i, "organizationid")));
            }
        } else if (p.get("deviceid") != null) {
            devices.add(s.get("devices", Long.valueOf(p.get("deviceid"))));
        } else if (p.get("organizationid") != null) {
            devices.addAll(s.devicesInGroup(Long.valueOf(p.get("organizationid"))));
        } else {
            devices.addAll(s.devicesOf(uid));
        }
        Set<Long> ids = new HashSet<>();
        for (JsonObject d : devices) {
            ids.add(num(d, "id"));
            JsonObject setting = d.getAsJsonObject("deviceSetting");
            items.add(row("name", str(d, "devicename"), "type", 2, "organizationid", num(d, "groupid"),
                    "devicename", str(d, "devicename"), "launchtime", str(setting, "launchTime"), "shutdowntime", str(setting, "shutdownTime")));
        }
        String start = day(p.get("dateStart")), end = day(p.get("dateEnd"));
        String programme = p.get("programmeid");
        long standard = group == null ? 0 : num(group, "standardvalue");

        Map<String, long[]> byDate = new TreeMap<>(); // playcount, watchcount, child, young, man, old, online, devices, exceeding
        for (JsonObject r : s.where("plays", r -> ids.contains(num(r, "deviceid")))) {
            String date = str(r, "date");
            if (!within(date, start, end) || (programme != null && !programme.equals(str(r, "programmeid")))) {
                continue;
            }
            long[] a = byDate.computeIfAbsent(date, k -> new long[9]);
            String[] keys = {"playcount", "watchcount", "child", "young", "man", "old"};
            for (int k = 0; k < keys.length; k++) {
                a[k] += num(r, keys[k]);
            }
            a[6] += r.get("online").getAsBoolean() ? 1 : 0;
            a[7]++;
            a[8] += num(r, "playcount") >= standard ? 1 : 0;
        }

        List<JsonObject> plays = new ArrayList<>(), watches = new ArrayList<>(), rates = new ArrayList<>();
        long[] sum = new long[9];
        for (Map.Entry<String, long[]> e : byDate.entrySet()) {
            long[] a = e.getValue();
            long people = Math.max(1, a[2] + a[3] + a[4] + a[5]);
            plays.add(row("date", e.getKey(), "playMeanCount", (float) a[0] / a[7], "deviceNumber", a[7],
                    "watchMeanCount", (float) a[1] / a[7], "exceedExpectationDeviceNumber", (double) a[8]));
            watches.add(row("date", e.getKey(), "totalCount", a[0], "watchcount", a[1], "childScale", (float) a[2] / people,
                    "youngScale", (float) a[3] / people, "manScale", (float) a[4] / people, "oldScale", (float) a[5] / people));
            rates.add(row("date", e.getKey(), "onlinerate", 100f * a[6] / a[7]));
            for (int k = 0; k < sum.length; k++) {
                sum[k] += a[k];
            }
        }
        long people = Math.max(1, sum[2] + sum[3] + sum[4] + sum[5]);
        long online = devices.stream().filter(d -> num(d, "onlinestate") == 0).count();
        return row("dateStart", p.get("dateStart"), "dateEnd", p.get("dateEnd"), "playDate", byDate.isEmpty() ? null : ((TreeMap<String, long[]>) byDate).lastKey(),
                "totalSum", sum[0], "childTotleScale", percent(sum[2], people), "youngTotleScale", percent(sum[3], people),
                "manTotleScale", percent(sum[4], people), "womanTotleScale", percent(0, people), "oldTotleScale", percent(sum[5], people),
                "organizationrGoupList", items, "programmePlayStatisticsList", plays, "watchcountList", watches,
                "userDeviceOnlinerateList", rates, "onLineDeviceCount", online, "totalDeviceCount", devices.size(),
                "deviceNumber", devices.size(), "playDeviceCount", (float) ids.size(), "exceedExpectationCount", (double) sum[8],
                "standardvalue", String.valueOf(standard));
    }

    /** The page a shared statistics link opens. */
    static String sharePage(CloudPlatformServer s, String id) {
        JsonObject group;
        try {
            group = s.get("statisticsGroups", Long.valueOf(id.replaceAll("[^0-9]", "")));
        } catch (RuntimeException e) {
            return "<html><body><p>统计不存在</p></body></html>";
        }
        JsonObject data = of(s, num(group, "ownerid"), Collections.singletonMap("", String.valueOf(num(group, "id"))));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(str(group, "name"))
                .append("</title></head><body><h1>").append(str(group, "name")).append("</h1><p>播放总数 ")
                .append(num(data, "totalSum")).append("</p><table><tr><th>日期</th><th>总播放</th><th>观看人数</th></tr>");
        for (JsonElement e : data.getAsJsonArray("watchcountList")) {
            JsonObject w = e.getAsJsonObject();
            html.append("<tr><td>").append(str(w, "date")).append("</td><td>").append(num(w, "totalCount"))
                    .append("</td><td>").append(num(w, "watchcount")).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static String day(String value) {
        return value == null ? null : value.trim().split(" ")[0];
    }

    private static boolean within(String date, String start, String end) {
        return (start == null || date.substring(0, Math.min(date.length(), start.length())).compareTo(start) >= 0)
                && (end == null || date.substring(0, Math.min(date.length(), end.length())).compareTo(end) <= 0);
    }

    private static String percent(long part, long whole) {
        return String.format("%.1f%%", 100.0 * part / whole);
    }
}
