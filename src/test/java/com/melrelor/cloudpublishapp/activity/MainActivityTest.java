/*
 * Signs in, opens MainActivity and checks the online bar against counts worked out from the
 * server's devices rows. It then clicks the bar, the user-centre button and a tab to check where
 * each leads.
 */
package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.MainActivity;
import com.melrelor.cloudpublishapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: the online bar from the platform, its taps, and the five tabs over the pager. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {

    @Test
    public void onlineBarShowsTheCountsAndOpensOfflineTerminalsAndTheUserCentre() throws Exception {
        signIn();
        final MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView online = screen.findViewById(R.id.tv_devnum_online);
        // The label starts as the bare prefix, so any other text means the figures have arrived.
        waitFor(() -> !"在线终端:".equals(online.getText().toString()));
        long mine = server.rows("devices").stream().filter(d -> d.get("ownerid").getAsLong() == 1).count();
        // Only devices with ownerid 1 are counted, and one counts as online when its onlinestate
        // is 0.
        long up = server.rows("devices").stream().filter(d -> d.get("ownerid").getAsLong() == 1 && d.get("onlinestate").getAsInt() == 0).count();
        assertEquals("在线终端:" + up, online.getText().toString());
        assertEquals("离线终端:" + (mine - up), ((TextView) screen.findViewById(R.id.tv_devnum_offline)).getText().toString());
        // For example, 3 online out of 4 gives 3 * 100f / 4 = 75.0 and a label ending in 75.0%;
        // with no devices for owner 1 the float division would give NaN, so the data must hold at
        // least one.
        assertEquals("当日在线率:" + String.format("%.1f", up * 100f / mine) + "%",
                ((TextView) screen.findViewById(R.id.tv_dayonline_rate)).getText().toString());

        click(screen.findViewById(R.id.ll_online_bg));
        assertEquals(PramGroupDevNoPlayActivity.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
        click(screen.findViewById(R.id.mrl_online_usercenter));
        assertEquals(UserCenterActivity.class.getName(), target(shadowOf(screen).getNextStartedActivity()));

        // A tab tap switches the pager and asks for the online figures again.
        ViewGroup tabs = screen.findViewById(R.id.tabbar);
        assertEquals(5, tabs.getChildCount());
        click(tabs.getChildAt(2));
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewPager_main)).getCurrentItem());
    }
}
