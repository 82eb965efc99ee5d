package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetro.mylibrary.FrescoTestApplication;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * A message's detail and picture screens driven as the merchant uses them, against the cloud
 * platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class)
public class MessageDetailScreensTest {

    private CloudPlatformServer server;

    @Before
    public void logIn() throws Exception {
        server = new CloudPlatformServer();
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        AppConfig.ServerConfig.environment = 0;
        ApiClient.instance = null;
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac").toBlocking().first();
        UserManager.getInstance().saveUser("1", "13800000001", "123456", "merchant", "", "13800000001");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    @Test
    public void publishDetailShowsEachTerminalsDownloadState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("handlerId", "412").putExtra("msgType", "update_paper");
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_detail);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        assertEquals("大厅主屏", text(list, 0, R.id.tv_settingview_left));
        assertEquals("100%", text(list, 0, R.id.tv_settingview_right));
        assertEquals("收银台屏", text(list, 1, R.id.tv_settingview_left));
        assertEquals("0%", text(list, 1, R.id.tv_settingview_right));
    }

    @Test
    public void originalScreenshotReplySwapsTheFirstPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putStringArrayListExtra("imgs", new ArrayList<>(Collections.singletonList("http://127.0.0.1/s_small.png")))
                .putExtra("dId", 1001L).putExtra("smallPicName", "s_small.png");
        PicturePreviewActivity screen = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vp_picture_preview);
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup page = (ViewGroup) pager.getChildAt(0);
        assertEquals(View.VISIBLE, page.getChildAt(2).getVisibility());   // spinner until the original

        HMessage reply = new HMessage();
        reply.setSenderid(1001L);
        reply.setMsgtype("check_original_screen_resp");
        reply.setMsgcontent("{\"url\":\"http://127.0.0.1/s.png\"}");
        RxBus.getInstance().post(reply);
        until(() -> ((ViewGroup) pager.getChildAt(0)).getChildAt(2).getVisibility() == View.GONE);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, giving the io threads up to 10 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition never held", condition.call());
    }
}
