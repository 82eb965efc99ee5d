/*
 * Seed data of the cloud platform stand-in (CloudPlatformServer) for terminal groups and terminals
 * beyond Seed's own: the seeded merchant's parent group carries its tree as the "parent" JSON the
 * group tab parses, with a group tree another merchant granted to it; that tree's terminals (enough
 * for two pages), the grant, and a new terminal in no group that a QR scan adds to a group.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class SeedTerminals {

    /** The terminal in no group: its QR code carries this unique id. */
    static final String NEW_TERMINAL_UNIQUE_ID = "DEV-0104";
    static final int GRANTED_TERMINALS = 17;

    private SeedTerminals() {
    }

    static void load(CloudPlatformServer s) {
        String yesterday = LocalDate.now().minusDays(1).toString();

        // Merchant 2's groups 6 > 7, granted to merchant 1 (granttype set on the granted nodes).
        s.insert("groups", row("id", 6, "pid", 0, "ownerid", 2, "groupname", "合作门店", "type", 1, "granttype", 1, "createddtm", yesterday));
        s.insert("groups", row("id", 7, "pid", 6, "ownerid", 2, "groupname", "合作门店橱窗", "type", 1, "granttype", 1, "createddtm", yesterday));
        s.insert("grants", row("id", 2, "groupid", 6, "fromuserid", 2, "touserid", 1, "nickname", "店长小王", "headimgurl", ""));
        for (int i = 1; i <= GRANTED_TERMINALS; i++) {
            s.insert("devices", row("id", 1100 + i, "deviceid", 1100 + i, "ownerid", 2, "groupid", 7,
                    "devicename", String.format("橱窗屏%02d", i), "uniqueid", "DEV-" + (1100 + i), "onlinestate", i % 3 == 0 ? 1 : 0,
                    "abnormalstate", 0, "networkmodel", "wifi", "wifiNetWork", true, "internettrafficinformation", "100",
                    "thresholdvalue", 2048, "offlinetime", i % 3 == 0 ? yesterday + " 20:00:00" : "", "type", 1));
        }
        // The parent entry (总部) carries the merchant's tree as the group tab reads it: its own
        // groups loaded (no granttype), the granted group 6 collapsed until tapped.
        JsonObject hall = row("text", node(4, 2, "一号门店大厅", 1, 1, true, yesterday, false));
        JsonObject shop1 = row("text", node(2, 1, "一号门店", 2, 1, false, yesterday, false), "children", Collections.singletonList(hall));
        JsonObject shop2 = row("text", node(3, 1, "二号门店", 1, 1, true, yesterday, false));
        JsonObject head = row("text", node(1, 0, "总部", 3, 1, false, yesterday, false), "children", Arrays.asList(shop1, shop2));
        JsonObject granted = row("text", node(6, 0, "合作门店", GRANTED_TERMINALS, 2, false, yesterday, true));
        JsonArray children = new JsonArray();
        children.add(head);
        children.add(granted);
        JsonObject parent = new JsonObject();
        parent.add("children", children);
        s.get("groups", 1L).addProperty("parent", parent.toString());

        // A terminal no merchant has yet (ownerid 0, groupid 0), whose player has a newer version.
        JsonObject setting = s.get("devices", 101L).getAsJsonObject("deviceSetting").deepCopy();
        setting.getAsJsonObject("softversion").addProperty("versioncode", 26);
        setting.getAsJsonObject("softversion").addProperty("softwareversionname", "2.6.0");
        setting.getAsJsonObject("softversion").addProperty("ftpaddress", "/apk/player-2.6.0.apk");
        s.insert("devices", row("id", 104, "deviceSetting", setting, "deviceid", 104, "ownerid", 0, "groupid", 0, "devicename", "新终端",
                "uniqueid", NEW_TERMINAL_UNIQUE_ID, "onlinestate", 0, "abnormalstate", 0, "networkmodel", "wifi",
                "wifiNetWork", true, "internettrafficinformation", "0", "thresholdvalue", 2048, "offlinetime", "", "type", 1));
    }

    private static JsonObject node(long id, long pid, String name, int amount, long owner, boolean leaf, String created, boolean granted) {
        JsonObject node = row("id", id, "pid", pid, "groupname", name, "amount", amount, "ownerid", owner, "leaf", leaf, "createddtm", created);
        if (granted) node.addProperty("granttype", 1);
        return node;
    }
}
