/*
 * Opens the settings screen of device 104 against the platform server from StandIns, changes
 * values through its rows and checks what the platform stored. The first test saves a volume, then
 * follows the player upgrade through its confirmation dialog to the platform message. The second
 * removes the device's alarm phones, opens it with group 2 and checks the header marked as
 * differing. It also checks that a switched-off row keeps its state when bound again. Loading and
 * saving are asynchronous, so every check goes through waitFor.
 */
package com.melrelor.cloudpublishapp.terminal;

import static com.melrelor.cloudpublishapp.terminal.StandIns.findText;
import static com.melrelor.cloudpublishapp.terminal.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.DeviceSettinigActivity;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/** A terminal's settings: saved as the command array the platform forwards, and its player upgraded. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private CloudPlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startAndLogin();
    }

    @After
    public void tearDown() {
        StandIns.stop(server);
    }

    @Test
    public void savesTheVolumeAsABatchCommandAndUpgradesThePlayer() throws Exception {
        Intent intent = new Intent().putExtra("id", 104L).putExtra("gid", 0L);
        intent.setClassName("com.melrelor.cloudpublishapp", DeviceSettinigActivity.class.getName());
        final DeviceSettinigActivity activity = Robolectric.buildActivity(DeviceSettinigActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_device_setting);
        // Waits until both a setting row and the version text are present, so the rows are bound
        // before they are used by index.
        waitFor("settings loaded", () -> findText(rows, "音量") != null && findText(rows, "7.1.2") != null);
        // This class uses Robolectric's legacy canvas shadow, which records draw calls.
        // hasDrawnCircle therefore shows the version view drew the dot.
        Canvas version = new Canvas();
        findText(rows, "2.5.0").draw(version);   // the player's version, with the red dot of the newer one
        assertTrue(((ShadowLegacyCanvas) Shadow.extract(version)).hasDrawnCircle());

        ((SeekBar) rows.getChildAt(2).findViewById(R.id.seekbar_dsetting)).setProgress(5);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor("saved", () -> "设置内容已发送,待终端执行".equals(ShadowToast.getTextOfLatestToast()));
        // The platform keeps the commands in the device's setup array. The first entry's
        // msgcontent is itself a JSON string, so it is parsed again to read volume.
        JsonArray setup = StandIns.row(server, "devices", 104).getAsJsonArray("setup");
        JsonObject batch = setup.get(0).getAsJsonObject();
        assertEquals("user_set_batch", batch.get("msgtype").getAsString());
        assertEquals(5, new JsonParser().parse(batch.get("msgcontent").getAsString()).getAsJsonObject().get("volume").getAsInt());

        View right = rows.getChildAt(0).findViewById(R.id.mrl_dsetting_right);
        // Clicks the right-hand view, or its first child when the MaterialRippleLayout wrapper has
        // no listener of its own.
        if (!right.performClick()) ((MaterialRippleLayout) right).getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Confirming sends the upgrade. The platform must then hold a software_upgrade message
        // whose deviceids is exactly 104.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("upgrade message created", () -> "升级消息已发送".equals(ShadowToast.getTextOfLatestToast()));
        boolean created = false;
        for (JsonObject m : server.rows("messages")) {
            created |= m.has("messageJSON") && m.get("messageJSON").getAsString().contains("\"software_upgrade\"")
                    && "104".equals(m.get("deviceids").getAsString());
        }
        assertTrue(created);
    }

    @Test
    public void aTerminalWithoutAlarmPhonesIsComparedWithItsGroupAndASwitchKeepsItsState() throws Exception {
        // alarmcall is removed from the device row before the screen opens, so the terminal has no
        // alarm phones while group 2 still has them.
        StandIns.row(server, "devices", 104).getAsJsonObject("deviceSetting").remove("alarmcall");
        Intent intent = new Intent().putExtra("id", 104L).putExtra("gid", 2L);
        intent.setClassName("com.melrelor.cloudpublishapp", DeviceSettinigActivity.class.getName());
        final DeviceSettinigActivity activity = Robolectric.buildActivity(DeviceSettinigActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_device_setting);
        final int red = ContextCompat.getColor(activity, R.color.red2);
        // the group has alarm phones and this terminal none: the alarm header is marked as differing
        waitFor("compared with the group", () -> {
            rows.scrollToPosition(9);
            TextView alarm = findText(rows, "报警电话");
            return alarm != null && alarm.getCurrentTextColor() == red;
        });

        // auto power switched off, then its row bound again: the switch stays off
        rows.scrollToPosition(0);
        waitFor("auto power row", () -> rows.findViewHolderForAdapterPosition(6) != null);
        // Row 6 is switched off and then rebound. The start-time text disappearing shows the row
        // redrew in its off form before the switch is checked.
        rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.switchbtn_dsetting).performClick();
        rows.getAdapter().notifyItemChanged(6);
        waitFor("bound again", () -> findText(rows, "开机时间") == null && rows.findViewHolderForAdapterPosition(6) != null);
        assertFalse(((CompoundButton) rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.switchbtn_dsetting)).isChecked());
    }
}
