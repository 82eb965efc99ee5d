/*
 * Statistics of the cloud platform stand-in (CloudPlatformServer): play, watch and online-rate
 * figures computed from its "plays" records (one per terminal and day: plays, watchers, online), and the share page served under /count/<id>.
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
     * StatisticsData for the devices the fields name: a deviceid, else an organizationid, else the
     * statistics group under the key "", else all the user's devices; dateStart/dateEnd and
     * programmeid narrow the records. Each day's point comes from that day's records of those
     * devices: plays (playcount), watches (watchcount, man, child, young, old) and online (online).
     */
    static JsonObject of(CloudPlatformServer s, long uid, Map<String, String> p) {
        JsonObject group = p.get("") == null ? null : s.get("statisticsGroups", Long.valueOf(p.get("")));
        List<JsonObject> devices = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        if (p.get("deviceid") != null) {
            JsonObject d = s.get("devices", Long.valueOf(p.get("deviceid")));
            devices.add(d);
            items.add(item(s, str(d, "devicename"), 2, num(d, "groupid"), d));
        } else if (p.get("organizationid") != null) {
            long org = Long.valueOf(p.get("organizationid"));
            devices.addAll(s.devicesInGroup(org));
            items.add(item(s, str(s.get("groups", org), "groupname"), 1, org, null));
        } else if (group != null) {
            for (JsonElement e : group.getAsJsonArray("statisticsGroupItemList")) {
                JsonObject i = e.getAsJsonObject();
                long deviceId = num(i, "deviceid") != 0 ? num(i, "deviceid") : num(i, "type") == 2 ? num(i, "id") : 0;
                if (deviceId != 0) {
                    JsonObject d = s.get("devices", deviceId);
                    devices.add(d);
                    items.add(item(s, str(d, "devicename"), 2, num(d, "groupid"), d));
                } else {
                    devices.addAll(s.devicesInGroup(num(i, "organizationid")));
                    items.add(item(s, str(s.get("groups", num(i, "organizationid")), "groupname"), 1, num(i, "organizationid"), null));
                }
            }
        } else {
            devices.addAll(s.devicesOf(uid));
            for (JsonObject g : s.where("groups", g -> num(g, "ownerid") == uid && num(g, "pid") == 0)) {
                items.add(item(s, str(g, "groupname"), 1, num(g, "id"), null));
            }
        }
        Set<Long> ids = new HashSet<>();
        for (JsonObject d : devices) {
            ids.add(num(d, "id"));
        }
        String start = day(p.get("dateStart")), end = day(p.get("dateEnd"));
        String programme = p.get("programmeid");
        long standard = group == null || !group.has("standardvalue") ? 200 : num(group, "standardvalue");

        Map<String, long[]> byDate = new TreeMap<>(); // playcount, watchcount, child, young, man, old, online, records, exceeding
        Set<Long> playing = new HashSet<>(), exceeding = new HashSet<>();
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
            playing.add(num(r, "deviceid"));
            if (num(r, "playcount") >= standard) {
                exceeding.add(num(r, "deviceid"));
            }
        }

        List<JsonObject> plays = new ArrayList<>(), watches = new ArrayList<>(), rates = new ArrayList<>();
        long[] sum = new long[9];
        for (Map.Entry<String, long[]> e : byDate.entrySet()) {
            long[] a = e.getValue();
            long ages = Math.max(1, a[2] + a[3] + a[5]), people = Math.max(1, a[1]);
            plays.add(row("date", e.getKey(), "playMeanCount", (float) a[0] / a[7], "deviceNumber", a[7],
                    "watchMeanCount", (float) a[1] / a[7], "exceedExpectationDeviceNumber", (double) a[8]));
            watches.add(row("date", e.getKey(), "totalCount", a[1], "watchcount", a[1], "childScale", (float) a[2] / ages,
                    "youngScale", (float) a[3] / ages, "manScale", Math.min(1f, (float) a[4] / people), "oldScale", (float) a[5] / ages));
            rates.add(row("date", e.getKey(), "onlinerate", (float) a[6] / a[7]));
            for (int k = 0; k < sum.length; k++) {
                sum[k] += a[k];
            }
        }
        long ages = Math.max(1, sum[2] + sum[3] + sum[5]), people = Math.max(1, sum[1]), man = Math.min(sum[4], sum[1]);
        long online = devices.stream().filter(d -> num(d, "onlinestate") == 0).count();
        return row("dateStart", p.get("dateStart"), "dateEnd", p.get("dateEnd"), "playDate", byDate.isEmpty() ? null : ((TreeMap<String, long[]>) byDate).lastKey(),
                "totalSum", sum[1], "childTotleScale", percent(sum[2], ages), "youngTotleScale", percent(sum[3], ages),
                "manTotleScale", percent(man, people), "womanTotleScale", percent(sum[1] - man, people), "oldTotleScale", percent(sum[5], ages),
                "organizationrGoupList", items, "programmePlayStatisticsList", plays, "watchcountList", watches,
                "userDeviceOnlinerateList", rates, "onLineDeviceCount", online, "totalDeviceCount", devices.size(),
                "deviceNumber", devices.size(), "playDeviceCount", (float) playing.size(), "exceedExpectationCount", (double) exceeding.size(),
                "standardvalue", group == null || !group.has("standardvalue") ? null : String.valueOf(standard));
    }

    /** One entry of organizationrGoupList: a group, or a terminal (type 2); times of day from its setting. */
    private static JsonObject item(CloudPlatformServer s, String name, int type, long org, JsonObject device) {
        JsonObject setting = (device != null ? device : s.get("groups", org)).getAsJsonObject("deviceSetting");
        return row("id", device == null ? org : num(device, "id"), "name", name, "type", type, "organizationid", org,
                "devicename", device == null ? null : str(device, "devicename"),
                "launchtime", setting == null ? null : str(setting, "launchTime"), "shutdowntime", setting == null ? null : str(setting, "shutdownTime"));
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
                .append("</title></head><body><h1>").append(str(group, "name")).append("</h1><p>总人流量 ")
                .append(num(data, "totalSum")).append("</p><table><tr><th>日期</th><th>人流量</th><th>观看人数</th></tr>");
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
