/*
 * Renders a settlement notice for an order. The content line names the buyer's nickname or, when
 * that is null, the order number. Beneath it a nested RecyclerView lists each entry of the
 * message's settlement list with a thumbnail and a total. With no entries the list is hidden and
 * the text keeps its bottom gap. Pixel sizes are computed once in the constructor and shared with
 * the inner adapter. Tapping opens the order detail screen for the message's id.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.OrderDetailActivity;
import com.melrelor.cloudpublishapp.bean.goods.order.Order2Msg;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgOrderSettlement;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderSettlementHolder extends BaseMessageHolder<MsgOrderSettlement> {
    private RecyclerView settlementList;
    private SettlementAdapter settlementAdapter;

    private int itemSize;
    private int itemGap;
    private int bottomGap;

    public OrderSettlementHolder(Context context, View itemView) {
        super(context, itemView);
        // Square thumbnail size, row gap and the text's bottom margin, converted from dp once per
        // holder.
        itemSize = DisplayUtils.dp2px(this.context, 48);
        itemGap = DisplayUtils.dp2px(this.context, 6);
        bottomGap = DisplayUtils.dp2px(this.context, 12);
    }

    @Override
    protected void bind(BaseViewHolder holder, MsgOrderSettlement data, int position) {
        String name = data.getNickName();

        // With no nickname the brackets hold a fixed word followed by the order number, so order
        // number 1024 gives "[订单1024]".
        contentView.setText("[" + (name == null ? "订单" + data.getOrderno() : name) + "]有新的结算,请尽快查看");
        rightTitleView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.bottomMargin = bottomGap;
        // gethMessage() is dereferenced unchecked, so every settlement message must carry it; only
        // the list inside it may be null or empty.
        List<Order2Msg> dataList = data.gethMessage().getSettlementMapList();

        settlementList = getView(R.id.rv_msgcategory_adapter);
        // Null and empty lists are treated alike and both take the hiding branch.
        if (dataList != null && dataList.size() != 0) {
            params.bottomMargin = 0;
            // Size the list to fit all settlement rows
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) settlementList.getLayoutParams();
            // Three entries give (48 + 6) * 3 + 6 = 168 dp of list height.
            params2.height = (itemSize + itemGap) * dataList.size() + itemGap;

            // A new adapter is built on every bind over the message's own list.
            settlementAdapter = new SettlementAdapter(context, R.layout.adapter_order2_msg, dataList);
            settlementList.setLayoutManager(new LinearLayoutManager(context));
            settlementList.setHasFixedSize(true);
            settlementList.setAdapter(settlementAdapter);
            settlementList.setNestedScrollingEnabled(false);
            settlementList.setVisibility(View.VISIBLE);
        } else {
            settlementList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick(MsgOrderSettlement data, int position) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // Opens the order detail with the id of the message's order.
        intent.putExtra("id", data.getId());
        context.startActivity(intent);
    }

    /**
     * Binds each settlement entry to the same row layout as the order messages: its image URL as
     * the thumbnail and its total as the amount.
     */
    private class SettlementAdapter extends BaseRecyclerAdapter<Order2Msg> {
        public SettlementAdapter(Context context, int layoutId, List<Order2Msg> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Order2Msg data, int position) {
            SimpleDraweeView image = holder.getView(R.id.sdv_order2_msg);
            TextView totalMoney = holder.getView(R.id.tv_order2_msg);

            // A null URL is parsed from an empty string; the thumbnail is requested at itemSize by
            // itemSize pixels.
            image.setController(FrescoImageLoader.loadImage(
                    Uri.parse(data.getUrl() != null ? data.getUrl() : ""),
                    image.getController(),
                    itemSize, itemSize));

            // Total is shown to two decimals, so 30 becomes "￥30.00元". Without a total the text
            // view keeps what it already held.
            if (data.getTotal() != null)
                totalMoney.setText("￥" + String.format("%.2f", data.getTotal()) + "元");
        }
    }
}
