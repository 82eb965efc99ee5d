// Stand-in for JPTabBar: a bottom tab bar built from its activity's @Titles, @SeleIcons and
// @NorIcons fields. Tapping a tab switches the ViewPager it was given; a page change marks the
// matching tab; each selection reaches the tab-select listener.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds plain tabs with no tab animation and no middle button, unlike JPTabBar, which offers
 * both.
 */
public class JPTabBar extends LinearLayout {
    /**
     * The colours are fixed here, while JPTabBar takes its normal and selected colours from its
     * XML attributes; this stub passes attrs only to LinearLayout and reads none of them.
     */
    private static final int NORMAL_COLOR = 0xFFA0A0A0;
    private static final int SELECTED_COLOR = 0xFF198CFF;

    private String[] titles = new String[0];
    private int[] selectedIcons = new int[0];
    private int[] normalIcons = new int[0];
    private final List<LinearLayout> tabs = new ArrayList<>();

    private ViewPager container;
    private OnTabSelectListener tabListener;
    private BadgeDismissListener dismissListener;
    private boolean pageAnimate = true;

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        readAnnotatedFields(findActivity(context));
        buildTabs();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Reads the annotated fields of the activity (and its superclasses). */
    private void readAnnotatedFields(Activity activity) {
        if (activity == null)
            return;
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                try {
                    if (field.isAnnotationPresent(Titles.class)) {
                        field.setAccessible(true);
                        titles = (String[]) field.get(activity);
                    } else if (field.isAnnotationPresent(SeleIcons.class)) {
                        field.setAccessible(true);
                        selectedIcons = (int[]) field.get(activity);
                    } else if (field.isAnnotationPresent(NorIcons.class)) {
                        field.setAccessible(true);
                        normalIcons = (int[]) field.get(activity);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("JPTabBar cannot read " + field, e);
                }
            }
        }
    }

    private void buildTabs() {
        removeAllViews();
        tabs.clear();
        int count = Math.max(titles == null ? 0 : titles.length, normalIcons == null ? 0 : normalIcons.length);
        // The icon is always 24dp and the title always 11sp, whereas JPTabBar lets XML attributes
        // set both sizes.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            title.setText(titles != null && i < titles.length ? titles[i] : "");
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        if (count > 0)
            showSelected(0);
    }

    private void onTabClicked(int index) {
        if (container != null && container.getAdapter() != null && container.getCurrentItem() != index)
            container.setCurrentItem(index, pageAnimate);   // onPageSelected selects the tab
        else
            select(index);
    }

    /** Marks the tab and tells the listener. */
    private void select(int index) {
        showSelected(index);
        if (tabListener != null)
            tabListener.onTabSelect(index);
    }

    private void showSelected(int index) {
        if (index < 0 || index >= tabs.size())
            return;
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == index;
            ImageView icon = (ImageView) tabs.get(i).getChildAt(0);
            TextView title = (TextView) tabs.get(i).getChildAt(1);
            int[] icons = selected ? selectedIcons : normalIcons;
            if (icons != null && i < icons.length)
                icon.setImageResource(icons[i]);
            title.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tabs.get(i).setSelected(selected);
        }
    }

    /** setContainer: the pager this bar switches; swiping the pager moves the selection too. */
    public void setContainer(ViewPager pager) {
        container = pager;
        if (pager == null)
            return;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        showSelected(pager.getCurrentItem());
    }

    public void setTabListener(OnTabSelectListener listener) {
        tabListener = listener;
    }

    /** The bar shows no badges here, so this listener is kept but never called. */
    public void setDismissListener(BadgeDismissListener listener) {
        dismissListener = listener;
    }

    /** Whether a tap scrolls the pager smoothly or jumps to the page. */
    public void setPageAnimateEnable(boolean animate) {
        pageAnimate = animate;
    }
}
