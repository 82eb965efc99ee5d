package com.melrelor.cloudpublishapp;

import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarLayoutTest {
    @Test
    public void inflatesTheAppToolbar() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.include_toolbar, null);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        activity.setSupportActionBar(toolbar);
        assertNotNull(activity.getSupportActionBar());
    }
}
