/*
 * A numeric keypad laid out as a 12-cell, three-column grid that turns taps and long presses into
 * digit or delete callbacks. Every cell is labelled and decoded from its position alone. The
 * adapter styles each cell, then wires click and long click to handleKey, which maps the same
 * position to a digit or delete and passes it to the listener set through
 * setOnVirtualKeyboardClickListener. With no listener, key presses are ignored.
 */
package com.melrelor.cloudpublishapp.views.payview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.views.decoration.GridItemDecoration;

import java.util.List;

/**
 * 数字键盘，点击或长按时调用回调函数
 */
public class VirtualKeyboardView extends RelativeLayout {


    /**
     * Receives single digits as strings "0" to "9" and delete presses, the same inputs
     * PasswordCodeView's appendDigit and deleteDigit take.
     */
    public interface OnKeyClickListener {

        void onDigit(String digit);

        void onDelete();
    }

    private RecyclerView keyGrid;

    /**
     * May be set at any time, because handleKey reads the field on each press; a null listener
     * drops key events.
     */
    public void setOnVirtualKeyboardClickListener(OnKeyClickListener keyListener) {
        this.keyListener = keyListener;
    }

    private OnKeyClickListener keyListener;


    private KeyAdapter keyAdapter;


    public VirtualKeyboardView(Context context) {
        super(context);
        initViews();
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Inflating with this view as the root attaches the layout as its children, so the grid is
        // found inside this view.
        View keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.view_virtual_keyboard, this);
        keyGrid = keyboardView.findViewById(R.id.rv_keybord);
        setupGrid();

    }

    /**
     * 点击事件
     */
    ItemClickHelper.OnItemClickListener digitClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            handleKey(position);
        }
    };
    /**
     * 长按事件
     */
    ItemClickHelper.OnItemLongClickListener digitLongClickListener = new ItemClickHelper.OnItemLongClickListener() {

        @Override
        public void onItemLongClick(int position, View v) {
            handleKey(position);
        }
    };


    /**
     * 配置虚拟键盘
     */
    private void setupGrid() {
        // Width in pixels of the separator the grid decoration draws between keys.
        int horizontalSpace = 1;
        keyAdapter = new KeyAdapter(getContext(), R.layout.adapter_virtual_keyboard, null);
        int numColums = 3;
        keyGrid.setLayoutManager(new GridLayoutManager(getContext(), numColums));
        keyGrid.addItemDecoration(new GridItemDecoration(numColums, horizontalSpace, false));
        keyGrid.setHasFixedSize(true);
        keyGrid.setAdapter(keyAdapter);
    }


    /**
     * Positions 0 to 8 are keys 1 to 9, position 9 is a blank cell that does nothing, 10 is key 0
     * and 11 is delete; for example, position 4 sends "5" and position 10 sends "0".
     */
    private void handleKey(int position) {
        if (position == 9) {
            return;
        }
        if (position == 11) {
            if (keyListener != null) {
                keyListener.onDelete();
            }
        } else {
            int digit = position == 10 ? 0 : position + 1;
            if (keyListener != null) {
                keyListener.onDigit(String.valueOf(digit));
            }
        }
    }


    private class KeyAdapter extends BaseRecyclerAdapter<String> {

        public KeyAdapter(Context context, int resLayoutId, List<String> data) {
            super(context, resLayoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String s, final int position) {
            TextView btn_keys = holder.getView(R.id.btn_keys);
            RelativeLayout imgDelete = holder.getView(R.id.imgDelete);
            btn_keys.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.GONE);
            // Each cell's look follows the same position mapping as handleKey, so the label shown
            // always matches the value sent.
            if (position == 9) {
                btn_keys.setText("");
                holder.itemView.setBackgroundColor(0xffe5e5e5);
            } else if (position == 11) {
                imgDelete.setVisibility(View.VISIBLE);
                btn_keys.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.selector_gird_item_del);
            } else {
                btn_keys.setText(String.valueOf(position == 10 ? 0 : position + 1));
                holder.itemView.setBackgroundResource(R.drawable.selector_gird_item);
            }
            // Listeners are set on every bind and capture this cell's position, so a recycled view
            // reports the position it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleKey(position);
                }
            });

            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleKey(position);
                    // Returning true consumes the long press, so no plain click fires after it.
                    return true;
                }
            });

        }

        @Override
        public int getItemCount() {
            // Fixed at twelve cells, because the keys come from positions and not from the
            // adapter's list, which is passed as null.
            return 12;
        }
    }
}
