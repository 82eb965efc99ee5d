/*
 * Seed data of the cloud platform stand-in (CloudPlatformServer) for the programme screens: two
 * more programmes of the seeded merchant with a layout in the form the app's ProgramXmlHandler
 * reads, and the terminals that play one of them, under two validity periods.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class SeedProgrammes {

    /** Four windows: a video, a picture, a clock and a marquee; the pictures are in the file store under show. */
    static String layoutXml(String show) {
        return "<program width=\"1920\" height=\"1080\" backgroundColor=\"#202020\">"
                + "<window type=\"VIDEO\" x=\"0\" y=\"0\" width=\"1280\" height=\"810\"><video url=\"" + show + "v1.mp4\" thumbnailUrl=\"" + show + "p2.png\"/></window>"
                + "<window type=\"GALLERY\" x=\"1280\" y=\"0\" width=\"640\" height=\"540\"><picture url=\"" + show + "p1.png\" thumbnailUrl=\"" + show + "p1.png\"/></window>"
                + "<window type=\"DATATIME\" x=\"1280\" y=\"540\" width=\"640\" height=\"270\" mode=\"0\"/>"
                + "<window type=\"MARQUEE\" x=\"0\" y=\"810\" width=\"1920\" height=\"270\" content=\"欢迎光临\" speed=\"2\"/>"
                + "</program>";
    }

    private SeedProgrammes() {
    }

    static void load(CloudPlatformServer s) {
        String today = LocalDate.now().toString(), lastWeek = LocalDate.now().minusDays(7).toString();
        programme(s, 203, "门店形象", 60, 10485760);
        programme(s, 204, "节日海报", 20, 2097152);
        // 203 plays on the hall and window screens for a month, and on the till screen since last week
        String end = LocalDate.now().plusDays(30) + " 23:59:59";
        s.insert("issues", row("id", 304, "programmeid", 203, "deviceid", 101, "state", 1, "issuetime", today + " 09:00:00",
                "starttime", today + " 00:00:00", "endtime", end, "playCount", 12));
        s.insert("issues", row("id", 305, "programmeid", 203, "deviceid", 103, "state", 0, "issuetime", today + " 09:00:00",
                "starttime", today + " 00:00:00", "endtime", end, "playCount", 0));
        s.insert("issues", row("id", 306, "programmeid", 203, "deviceid", 102, "state", 1, "issuetime", lastWeek + " 09:00:00",
                "starttime", lastWeek + " 00:00:00", "endtime", end, "playCount", 300));
    }

    private static void programme(CloudPlatformServer s, long id, String name, int playtime, long size) {
        JsonObject p = s.get("programmes", 201L).deepCopy();
        p.addProperty("id", id);
        p.addProperty("describeid", id);
        p.addProperty("programmename", name);
        p.addProperty("playtime", playtime);
        p.addProperty("materialtotalsize", size);
        String xml = layoutXml(s.show);
        p.add("programmeDescribe", row("previewcontent", xml, "content", xml));
        s.insert("programmes", p);
    }
}
