/*
 * Checks that JsonUtil.parseList turns a JSON array into a list of the requested bean type,
 * keeping element order and field values, and that whitespace-only text yields null rather than an
 * empty list.
 */
package com.gardetro.mylibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;

import org.junit.Test;

import java.util.List;

public class JsonUtilTest {

    @Test
    public void listsParseIntoTheirElementTypeAndNoTextGivesNull() {
        List<DeviceGroup> groups = JsonUtil.parseList("[{\"id\":7,\"name\":\"总部\"},{\"id\":8,\"name\":\"门店\"}]", DeviceGroup.class);
        assertEquals(2, groups.size());
        assertEquals("门店", groups.get(1).getName());
        assertEquals(7L, (long) groups.get(0).getId());
        assertNull(JsonUtil.parseList(" ", DeviceGroup.class));
    }
}
