/*
 * Drives LoadingLayout through its loading, content and empty states and checks which child its
 * flipper shows: the spinner page at index 0, the empty page at index 1, and a view added by the
 * caller for content.
 */
package com.gardetro.mylibrary.views.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetro.mylibrary.FrescoTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class)
public class LoadingLayoutTest {

    @Test
    public void eachStateShowsItsChild() {
        LoadingLayout layout = new LoadingLayout(RuntimeEnvironment.getApplication());
        View content = new View(layout.getContext());
        layout.addView(content);

        layout.showLoading();
        assertEquals(0, layout.getDisplayedChild());

        layout.showContent();
        assertSame(content, layout.getCurrentView());

        // An empty state without texts, then one with a text: the text must show again.
        layout.showEmpty(null, null, null);
        layout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", "暂无数据", null);
        assertEquals(1, layout.getDisplayedChild());
        // On the empty page, the child at index 1 of its LinearLayout is the TextView that carries
        // the primary text.
        TextView primary = (TextView) ((LinearLayout) layout.getCurrentView()).getChildAt(1);
        assertEquals("暂无数据", primary.getText().toString());
        assertEquals(View.VISIBLE, primary.getVisibility());
    }
}
