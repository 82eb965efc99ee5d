/*
 * Seed data of the cloud platform stand-in for authorities and colleagues (called from Seed): the
 * authority tree as the app reads it (pid -1 = top level; the terminal commands 截屏, 流量查询,
 * 锁定 and 重启 are checked by name), and what a colleague's detail shows (grantor, roles).
 * The merchant (roleid 0) holds every authority; a colleague holds his role's authorityids.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import java.util.Collections;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class SeedAuthorities {

    private SeedAuthorities() {
    }

    static void load(CloudPlatformServer s) {
        s.get("authorities", 1L).addProperty("pid", -1);
        s.insert("authorities", row("id", 5, "pid", -1, "authorityname", "终端命令"));
        s.insert("authorities", row("id", 6, "pid", 5, "authorityname", "截屏"));
        s.insert("authorities", row("id", 7, "pid", 5, "authorityname", "流量查询"));
        s.insert("authorities", row("id", 8, "pid", 5, "authorityname", "锁定"));
        s.insert("authorities", row("id", 9, "pid", 5, "authorityname", "重启"));

        // 店长小王 (role 1 门店管理: no terminal command) was granted by the merchant
        s.get("users", 2L).add("manageruser", row("id", 1, "nickname", "演示商户", "phone", Seed.PHONE));
        s.get("users", 2L).add("rolelist", CloudPlatformServer.tree(Collections.singletonList(row("id", 1, "rolename", "门店管理"))));
    }
}
