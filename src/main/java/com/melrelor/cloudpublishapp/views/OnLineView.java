/*
 * A header panel that shows online and offline terminal counts and the daily online rate, with two
 * tap targets: the stats background opens PramGroupDevNoPlayActivity and a ripple button opens
 * UserCenterActivity. setExpanded changes the padding and the user-center button's visibility, and
 * it also clears the stat labels back to their prefixes. Call it before setOnlineStats, or it
 * wipes the values already shown. The padding is computed once in initView and reused by every
 * setExpanded call.
 */
package com.melrelor.cloudpublishapp.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.PramGroupDevNoPlayActivity;
import com.melrelor.cloudpublishapp.activity.UserCenterActivity;
import com.gardetro.mylibrary.util.DisplayUtils;

public class OnLineView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout onlineBg;
    private TextView onlineTerminalNum;
    private TextView offlineTerminalNum;
    private TextView dayOnlineRate;
    private TextView curOnlineRate;
    /**
     * Kept as a field because setExpanded pads the inflated root. That root is this layout, since
     * inflate attaches to it.
     */
    private View rootView;
    private MaterialRippleLayout userCenterLayout;
    /**
     * 12dp converted to pixels once at construction. setExpanded always uses it for left and
     * bottom padding, and for top padding only when expanded.
     */
    private int padding;

    public OnLineView(Context context) {
        super(context);
        initView();
    }

    public OnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OnLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_online, this);
        onlineBg = rootView.findViewById(R.id.ll_online_bg);
        onlineTerminalNum = rootView.findViewById(R.id.tv_devnum_online);
        offlineTerminalNum = rootView.findViewById(R.id.tv_devnum_offline);
        dayOnlineRate = rootView.findViewById(R.id.tv_dayonline_rate);
        curOnlineRate = rootView.findViewById(R.id.tv_curonline_rate);
        userCenterLayout = rootView.findViewById(R.id.mrl_online_usercenter);
        // The user-center button has its own anonymous listener instead of going through onClick,
        // so onClick only handles the stats background.
        userCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), UserCenterActivity.class));
            }
        });
        padding = DisplayUtils.dp2px(getContext(), 12);
        onlineBg.setOnClickListener(this);
    }

    public void setExpanded(boolean expanded) {
        // Right padding is always 0. With padding p, expanded gives (p, p, 0, p) and collapsed
        // gives (p, 0, 0, p).
        rootView.setPadding(padding, expanded ? padding : 0, 0, padding);
        curOnlineRate.setVisibility(GONE);
        onlineTerminalNum.setText("在线终端:");
        offlineTerminalNum.setText("离线终端:");
        dayOnlineRate.setText("当日在线率:");
        userCenterLayout.setVisibility(expanded ? VISIBLE : GONE);
    }

    /**
     * Appends each value to its label prefix. It does not touch padding or visibility, so the
     * state chosen by setExpanded is kept.
     */
    public void setOnlineStats(String onlineTerminalNum, String offlineTerminalNum, String curOnlineRate, String dayOnlineRate) {
        this.onlineTerminalNum.setText("在线终端:" + onlineTerminalNum);
        this.offlineTerminalNum.setText("离线终端:" + offlineTerminalNum);
        this.dayOnlineRate.setText("当日在线率:" + dayOnlineRate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_online_bg:
                // Opens PramGroupDevNoPlayActivity with a plain intent and no extras.
                getContext().startActivity(new Intent(getContext(), PramGroupDevNoPlayActivity.class));
                break;
            default:
                break;
        }
    }
}
