/*
 * A compound panel that shows group statistics as online, offline and daily-rate text fields, and
 * opens PramGroupDevNoPlayActivity when its background container is tapped. Callers use reset to
 * put the labels back to bare prefixes and setOnlineStats to append values. Each of these calls
 * overwrites the text the other one set.
 */
package com.melrelor.cloudpublishapp.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.PramGroupDevNoPlayActivity;

/**
 * 分组统计视图
 */

public class OnLineGroupView extends RelativeLayout implements View.OnClickListener {
    private TextView devNumOnline;
    private TextView devNumOffline;
    private TextView dayOnlineRate;
    private TextView curOnlineRate;

    public OnLineGroupView(Context context) {
        super(context);
        initView();
    }

    public OnLineGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OnLineGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly to it, so
        // rootView is this layout and each lookup below searches inside it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_online_group, this);
        devNumOnline = rootView.findViewById(R.id.tv_group_devnum_online);
        devNumOffline = rootView.findViewById(R.id.tv_group_devnum_offline);
        dayOnlineRate = rootView.findViewById(R.id.tv_group_dayonline_rate);
        curOnlineRate = rootView.findViewById(R.id.tv_group_curonline_rate);
        // Only the ll_online_bg container is registered with this listener, and it is the single
        // id that onClick handles.
        rootView.findViewById(R.id.ll_online_bg).setOnClickListener(this);
    }

    /**
     * Clears the values by rewriting each label to its prefix alone and hides the current-rate
     * view. setOnlineStats does not make that view visible again.
     */
    public void reset() {
        curOnlineRate.setVisibility(GONE);
        devNumOnline.setText("在线:");
        devNumOffline.setText("离线:");
        dayOnlineRate.setText("当日:");
    }

    /**
     * Appends each value to its label prefix, so "12" becomes 在线:12. String concatenation turns a
     * null value into the text null.
     */
    public void setOnlineStats(String devNumOnline, String devNumOffline, String curOnlineRate, String dayOnlineRate) {
        this.devNumOnline.setText("在线:" + devNumOnline);
        this.devNumOffline.setText("离线:" + devNumOffline);
        this.dayOnlineRate.setText("当日在线率:" + dayOnlineRate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_online_bg:
                // Starts PramGroupDevNoPlayActivity with an intent that carries no extras.
                getContext().startActivity(new Intent(getContext(), PramGroupDevNoPlayActivity.class));
                break;
            default:
                break;
        }
    }
}
