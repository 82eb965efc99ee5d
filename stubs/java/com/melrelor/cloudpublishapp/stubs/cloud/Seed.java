/*
 * Seed data of the cloud platform stand-in (CloudPlatformServer): one row per call below, field
 * names as the app's beans read them (times of day in seconds). Add rows here to extend the data set; ids below 10000 are
 * free for seeds (new rows get higher ids).
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class Seed {

    /** The seeded merchant: log in with this phone and password; cash password as below. */
    static final String PHONE = "13800000001", PASSWORD = "123456", CASH_PASSWORD = "6543";

    static final String PREVIEW_XML = "<program width=\"1920\" height=\"1080\">"
            + "<window type=\"VIDEO\" x=\"0\" y=\"0\" width=\"1920\" height=\"810\"/>"
            + "<window type=\"MARQUEE\" x=\"0\" y=\"810\" width=\"1920\" height=\"270\"/></program>";

    private Seed() {
    }

    static void load(CloudPlatformServer s) {
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        // the seeded rows' pictures: plain placeholders in the file store, one solid colour each
        picture(s, "p1.png", 0x43A047, 320, 240);
        picture(s, "p2.png", 0xFB8C00, 320, 240);
        picture(s, "cover1.png", 0x8E24AA, 320, 240);
        picture(s, "cover2.png", 0x00897B, 320, 240);
        picture(s, "ad1.png", 0xE53935, 360, 640);

        s.insert("users", row("id", 1, "phone", PHONE, "password", PASSWORD, "cashPassword", CASH_PASSWORD,
                "xmppPassword", "xmpp-1", "nickname", "演示商户", "headimgurl", "", "remark", "", "companyname", "示例传媒",
                "companyaddress", "示例路 1 号", "managerstatus", 1, "money", 1280.5, "roleid", 0));
        s.insert("users", row("id", 2, "phone", "13800000002", "password", PASSWORD, "xmppPassword", "xmpp-2",
                "nickname", "店长小王", "headimgurl", "", "remark", "一号门店", "companyname", "示例传媒",
                "companyaddress", "", "managerstatus", 0, "money", 0, "roleid", 1));

        s.insert("roles", row("id", 1, "ownerid", 1, "rolename", "门店管理", "usernumber", 1, "deleteflag", 0,
                "createddtm", yesterday, "authorityids", "1,2,3"));
        s.insert("authorities", row("id", 1, "pid", 0, "authorityname", "终端管理"));
        s.insert("authorities", row("id", 2, "pid", 1, "authorityname", "终端控制"));
        s.insert("authorities", row("id", 3, "pid", 1, "authorityname", "节目发布"));
        s.insert("authorities", row("id", 4, "pid", 1, "authorityname", "数据统计"));
        s.insert("grants", row("id", 1, "groupid", 2, "fromuserid", 1, "touserid", 2, "nickname", "店长小王", "headimgurl", ""));

        JsonObject setting = row("softversion", row("versioncode", 25, "ftpaddress", "/apk/player-2.5.0.apk", "versiontype", "1",
                        "softwareversionname", "2.5.0", "versiondescription", "播放器"),
                "oat", row("id", 1, "hardversion", "A1", "productname", "广告机", "softversion", "7.1.2",
                        "ftpaddress", "/ota/a1-7.1.2.zip", "md5", "", "size", 1024, "versiondescription", "系统"),
                "softwareversionname", "2.5.0", "osversion", "7.1.2", "versioncode", "25", "launchTime", 8 * 3600, "shutdownTime", 22 * 3600,
                "alarmcall", PHONE, "brightness", 80, "volume", 8, "thresholdvalue", 2048);
        s.insert("groups", row("id", 1, "pid", 0, "ownerid", 1, "groupname", "总部", "type", 1, "granttype", 1, "createddtm", yesterday, "deviceSetting", setting));
        s.insert("groups", row("id", 2, "pid", 1, "ownerid", 1, "groupname", "一号门店", "type", 1, "granttype", 1, "createddtm", yesterday, "deviceSetting", setting));
        s.insert("groups", row("id", 3, "pid", 1, "ownerid", 1, "groupname", "二号门店", "type", 1, "granttype", 1, "createddtm", yesterday, "deviceSetting", setting));
        s.insert("groups", row("id", 4, "pid", 2, "ownerid", 1, "groupname", "一号门店大厅", "type", 1, "granttype", 1, "createddtm", yesterday, "deviceSetting", setting));

        // onlinestate 0 = online, 1 = offline
        device(s, 101, "大厅主屏", 4, 0, 0, "wifi", "1200", 2048, "", setting);
        device(s, 102, "收银台屏", 2, 0, 1, "4G", "3500", 3000, "", setting);
        device(s, 103, "橱窗屏", 3, 1, 0, "wifi", "300", 2048, yesterday + " 21:30:00", setting);
        SeedTerminals.load(s);

        programme(s, 201, "新品推荐", 1, 15);
        programme(s, 202, "周末促销", 1, 30);
        // state 1 = playing
        s.insert("issues", row("id", 301, "programmeid", 201, "deviceid", 101, "state", 1, "issuetime", yesterday, "starttime", yesterday, "endtime", "", "playCount", 120));
        s.insert("issues", row("id", 302, "programmeid", 201, "deviceid", 102, "state", 0, "issuetime", yesterday, "starttime", yesterday, "endtime", "", "playCount", 0));
        s.insert("issues", row("id", 303, "programmeid", 202, "deviceid", 103, "state", 1, "issuetime", yesterday, "starttime", yesterday, "endtime", "", "playCount", 40));

        SeedProgrammes.load(s);
        message(s, 401, "programme_send_check", 2, 0, yesterday + " 09:00:00",
                row("programeName", "新品推荐", "username", "店长小王", "sendType", "0", "playDate", today, "playTime", "08:00-22:00", "repeat", "", "isGroup", 0));
        message(s, 402, "msg_order", 0, 0, yesterday + " 10:00:00",
                row("orderId", 601, "buyerName", "张三", "goodsNames", "大厅广告位", "money", 300, "imgCount", 2, "areaType", 1,
                        "startDate", today, "endDate", LocalDate.now().plusDays(7).toString(), "programmeUrl", ""));
        message(s, 403, "over_threshold", 0, 0, today + " 08:30:00", row("currentValue", 3600, "thresholdValue", 3000, "deviceId", 102));
        message(s, 404, "device_check", 0, 0, today + " 09:30:00",
                row("checkStatus", 1, "fixStatus", 0, "imgUrl", "", "descript", "屏幕偏暗", "devicename", "大厅主屏", "username", "店长小王"));

        SeedMessages.load(s);
        s.insert("goods", row("id", 501, "ownerid", 1, "name", "大厅广告位", "coverimg", s.show + "cover1.png," + s.show + "cover2.png", "devicecount", 2,
                "price", 300.0, "ordercount", 1, "address", "示例路 1 号", "pictureCount", 2, "remainPlayDays", 7, "originalPrice", 360.0,
                "num", 1, "description", "一号门店大厅两块屏", "userMaterials", Collections.emptyList()));
        s.insert("orders", row("id", 601, "ID", 601, "goodsid", 501, "buyerid", 2, "orderNO", "TP" + today.replace("-", "") + "0001",
                "ownerID", 1, "totalMoney", 300.0, "state", 1, "startDate", today + " 00:00:00", "endDate", LocalDate.now().plusDays(7) + " 23:59:59",
                "createdDtm", yesterday + " 10:00:00", "programmeID", 202, "programmeImgUrl", s.show + "p2.png", "buyerName", "张三",
                "buyerPhoneNumber", "13900000000", "areaType", 1, "imgCount", 2, "imgList", Arrays.asList(s.show + "p1.png", s.show + "p2.png"),
                "settlementMoney", 270.0, "topupMoney", 0, "giveMoney", 0, "platformSplitMoney", 30.0, "otherSplitMoney", 0,
                "goodsSplitMoney", 0, "discount", 0));
        s.insert("money", row("id", 701, "ID", 701, "ownerID", 1, "type", 1, "money", 270.0, "status", 1,
                "createdDtm", yesterday + " 12:00:00", "updateDtm", yesterday + " 12:00:00", "date", yesterday));

        s.insert("categories", row("id", 801, "ownerid", 1, "name", "图片"));
        s.insert("materials", row("id", 802, "ownerid", 1, "categoryId", 801, "name", "cover1.png", "url", s.show + "cover1.png", "thumbnailurl", s.show + "cover1.png"));

        s.insert("cloudDevices", row("id", 901, "ownerid", 1, "deviceid", 101, "name", "大厅信标", "macaddress", "AA:BB:CC:DD:EE:01",
                "address", "示例路 1 号", "type", 1, "wechatDevice", row("uuid", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825", "major", 10001, "minor", 1)));
        s.insert("versions", row("id", 951, "type", "1", "versiontype", "1", "versioncode", 26, "softwareversionname", "2.6.0",
                "versiondescription", "播放器更新", "ftpaddress", "/apk/player-2.6.0.apk", "size", 20480000));
        SeedApp.load(s);
        SeedOrders.load(s);
        s.insert("ads", row("id", 961, "type", 1, "name", "欢迎", "imgurl", s.show + "ad1.png", "detailsimgurl", ""));

        s.insert("statisticsGroups", row("id", 1001, "ownerid", 1, "type", 0, "name", "新品推荐播放", "programmeid", 201,
                "PreviewContent", PREVIEW_XML, "standardvalue", 100,
                "statisticsGroupItemList", Collections.singletonList(row("name", "一号门店", "type", 1, "organizationid", 2))));
        s.insert("statisticsGroups", row("id", 1002, "ownerid", 1, "type", 1, "name", "门店客流", "programmeid", 202,
                "PreviewContent", PREVIEW_XML, "standardvalue", 50,
                "statisticsGroupItemList", Collections.singletonList(row("name", "橱窗屏", "type", 2, "organizationid", 3, "deviceid", 103))));
        SeedStatistics.load(s);
        // one play/watch record per device and day for the last 14 days
        for (int day = 0; day < 14; day++) {
            String date = LocalDate.now().minusDays(day).toString();
            for (long device : new long[]{101, 102, 103}) {
                long seed = device * 31 + day * 7;
                s.insert("plays", row("date", date, "deviceid", device, "programmeid", device == 103 ? 202 : 201,
                        "playcount", 60 + seed % 50, "watchcount", 20 + seed % 30, "child", 1 + seed % 5, "young", 5 + seed % 9,
                        "man", 6 + seed % 7, "old", 2 + seed % 4, "online", (seed % 6) != 0));
            }
        }
        SeedAuthorities.load(s);
    }

    private static void device(CloudPlatformServer s, long id, String name, long group, int online, int abnormal,
                               String network, String traffic, int threshold, String offlinetime, JsonObject setting) {
        s.insert("devices", row("id", id, "deviceid", id, "ownerid", 1, "groupid", group, "devicename", name,
                "uniqueid", "DEV-0" + id, "macaddress", "00:11:22:33:44:" + (id - 50), "onlinestate", online,
                "abnormalstate", abnormal, "networkmodel", network, "wifiNetWork", "wifi".equals(network),
                "internettrafficinformation", traffic, "thresholdvalue", threshold, "offlinetime", offlinetime,
                "type", 1, "deviceSetting", setting));
    }

    private static void programme(CloudPlatformServer s, long id, String name, int category, int playtime) {
        s.insert("programmes", row("id", id, "ownerid", 1, "programmename", name, "describeid", id, "describemd5", "",
                "categoryid", category, "status", 1, "orientation", 0, "screenwidth", 1920, "screenheight", 1080,
                "playtime", playtime, "url", "", "type", 1, "createddtm", LocalDate.now().minusDays(3) + " 10:00:00",
                "deleteflag", 0, "bgMusicName", "", "allowvideo", 1, "starttime", "", "materialtotalsize", 5242880,
                "endtime", "", "singPlayType", 0, "State", 1, "sourceflag", 0, "versionflag", 1, "playtype", 0,
                "viewscount", 0, "playcount", 0, "programDescribeStr", "",
                "programmeDescribe", row("previewcontent", PREVIEW_XML, "content", PREVIEW_XML)));
    }

    private static void message(CloudPlatformServer s, long id, String type, int approvetype, int approvalstatus,
                                String created, JsonObject content) {
        s.insert("messages", row("id", id, "senderid", 2, "touserid", 1, "msgtype", type, "msgcontent", content.toString(),
                "createddtm", created, "status", 1, "approvetype", approvetype, "approvalstatus", approvalstatus,
                "deviceListStr", "[]", "approveListStr", "[]", "programListStr", "[]",
                "messageDeviceList", Collections.emptyList(), "messageApproveList", Collections.emptyList()));
    }

    /** Stores a plain placeholder picture under name in the file store: a PNG of one solid colour. */
    private static void picture(CloudPlatformServer s, String name, int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.files.put(name, png.toByteArray());
    }
}
