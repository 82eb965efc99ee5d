/*
 * Row for a network-traffic query result. Before the result arrives, the title is the original
 * command text; once it arrives, the title becomes a fixed success text and the content line shows
 * the used traffic.
 */
package com.melrelor.cloudpublishapp.modules.messagecell;

import android.content.Context;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgCheckNetworkResponse;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class CheckNetworkItem extends BaseMessageItem<MsgCheckNetworkResponse> {

    public CheckNetworkItem(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void bindDetail(BaseViewHolder holder, MsgCheckNetworkResponse t, int position) {
        // Replaces the status placeholder set by BaseMessageItem with the success icon.
        GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.ic_allow_n);

        // Fixed title meaning "traffic query succeeded".
        titleView.setText("流量查询成功");
        contentView.setVisibility(View.VISIBLE);
        contentView.setText("已用流量:" + FormatUtils.formatBytesAuto(t.getTraffic()));
    }

    @Override
    protected String getSummary(MsgCheckNetworkResponse t) {
        return t.getCmdRequestStr();
    }
}
