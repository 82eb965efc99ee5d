/*
 * Shows one goods item, received as the parcelable intent extra "goods", and lists the orders
 * placed for it. onCreate sets the layout, reads the goods, fills the header in showGoods and then
 * starts loadOrders. The network result arrives through a BaseSubscriber, is stored in order, and
 * showOrders either shows an empty message or fills the RecyclerView through OrderAdapter. Tapping
 * the header reopens the goods in GoodsDetailActivity. Tapping an order row opens
 * OrderDetailActivity with that row's id, order number and price.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.goods.Goods;
import com.melrelor.cloudpublishapp.bean.goods.order.GoodsOrder;
import com.melrelor.cloudpublishapp.bean.goods.order.OrderBuyer;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.GoodsApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GoodsOrderActivity extends BaseActivity {
    @BindView(R.id.sdv_goods_list)
    SimpleDraweeView sdv_goods;
    @BindView(R.id.tv_goods_list_text1)
    TextView tv_goods_t1;
    @BindView(R.id.tv_goods_list_text11)
    TextView tv_goods_t11;
    @BindView(R.id.tv_goods_list_text1_right)
    TextView tv_goods_t1_right;
    @BindView(R.id.tv_goods_list_text2)
    TextView tv_goods_t2;
    @BindView(R.id.tv_goods_list_text3)
    TextView tv_goods_t3;
    @BindView(R.id.tv_goods_list_right)
    TextView tv_goods_right;
    @BindView(R.id.vf_goods_list_right)
    ViewFlipper vf_goods;
    @BindView(R.id.rv_goods_order)
    RecyclerView rv_order;
    /**
     * Side length in pixels of the header thumbnail: 48dp converted for this screen's density, set
     * in showGoods.
     */
    private int imageSize;
    private Goods goods;
    /**
     * Stays null until the request succeeds; the row click listener reads it, but it is only
     * attached inside showOrders, after order is set.
     */
    private GoodsOrder order;
    private OrderAdapter adapter;
    /**
     * The clicked position indexes straight into getOrderSellerVMs(), the same list given to the
     * adapter, so row n always maps to list entry n.
     */
    ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            Intent intent = new Intent(GoodsOrderActivity.this, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("goodsid", goods.getId());
            bundle.putLong("id", order.getOrderSellerVMs().get(position).getId());
            bundle.putString("orderno", order.getOrderSellerVMs().get(position).getOrderno());
            bundle.putFloat("price", order.getOrderSellerVMs().get(position).getOrderPrice());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_order);
        setToolbarTitle("商品订单");
        // goods must be set before showGoods and loadOrders, which both dereference it without a
        // null check.
        goods = getIntent().getParcelableExtra("goods");
        showGoods();
        loadOrders();
    }

    /**
     * Forwards the same goods object under the key "goods".
     */
    @OnClick(R.id.mrl_goods_list_item)
    public void goodsItem() {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("goods", goods);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Fills the header views from goods. Several fields are nullable, and each null check picks a
     * different look rather than failing.
     */
    private void showGoods() {
        imageSize = DisplayUtils.dp2px(this, 48);
        String imgurl = "";
        // Only the first comma-separated entry of coverimg is shown, e.g. "a.jpg,b.jpg" gives
        // "a.jpg".
        if (goods.getCoverimg() != null) {
            imgurl = goods.getCoverimg().split(",")[0];
        }
        sdv_goods.setController(FrescoImageLoader.loadImage(Uri.parse(imgurl), sdv_goods.getController(), imageSize, imageSize));
        tv_goods_t1.setText(goods.getName());
        // The device-count badge appears only for counts above one: 1 hides it and 3 shows "3".
        if (goods.getDevicecount() != null && goods.getDevicecount() > 1) {
            tv_goods_t11.setVisibility(View.VISIBLE);
            tv_goods_t11.setText(String.valueOf(goods.getDevicecount()));
        } else {
            tv_goods_t11.setVisibility(View.GONE);
        }
        tv_goods_t2.setTextColor(ContextCompat.getColor(this, R.color.red1));
        // Price is fixed to two decimals per day, e.g. 12.5 becomes "￥12.50元/天".
        tv_goods_t2.setText("￥" + String.format("%.2f", goods.getPrice()) + "元/天");
        tv_goods_t3.setVisibility(View.VISIBLE);
        // An original price is shown struck through. Without one the paint flags are reset to 0,
        // so a recycled strike-through does not linger over the "无折扣" text.
        if (goods.getOriginalPrice() != null) {
            tv_goods_t3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_goods_t3.setText("￥" + String.format("%.2f", goods.getOriginalPrice()));
        } else {
            tv_goods_t3.getPaint().setFlags(0);
            tv_goods_t3.setText("无折扣");
        }
        // The flipper switches to its second child and shows the remaining slots out of 12, e.g. a
        // picture count of 5 shows "7/12".
        if (goods.getPictureCount() != null) {
            vf_goods.setVisibility(View.VISIBLE);
            vf_goods.setDisplayedChild(1);
            tv_goods_right.setTextSize(16);
            tv_goods_right.setText((12 - goods.getPictureCount()) + "/12");
        } else {
            vf_goods.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty order list shows the empty state and returns before any adapter or
     * decoration is set up. The adapter setup below is not guarded against repeats, so each
     * further call would add another spacing decoration.
     */
    private void showOrders() {
        if (order.getOrderSellerVMs() == null || order.getOrderSellerVMs().size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483",
                    "该商品没有任何订单", null);
            return;
        }
        loadingLayout.showContent();
        adapter = new OrderAdapter(this, R.layout.adapter_goods_order, order.getOrderSellerVMs());
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        rv_order.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(this, 12)));
        rv_order.setHasFixedSize(true);
        rv_order.setAdapter(adapter);
        // The click helper is attached only after the adapter is set, which guarantees order is
        // non-null whenever a row click fires.
        new ItemClickHelper(this, rv_order).setOnItemClickListener(itemClickListener);
    }

    /**
     * Shows the loading state, then requests the orders for goods.getId(). The subscription is
     * kept in the inherited subscription field.
     */
    private void loadOrders() {
        loadingLayout.showLoading();
        subscription = ApiClient.create(GoodsApi.class)
                .getGoodsOrder(goods.getId())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber's items are untyped, so the result is cast to GoodsOrder
                        // here.
                        onOrderLoaded((GoodsOrder) o);
                    }

                    public void onOrderLoaded(GoodsOrder o) {
                        order = o;
                        showOrders();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors replace the loading state with the exception's message and no
                        // image, and order stays null.
                        loadingLayout.showEmpty(null, e.getMessage(), null);
                    }
                });
    }

    /**
     * Binds each OrderBuyer to one row. The avatar size and the four colours are resolved once in
     * the constructor instead of on every bind.
     */
    public class OrderAdapter extends BaseRecyclerAdapter<OrderBuyer> {
        private int avatarSize;
        private int grayColor, blackColor, redColor, primaryColor;

        public OrderAdapter(Context context, int layoutId, List<OrderBuyer> datas) {
            super(context, layoutId, datas);
            avatarSize = DisplayUtils.dp2px(context, 24);
            grayColor = ContextCompat.getColor(context, R.color.gray1);
            primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
            redColor = ContextCompat.getColor(context, R.color.red1);
            blackColor = ContextCompat.getColor(context, R.color.black1);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderBuyer order, int position) {
            SimpleDraweeView sdv_userimg = holder.getView(R.id.sdv_goodsorder_userimg);
            TextView tv_orderno = holder.getView(R.id.tv_goodsorder_orderno);
            TextView tv_status = holder.getView(R.id.tv_goodsorder_status);
            TextView tv_username = holder.getView(R.id.tv_goodsorder_username);
            TextView tv_day_price = holder.getView(R.id.tv_goodsorder_right1);
            TextView tv_num = holder.getView(R.id.tv_goodsorder_right2);
            TextView tv_price = holder.getView(R.id.tv_goodsorder_totalprice);
            tv_orderno.setText("订单编号:" + order.getOrderno());
            String imgurl = "";
            // getBuyUser() is dereferenced directly here and below, so each row needs a buyer.
            if (order.getBuyUser().getHeadimgurl() != null) {
                imgurl = order.getBuyUser().getHeadimgurl();
            }
            sdv_userimg.setController(FrescoImageLoader.loadImage(Uri.parse(imgurl), sdv_userimg.getController(), avatarSize, avatarSize));
            tv_username.setText(order.getBuyUser().showName());
            tv_day_price.setText("￥" + String.format("%.2f", order.getOrderPrice()) + "元/天");
            if (order.getStatus() == 0) {
                tv_status.setTextColor(grayColor);
                tv_status.setText("未播放");
            } else if (order.getStatus() == 2) {
                tv_status.setTextColor(grayColor);
                tv_status.setText("已结算");
                tv_price.setTextColor(grayColor);
            } else {
                tv_status.setTextColor(primaryColor);
                tv_status.setText("播放中");
                tv_price.setTextColor(blackColor);
            }
            if (order.getStatus() == 0) {
                tv_num.setVisibility(View.GONE);
                tv_price.setVisibility(View.GONE);
            } else {
                tv_num.setVisibility(View.VISIBLE);
                // E.g. num 3 and total 45 show "3幅广告" and "合计:￥45.00元".
                tv_num.setText(order.getNum() + "幅广告");
                tv_price.setText("合计:￥" + String.format("%.2f", order.getTotal()) + "元");
                tv_price.setVisibility(View.VISIBLE);
            }
        }
    }
}
