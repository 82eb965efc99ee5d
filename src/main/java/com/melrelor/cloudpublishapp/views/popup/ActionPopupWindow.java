/*
 * Shows a list of string actions in a popup whose content is a RecyclerView, and ItemClickHelper
 * passes row clicks to the caller's listener. The constructor builds the whole window. After that,
 * setItemText and setItemTextColor change one row each and rebind it, while setTextColor sets a
 * default colour that is read whenever a row is bound. MenuAdapter draws every row from the items
 * list, textColor and textColorMap, so a change to these fields reaches the screen only when a row
 * is bound again.
 */
package com.melrelor.cloudpublishapp.views.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:操作Item的弹窗
 */
public class ActionPopupWindow extends PopupWindow {

    /**
     * Default text colour for all rows; while it is null, rows keep the colour from their layout.
     */
    private Integer textColor;
    /**
     * Per-position colours that override textColor; the map is created on the first
     * setItemTextColor call.
     */
    private Map<Integer, Integer> textColorMap;
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    private List<String> items;

    public ActionPopupWindow(Context context, List<String> items, ItemClickHelper.OnItemClickListener listener) {
        this.items = items;
        recyclerView = new RecyclerView(context);
        adapter = new MenuAdapter(context, R.layout.adapter_menu_popwindow, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        new ItemClickHelper(context, recyclerView).setOnItemClickListener(listener);

        // View elevation exists only from Lollipop on, so older devices skip this step; the window
        // and the list get the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = DisplayUtils.dp2px(context, 12);
            setElevation(elevation);
            recyclerView.setElevation(elevation);
        }

        recyclerView.setBackgroundResource(R.color.white);

        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a background drawable and outside touch lets a tap outside
        // the popup dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    public void setAnimStyle(int animStyle) {
        setAnimationStyle(animStyle);
    }

    /**
     * Replaces the text at position in the list passed to the constructor and rebinds that row; an
     * out-of-range position throws inside the try and the catch drops it, so nothing changes.
     */
    public void setItemText(int position, String text) {
        try {
            items.set(position, text);
            adapter.notifyItemChanged(position);
        } catch (Exception e) {

        }
    }

    /**
     * The value is only stored; convert reads it at bind time, so it applies to rows bound after
     * the call.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setItemTextColor(int position, int color) {
        if (textColorMap == null) {
            textColorMap = new HashMap<>();
        }
        try {
            textColorMap.put(position, color);
            adapter.notifyItemChanged(position);
        } catch (Exception e){

        }
    }

    private class MenuAdapter extends BaseRecyclerAdapter<String> {

        public MenuAdapter(Context context, int layoutResId, List<String> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, String s, int position) {
            View v = holder.getView(R.id.view_divider);
            TextView textView = holder.getView(R.id.tv_menu_popwindow);
            textView.setText(s);
            // Hides the divider on the first row, so dividers appear only between rows.
            v.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            // Runs after the default colour, so a per-position entry wins: position 2 mapped to
            // red shows red even when textColor is set.
            if (textColorMap != null && textColorMap.containsKey(position)) {
                Integer color = textColorMap.get(position);
                if (color != null) {
                    textView.setTextColor(color);
                }
            }
        }
    }
}
