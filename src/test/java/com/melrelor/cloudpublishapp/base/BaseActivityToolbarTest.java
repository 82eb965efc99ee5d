package com.melrelor.cloudpublishapp.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's BaseActivity sets up the toolbar of the layout and shows the screen's title in it. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityToolbarTest {

    public static class TitledActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.include_toolbar);
            setToolbarTitle("设备信息");
        }
    }

    @Test
    public void toolbarShowsTheTitle() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_appbar_title);
        assertEquals("设备信息", title.getText().toString());
    }
}
