package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.goods.Goods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user centre shows the logged-in user and opens the screens nothing else opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends StandInTest {

    @Test
    public void showsTheUserAndOpensItsScreensAndAGoodsOrder() throws Exception {
        signIn();
        final UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("演示商户", ((TextView) screen.findViewById(R.id.tv_uc_name)).getText().toString());
        assertEquals("我的余额:1280.50淘币", ((TextView) screen.findViewById(R.id.tv_uc_balance)).getText().toString());

        // rows and screens are parallel arrays; entry i must start screens[i].
        int[] rows = {R.id.tv_uc_setting, R.id.tv_uc_cashin, R.id.tv_uc_authority, R.id.tv_uc_program, R.id.tv_uc_ibeacon, R.id.tv_uc_media};
        Class<?>[] screens = {SettingActivity.class, MoneyCashinActivity.class, AuthorityGroupActivity.class, ProgramActivity.class,
                IbeaconSearchActivity.class, MediaFileActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(screen.findViewById(rows[i]));
            // getNextStartedActivity takes each started intent off the queue, so every click is
            // checked against its own intent.
            assertEquals(screens[i].getName(), target(shadowOf(screen).getNextStartedActivity()));
        }

        click(screen.findViewById(R.id.tv_uc_goods));
        // The chooser appears only after the goods list arrives from the platform, so the main
        // looper is run until it shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The label of the first list item is kept so it can be compared with the name of the
        // Goods parcel the order screen receives.
        String first = String.valueOf(choose.getListView().getAdapter().getItem(0));
        shadowOf(choose).clickOnItem(0);
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsOrderActivity.class.getName(), target(order));
        assertEquals(first, ((Goods) order.getParcelableExtra("goods")).getName());
    }
}
