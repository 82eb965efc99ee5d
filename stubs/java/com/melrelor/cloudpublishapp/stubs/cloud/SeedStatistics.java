/*
 * Seed data of the cloud platform stand-in (CloudPlatformServer) for the statistics screens: a
 * people-flow query over two terminal groups, beside the queries in Seed.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import java.util.Arrays;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class SeedStatistics {

    private SeedStatistics() {
    }

    static void load(CloudPlatformServer s) {
        s.insert("statisticsGroups", row("id", 1003, "ownerid", 1, "type", 1, "name", "两店客流",
                "statisticsGroupItemList", Arrays.asList(row("name", "一号门店", "type", 1, "organizationid", 2),
                        row("name", "二号门店", "type", 1, "organizationid", 3))));
    }
}
