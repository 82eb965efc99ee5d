/*
 * A two-tab switch between a U option and a Y option. Tapping a tab restyles both tabs, disables
 * the tapped one and reports the choice to the registered StateListener. initView hides the U
 * underline and disables the Y tab without calling setMode, so the listener hears nothing until
 * the first tap. The text colors and the Y underline start as set in the layout.
 */
package com.melrelor.cloudpublishapp.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;

public class UYPanView extends LinearLayout {

    private MaterialRippleLayout uLayout;
    private MaterialRippleLayout yLayout;
    private TextView uText;
    private TextView yText;
    private View uLine;
    private View yLine;
    /**
     * Optional. It stays null until setUyPanViewListener is called, and setMode skips the callback
     * while it is null.
     */
    private StateListener stateListener;

    public UYPanView(Context context) {
        super(context);
        initView();
    }

    public UYPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UYPanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_uypan, this);
        uLayout = rootView.findViewById(R.id.mrl_uypan_u);
        yLayout = rootView.findViewById(R.id.mrl_uypan_y);
        uText = rootView.findViewById(R.id.tv_uypan_u);
        yText = rootView.findViewById(R.id.tv_uypan_y);
        uLine = rootView.findViewById(R.id.view_line_uypan_u);
        yLine = rootView.findViewById(R.id.view_line_uypan_y);

        uLayout.setOnClickListener(onUClick);
        yLayout.setOnClickListener(onYClick);

        uLine.setVisibility(INVISIBLE);
        // With the Y tab disabled at start, only the U tab can be tapped first.
        yLayout.setEnabled(false);
    }

    /**
     * Field initializers run before the rest of the constructor body, so these listeners already
     * exist when initView attaches them.
     */
    OnClickListener onUClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setMode(true);
        }
    };

    OnClickListener onYClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setMode(false);
        }
    };

    /**
     * uSelected is true when the U tab is tapped. Disabling the tapped tab stops repeat taps from
     * firing the listener again.
     */
    private void setMode(boolean uSelected) {
        uLayout.setEnabled(!uSelected);
        uText.setTextColor(ContextCompat.getColor(getContext(), uSelected ? R.color.white : R.color.white_30));
        uLine.setVisibility(uSelected ? VISIBLE : INVISIBLE);
        // Exactly one tab is enabled at a time. For uSelected false, U is enabled and Y is
        // disabled.
        yLayout.setEnabled(uSelected);
        yText.setTextColor(ContextCompat.getColor(getContext(), uSelected ? R.color.white_30 : R.color.white));
        yLine.setVisibility(uSelected ? INVISIBLE : VISIBLE);
        if (stateListener != null) {
            // Runs after the views are restyled, so the listener sees the new visual state.
            stateListener.onStateChanged(uSelected);
        }
    }

    /**
     * Replaces any previous listener. Passing null stops the callbacks.
     */
    public void setUyPanViewListener(StateListener listener) {
        stateListener = listener;
    }

    public interface StateListener {
        /**
         * Receives true when U was chosen and false when Y was chosen.
         */
        void onStateChanged(boolean uSelected);
    }

}
