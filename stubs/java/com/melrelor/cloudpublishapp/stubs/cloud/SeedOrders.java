/*
 * Seed data of the cloud platform stand-in (CloudPlatformServer) for orders, goods and
 * withdrawals: the merchant's cash password kept as the digest the app sends (PasswordHasher, upper
 * case), and two more orders of goods 501 so each order tab has rows of its own state.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import com.melrelor.cloudpublishapp.modules.encrypt.digest.PasswordHasher;

import java.time.LocalDate;
import java.util.Collections;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class SeedOrders {

    private SeedOrders() {
    }

    /** The cash password as the platform stores and compares it. */
    static String digest(String code) {
        return PasswordHasher.hash(code.getBytes()).toUpperCase();
    }

    static void load(CloudPlatformServer s) {
        s.get("users", 1L).addProperty("cashPassword", digest(Seed.CASH_PASSWORD));
        // state 0 = in review, 2 = settled (the seeded order 601 is playing)
        order(s, 602, 0, 0, 450.0, "李四", "13900000001");
        order(s, 603, 2, -10, 120.0, "王五", "13900000002");
    }

    private static void order(CloudPlatformServer s, long id, int state, int startIn, double total, String buyer, String phone) {
        LocalDate start = LocalDate.now().plusDays(startIn);
        s.insert("orders", row("id", id, "ID", id, "goodsid", 501, "buyerid", 2, "orderNO", "TP" + start.toString().replace("-", "") + id,
                "ownerID", 1, "totalMoney", total, "state", state, "startDate", start + " 00:00:00", "endDate", start.plusDays(3) + " 23:59:59",
                "createdDtm", start.minusDays(1) + " 10:00:00", "programmeID", 201, "programmeImgUrl", s.show + "p2.png", "buyerName", buyer,
                "buyerPhoneNumber", phone, "areaType", 3, "imgCount", 1, "imgList", Collections.singletonList(s.show + "p1.png"),
                "settlementMoney", total * 0.9, "topupMoney", total, "giveMoney", 0, "platformSplitMoney", total * 0.1,
                "otherSplitMoney", 0, "goodsSplitMoney", 0, "discount", 90));
    }
}
