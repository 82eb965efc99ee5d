/*
 * Renders an order-placement message. bind writes a summary of buyer, placement points, area,
 * material count and date range into the content text. It then shows the same order as one row of
 * a nested RecyclerView, with the programme thumbnail and the amount. Pixel sizes are converted
 * from dp once in the constructor and shared by bind and by the inner adapter's image requests.
 * Tapping the message opens the order detail screen for the order id.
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
import com.melrelor.cloudpublishapp.bean.message.receive.MsgOrder;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdHolder extends BaseMessageHolder<MsgOrder> {
    /**
     * Nested list looked up again on each bind; it gets a new adapter and layout manager every
     * time.
     */
    private RecyclerView orderList;
    private OrderAdapter orderAdapter;

    /**
     * Labels indexed directly by the message's area type, so that type must lie in 0 to 3 for the
     * four entries.
     */
    private String[] areaNames = {"A区", "B区", "C区", "整屏"};
    private int itemSize;
    private int itemGap;
    private int bottomGap;

    /**
     * Converts the square row thumbnail size, the gap between rows and the bottom margin under the
     * text from dp to pixels once. Later binds then only do arithmetic.
     */
    public OrderAdHolder(Context context, View itemView) {
        super(context, itemView);
        itemSize = DisplayUtils.dp2px(this.context, 48);
        itemGap = DisplayUtils.dp2px(this.context, 6);
        bottomGap = DisplayUtils.dp2px(this.context, 12);
    }

    @Override
    protected void bind(BaseViewHolder holder, MsgOrder data, int position) {
        rightTitleView.setVisibility(View.VISIBLE);

        StringBuilder builder = new StringBuilder();

        // A missing buyer name falls back to a generic word instead of a bracketed name, so the
        // first line still reads as a full sentence.
        builder.append((data.getBuyerName() != null ? "[" + data.getBuyerName() + "]" : "新")
                + "的广告已投放");

        if (data.getGoodsNames() != null)
            builder.append("\n点位:[" + data.getGoodsNames() + "]");

        // Indexes areaNames by the raw area type; a value of 2 picks the third label.
        if (data.getAreaType() != null) {
            builder.append(", 投播区域:" + areaNames[data.getAreaType()]);
        }

        if (data.getImgCount() != null)
            builder.append(", 素材数量:" + data.getImgCount() + "张");

        // Only printed when both ends are present; the dashes inside each date become slashes, and
        // the two dates are then joined by a single dash.
        if (data.getStartDate() != null && data.getEndDate() != null)
            builder.append("\n日期:" + data.getStartDate().replaceAll("-", "/")
                    + "-" + data.getEndDate().replaceAll("-", "/"));

        contentView.setText(builder.toString());
        // The text first gets the full bottom gap. The branch that shows the list sets it back to
        // zero, so the list sits directly under the text.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.bottomMargin = bottomGap;

        // The order itself is shown as the single row of the list
        List<MsgOrder> dataList = new ArrayList<>();
        dataList.add(data);

        orderList = getView(R.id.rv_msgcategory_adapter);
        if (dataList.size() == 0) {
            orderList.setVisibility(View.GONE);
        } else {
            params.bottomMargin = 0;
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) orderList.getLayoutParams();
            // Height fits every row plus one extra gap: one row gives (48 + 6) * 1 + 6 = 60 dp, in
            // pixels.
            params2.height = (itemSize + itemGap) * dataList.size() + itemGap;

            orderAdapter = new OrderAdapter(context, R.layout.adapter_order2_msg, dataList);
            orderList.setLayoutManager(new LinearLayoutManager(context));
            // The height was fixed just above, and disabling nested scrolling leaves scroll
            // gestures to the outer message list.
            orderList.setHasFixedSize(true);
            orderList.setAdapter(orderAdapter);
            orderList.setNestedScrollingEnabled(false);
            orderList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onItemClick(MsgOrder data, int position) {
        // The order id is passed under the "id" extra key.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", data.getOrderId());
        context.startActivity(intent);
    }

    /**
     * Binds each MsgOrder row: the programme thumbnail is requested at itemSize by itemSize
     * pixels, and the amount is written beside it.
     */
    private class OrderAdapter extends BaseRecyclerAdapter<MsgOrder> {
        public OrderAdapter(Context context, int layoutId, List<MsgOrder> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MsgOrder data, int position) {
            SimpleDraweeView image = holder.getView(R.id.sdv_order2_msg);
            TextView totalMoney = holder.getView(R.id.tv_order2_msg);

            // A missing programme URL is parsed from an empty string rather than passed as null.
            // The view's current controller is handed to the loader along with the new Uri.
            image.setController(FrescoImageLoader.loadImage(
                    Uri.parse(data.getProgrammeUrl() != null ? data.getProgrammeUrl() : ""),
                    image.getController(),
                    itemSize, itemSize));

            // Amount is formatted to two decimals between the currency sign and the unit, so 12.5
            // shows as "￥12.50元". Without an amount the text view keeps whatever it already held.
            if (data.getMoney() != null)
                totalMoney.setText("￥" + String.format("%.2f", data.getMoney()) + "元");
        }
    }
}
