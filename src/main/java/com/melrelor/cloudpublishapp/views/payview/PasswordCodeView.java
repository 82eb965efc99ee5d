/*
 * A fixed-length PIN entry row that draws one cell per digit in a single-row grid and reports the
 * finished code to a listener. Digits enter through appendDigit and leave through deleteDigit or
 * clear. Each call updates both the typed string and the adapter's list, which must stay in step
 * because the cells read the typed length to decide which are filled. In autoSubmit mode each new
 * digit shows briefly, then a 300 ms timer masks it and, for the last cell, reports the code;
 * otherwise the code is reported as soon as the row is full and the digits stay visible.
 */
package com.melrelor.cloudpublishapp.views.payview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.views.decoration.SpaceGridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * 密码输入框
 */
public class PasswordCodeView extends RelativeLayout {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    private RecyclerView recyclerView;

    /**
     * When true, completion is reported from the masking timer; when false, it is reported
     * straight from appendDigit and no digit is ever masked.
     */
    private boolean autoSubmit;
    private OnCompleteListener listener;
    /**
     * Used as both the grid column count and the adapter's item count, so the row always shows
     * this many cells however many digits are typed.
     */
    private int passwordLength = 4;
    private DotAdapter adapter;
    /**
     * The typed code; its length is the number of filled cells, and the adapter's convert reads it
     * directly.
     */
    private StringBuilder digits;
    /**
     * The timer of the last typed digit, cancelled when that digit is deleted.
     */
    private Subscription flashTimer;

    public PasswordCodeView(Context context) {
        super(context);
        initViews();
    }

    public PasswordCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PasswordCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        recyclerView = new RecyclerView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        digits = new StringBuilder();

        int horizontalSpace = DisplayUtils.dp2px(getContext(), 28);

        // The adapter starts with no list; DotAdapter.add creates it on the first digit.
        adapter = new DotAdapter(getContext(), R.layout.adapter_view_passwordcode, null);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), passwordLength));
        recyclerView.addItemDecoration(new SpaceGridItemDecoration(passwordLength, horizontalSpace, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    public void setListener(boolean autoSubmit, OnCompleteListener listener) {
        this.autoSubmit = autoSubmit;
        this.listener = listener;
    }

    public void appendDigit(String digit) {
        // A full row ignores further digits, so the code never grows past passwordLength.
        if (digits.length() == passwordLength) {
            return;
        }

        digits.append(digit);
        int position = digits.length() - 1;
        adapter.add(digit);
        // Only the new cell is rebound; cells typed earlier keep the look they were last drawn
        // with.
        adapter.notifyItemChanged(position);

        if (autoSubmit) {
            flashDigit(position);
        } else {
            // With four digits, the fourth append reports the code at once.
            if (digits.length() == passwordLength && listener != null) {
                listener.onComplete(digits.toString());
            }
        }
    }

    /**
     * 让输入的字符在一定时间后变成隐藏状态
     */
    private void flashDigit(final int position) {
        // Only the latest timer is kept, so deleteDigit can cancel just the one for the most
        // recent digit.
        flashTimer = Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.<Long>applySchedulers())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long o) {
                        onTimer(o);
                    }

                    public void onTimer(Long aLong) {
                        // Sets the adapter-wide mask flag and rebinds only this cell, which turns
                        // its digit into the password marker.
                        adapter.setDigitMasked(position, true);
                        // This is checked after the delay, and deleteDigit cancels the timer, so
                        // a delete within 300 ms keeps the listener from firing.
                        if (position == passwordLength - 1 && digits.length() == passwordLength && listener != null) {
                            listener.onComplete(digits.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public void deleteDigit() {
        if (digits.length() == 0) {
            return;
        }

        // Cancels the deleted digit's pending timer. Otherwise, with the row typed full again
        // within 300 ms, it would report the code a second time.
        if (flashTimer != null) {
            flashTimer.unsubscribe();
        }
        int position = digits.length() - 1;
        digits.setLength(position);
        // The adapter's list is trimmed together with the string so the two keep the same length.
        adapter.getData().remove(position);
        adapter.notifyItemChanged(position);
    }

    public void clear() {
        digits = new StringBuilder();
        // The list is null until the first digit is added, hence the check.
        if (adapter.getData() != null) {
            adapter.getData().clear();
        }
        adapter.notifyDataSetChanged();
    }


    private class DotAdapter extends BaseRecyclerAdapter<String> {
        /**
         * One flag for all cells, not one per cell; it only affects cells as they are rebound.
         */
        private boolean masked;

        public void setDigitMasked(int position, boolean masked) {
            this.masked = masked;
            notifyItemChanged(position);
        }

        @Override
        public void add(String item) {
            masked = false; // 总是让新投入的字符可见
            if (data == null) {
                data = new ArrayList<>();
            }
            data.add(item);
        }

        public DotAdapter(Context context, int resLayoutId, List<String> data) {
            super(context, resLayoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String s, int position) {
            TextView text = holder.getView(R.id.tv_password_code_text);
            TextView psd = holder.getView(R.id.tv_password_code_psd);
            View underline = holder.getView(R.id.view_password_code_underline);
            // Positions below the typed length count as filled; for example, with two digits
            // typed, positions 0 and 1 are selected and 2 and 3 show empty.
            boolean selected = position < digits.length();
            if (masked) {
                text.setText("");
                psd.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                psd.setVisibility(View.GONE);
                text.setText(selected ? s : "");
            }
            underline.setSelected(selected);
        }

        @Override
        public int getItemCount() {
            // Overridden so the empty slots are drawn too, while the data list holds only the
            // typed digits.
            return passwordLength;
        }

    }
}
