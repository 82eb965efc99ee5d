/*
 * Robolectric tests of two view helpers. The first checks that an activity whose inflater is
 * wrapped by BackgroundInjector still inflates AppCompat widgets and also gives them a drawable
 * built from bl_ attributes. The second checks that DividerItemDecoration with an edge offsets a
 * vertical list's rows so gaps separate them and frame both ends.
 */
package com.gardetro.mylibrary.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gardetro.mylibrary.R;
import com.gardetro.mylibrary.views.backgroundlibrary.BackgroundInjector;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    public static class InjectedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Injecting before super.onCreate installs the inflater's factory first. A
            // LayoutInflater accepts only one factory, and AppCompat's delegate does not install
            // its own when one is already set, so the injected factory alone must produce
            // AppCompat widgets.
            BackgroundInjector.inject(this);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void injectedInflaterKeepsAppCompatWidgetsAndAddsTheBlBackground() {
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bl_solid_color, "#FF0000")
                .build();
        // Calls the installed Factory2 directly with no parent; the bl_solid_color attribute alone
        // is expected to turn the background into a GradientDrawable.
        View view = activity.getLayoutInflater().getFactory2().onCreateView(null, "TextView", activity, attrs);
        assertTrue(view instanceof AppCompatTextView);
        assertTrue(view.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void dividerWithEdgeSeparatesRowsAndFramesTheList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerItemDecoration(5, true));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // An exact 100 by 500 measure and layout places all three 20-pixel rows, so their
        // positions can be read back without drawing.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
        StringBuilder tops = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            tops.append(list.getChildAt(i).getTop()).append(' ');
        }
        // With 5-pixel offsets the first row sits at 5, the second at 5 + 20 + 5 = 30 and the
        // third at 30 + 20 + 5 = 55. The last row ends at 75, and its decorated bottom adds the
        // 5-pixel edge to give 80.
        assertEquals("5 30 55 ", tops.toString());
        assertEquals(80, list.getLayoutManager().getDecoratedBottom(list.getChildAt(2)));
    }
}
