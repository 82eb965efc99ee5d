/*
 * Shows one order's details, starting from an Order passed in the intent when there is one and
 * always refreshing from the server by id. An order from the intent is drawn at once by bindOrder.
 * If only an id was passed, bindOrder runs when the server detail arrives. bindOrderDetail then
 * adds the image count, area, preview click, commission, discount and paid amount. It appends to
 * the play-date text that bindOrder wrote, so it must run after it. The goods list adapter starts
 * empty and is filled from the same response.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.goods.order.Order;
import com.melrelor.cloudpublishapp.bean.goods.order.OrderDetail;
import com.melrelor.cloudpublishapp.bean.goods.order.OrderGoods;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.GoodsApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.sdv_order_detail_orderimg)
    SimpleDraweeView sdv_orderimg;
    @BindView(R.id.tv_order_detail_playdate)
    TextView tv_playdate;
    @BindView(R.id.tv_order_detail_state)
    TextView tv_order_state;
    @BindView(R.id.tv_order_detail_buyer)
    TextView tv_order_buyer;
    @BindView(R.id.tv_order_detail_orderno)
    TextView tv_order_no;
    @BindView(R.id.tv_order_detail_totalprice)
    TextView tv_order_price;

    @BindView(R.id.rv_order_detail)
    RecyclerView rv_detail;

    @BindView(R.id.tv_order_detail_imgnum)
    TextView tv_imgnum;

    @BindView(R.id.ll_order_detail_income)
    LinearLayout ll_income;
    @BindView(R.id.tv_order_detail_income_left)
    TextView tv_income_left;
    @BindView(R.id.tv_order_detail_income_right)
    TextView tv_income_right;
    @BindView(R.id.tv_order_detail_payprice)
    TextView tv_payprice;

    @BindView(R.id.ll_order_detail_commission)
    LinearLayout ll_commission;
    @BindView(R.id.tv_order_detail_commission)
    TextView tv_commission;
    @BindView(R.id.ll_order_detail_discount)
    LinearLayout ll_discount;
    @BindView(R.id.tv_order_detail_discount)
    TextView tv_discount;

    /**
     * Output pattern for the play-date range; input dates are parsed with FormatUtils.dateFormat
     * instead.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Set only when both dates parse; also passed as the preview screen title.
     */
    private String playDateText;

    private Order order;
    /**
     * Taken from the intent order when present, otherwise from the id extra, which defaults to 0.
     */
    private Long orderId;
    private GoodsAdapter goodsAdapter;
    /**
     * Indexed by order state modulo its length; index 5 has no label.
     */
    private String[] stateNames = {"审核中", "播放中", "已结算", "已拒绝", "待播放", "", "已撤销"};
    /**
     * Indexed directly by area type, so it covers types 0 to 3.
     */
    private String[] areaNames = {"A区", "B区", "C区", "整屏"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setToolbarTitle("订单详情");

        order = getIntent().getParcelableExtra("order");
        // The id extra is read first but is replaced by the order's own id whenever an order was
        // passed.
        orderId = getIntent().getLongExtra("id", 0);
        if (order != null) {
            orderId = order.getID();
            bindOrder(order);
        }

        initGoodsList();
        loadOrderDetail();
    }

    private void bindOrder(Order order) {
        // The image is sized to the screen width minus 12dp on each side, at a 4:3 ratio. A 1080px
        // screen with 36px margins gives 1008 by 756.
        int wm = DisplayUtils.getScreenWidth(this);
        int margin = DisplayUtils.dp2px(this, 12);
        int width = wm - margin - margin;
        int height = width * 3 / 4;
        // A null image URL becomes an empty string so that Uri.parse always gets a value.
        String imgUrl = order.getProgrammeImgUrl() != null ? order.getProgrammeImgUrl() : "";
        DraweeController controller = FrescoImageLoader.loadImage(
                Uri.parse(imgUrl),
                sdv_orderimg.getController(),
                width,
                height
        );
        sdv_orderimg.setController(controller);

        // Any parse failure skips this whole block, leaving tv_playdate unchanged and playDateText
        // null unless it was set earlier.
        try {
            Date start = FormatUtils.dateFormat.parse(order.getStartDate());
            Date end = FormatUtils.dateFormat.parse(order.getEndDate());
            // Inclusive day count: the millisecond gap divided by one day, plus one. A range whose
            // end is one day after its start shows 2 days.
            int days = (int) ((end.getTime() - start.getTime()) / 86400000L) + 1;
            playDateText = dateFormat.format(start) + "-" + dateFormat.format(end);
            tv_playdate.setText("播放日期:" + playDateText + ",共" + days + "天");
        } catch (Exception e) {
            //do nothing
        }

        // State 1 shows 播放中; the modulo wraps larger codes back into the table, so 8 also shows
        // 播放中, and a null state shows nothing.
        tv_order_state.setText(order.getState() != null ? stateNames[order.getState() % stateNames.length] : "");
        // A non-empty buyer name is followed by spaces to separate it from the phone number.
        String name = !TextUtils.isEmpty(order.getBuyerName()) ? order.getBuyerName() + "      " : "";
        tv_order_buyer.setText(name + order.getBuyerPhoneNumber());
        tv_order_no.setText(order.getOrderNO() != null ? order.getOrderNO() : "");
        tv_order_price.setText("￥" + String.format("%.2f", order.getTotalMoney()));

    }

    private void bindOrderDetail(final Order info) {
        // The image count badge appears only for more than one image and is not hidden again here.
        if (info.getImgCount() != null && info.getImgCount() > 1) {
            tv_imgnum.setText(info.getImgCount() + "张");
            tv_imgnum.setVisibility(View.VISIBLE);
        }

        if (info.getAreaType() != null) {
            // Appends to the text bindOrder set, so the area line follows the date line.
            tv_playdate.setText(tv_playdate.getText().toString() + "\n投播区域:" + areaNames[info.getAreaType()]);
        }

        sdv_orderimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click does nothing without images; otherwise the list and, if known, the date
                // range are passed to the preview screen.
                if (info.getImgList() == null || info.getImgList().size() == 0) {
                    return;
                }
                final Intent it = new Intent(OrderDetailActivity.this, PicturePreviewActivity.class);
                it.putStringArrayListExtra("imgs", info.getImgList());
                if (playDateText != null) {
                    it.putExtra("title", playDateText);
                }
                startActivity(it);
            }
        });

        // Commission sums the platform, other and goods split amounts, treating null as zero. For
        // example, 1.5 + 0.5 + null gives ￥2.00, and a total of 0 hides the row.
        Float commission = 0f;
        if (info.getPlatformSplitMoney() != null) {
            commission = info.getPlatformSplitMoney();
        }
        if (info.getOtherSplitMoney() != null) {
            commission += info.getOtherSplitMoney();
        }
        if (info.getGoodsSplitMoney() != null) {
            commission += info.getGoodsSplitMoney();
        }

        if (commission > 0) {
            ll_commission.setVisibility(View.VISIBLE);
            tv_commission.setText("￥" + String.format("%.2f", commission));
        } else {
            ll_commission.setVisibility(View.GONE);
        }

        if (info.getDiscount() != null) {
            ll_discount.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("#.#");//获取实例
            // The discount is divided by ten and printed with at most one decimal: 85 becomes 8.5折
            // and 90 becomes 9折.
            Float discount = info.getDiscount() / 10f;
            tv_discount.setText(df.format(discount) + "折");
        } else {
            ll_discount.setVisibility(View.GONE);
        }


        // The paid amount defaults to 0 when there is no top-up value; a positive gift amount is
        // noted next to it.
        Float pay = 0f;
        if (info.getTopupMoney() != null) {
            pay = info.getTopupMoney();
        }

        Float give = info.getGiveMoney() != null ? info.getGiveMoney() : 0;
        if (give > 0) {
            tv_payprice.setText("￥" + String.format("%.2f", pay) + "    (包含赠送淘币￥" + String.format("%.2f", give) + ")");
        } else {
            tv_payprice.setText("￥" + String.format("%.2f", pay));
        }

    }

    private void initGoodsList() {
        // Starts with no data; setData in loadOrderDetail fills it when the detail arrives.
        goodsAdapter = new GoodsAdapter(this, R.layout.view_goods_list, null);
        rv_detail.setLayoutManager(new LinearLayoutManager(this));
        // Adds 6dp dividers between goods rows.
        rv_detail.addItemDecoration(new DividerItemDecoration(DisplayUtils.dp2px(this, 6), true));
        rv_detail.setHasFixedSize(true);
        rv_detail.setAdapter(goodsAdapter);
    }

    private void loadOrderDetail() {
        // Errors only show a toast, leaving whatever the intent order already drew.
        subscription = ApiClient.create(GoodsApi.class)
                .getCloudOrderDetail(orderId)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<OrderDetail>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(OrderDetail info) {
                        if (info != null) {
                            // The header is drawn from the server detail only when no order came
                            // with the intent, so the image is not loaded twice.
                            if (order == null) {
                                bindOrder(info);
                            }
                            bindOrderDetail(info);

                            List<OrderGoods> goodsList = info.getGoodsList();
                            goodsAdapter.setData(goodsList);
                        }
                    }
                });
    }

    /**
     * 订单详情适配器
     */
    private class GoodsAdapter extends BaseRecyclerAdapter<OrderGoods> {

        /**
         * Thumbnail edge in pixels for 48dp, computed once per adapter.
         */
        private int itemSize;

        public GoodsAdapter(Context context, int layoutId, List<OrderGoods> dataList) {
            super(context, layoutId, dataList);
            itemSize = DisplayUtils.dp2px(context, 48);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderGoods item, int position) {
            MaterialRippleLayout mrl_item = (MaterialRippleLayout) holder.getView(R.id.mrl_goods_list_item);
            SimpleDraweeView sdv_icon = (SimpleDraweeView) holder.getView(R.id.sdv_goods_list);
            TextView tv_name = (TextView) holder.getView(R.id.tv_goods_list_text1);
            TextView tv_number = (TextView) holder.getView(R.id.tv_goods_list_text11);
            TextView tv_price = (TextView) holder.getView(R.id.tv_goods_list_text2);
            ViewFlipper vf_right = (ViewFlipper) holder.getView(R.id.vf_goods_list_right);

            // Each row hides the right-hand flipper and sets the main background color.
            vf_right.setVisibility(View.GONE);
            mrl_item.setBackgroundColor(ContextCompat.getColor(context, R.color.bgmain));
            DraweeController controller = FrescoImageLoader.loadImage(
                    Uri.parse(item.getFirstCoverImg()),
                    sdv_icon.getController(),
                    itemSize,
                    itemSize
            );
            sdv_icon.setController(controller);
            tv_name.setText(item.getGoodsName());
            // The device count shows only when it is above one; otherwise it is hidden, so
            // recycled rows do not keep an old number.
            if (item.getDeviceCount() != null && item.getDeviceCount() > 1) {
                tv_number.setText(String.valueOf(item.getDeviceCount()));
                tv_number.setVisibility(View.VISIBLE);
            } else {
                tv_number.setVisibility(View.GONE);
            }
            // Price per device per day, with two decimals.
            tv_price.setText("￥" + String.format("%.2f", item.getPrice()) + "元/(台/天)");
        }
    }

}
