/*
 * Seed messages of the cloud platform stand-in (CloudPlatformServer) for the Messages screens:
 * an ad change waiting for the merchant's review and a programme publish whose terminals report
 * their download state. Loaded from Seed.load.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class SeedMessages {

    private SeedMessages() {
    }

    static void load(CloudPlatformServer s) {
        String today = LocalDate.now().toString();

        // approvetype 2 = the user reviews it; approvalstatus 0 = pending; status 0 = unread
        s.insert("messages", message(411, "change_send_check", 2, 0, today + " 10:00:00",
                row("orderId", 601, "nickName", "张三", "companyName", "", "phoneNumber", "13900000000",
                        "urls", s.show + "p1.png," + s.show + "p2.png", "thumbnailUrls", s.show + "p1.png," + s.show + "p2.png")));
        // a publish of programme 201 (issued to terminals 101 and 102); programmeid is the
        // stand-in's own link from the message to its programme for getMessageInfo
        JsonObject publish = message(412, "update_paper", null, null, today + " 07:00:00",
                row("type", "add", "updateList", Collections.singletonList(201)));
        publish.addProperty("programmeid", 201);
        s.insert("messages", publish);
    }

    private static JsonObject message(long id, String type, Integer approvetype, Integer approvalstatus, String created,
                                      JsonObject content) {
        return row("id", id, "senderid", 2, "touserid", 1, "msgtype", type, "msgcontent", content.toString(),
                "createddtm", created, "status", 0, "approvetype", approvetype, "approvalstatus", approvalstatus,
                "deviceListStr", "[]", "approveListStr", "[]", "programListStr", "[]",
                "messageDeviceList", Collections.emptyList(), "messageApproveList", Collections.emptyList());
    }
}
