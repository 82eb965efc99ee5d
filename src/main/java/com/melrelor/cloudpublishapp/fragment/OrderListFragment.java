/*
 * Shows a pull-to-refresh list of orders fetched for one state, and opens a detail screen when a
 * row is tapped. onCreate reads the state string from the fragment arguments, and every
 * listCloudOrders request sends it. onActivityCreated then wires the refresh listener, builds the
 * adapter and starts the first load, which moves the loading layout from loading to content or
 * empty. Later loads come from a swipe or from an "orderUpdate" String event. They take the same
 * path, but a failed request leaves the current rows on screen. The inner adapter maps each Order
 * onto a row and turns its numeric state into a label and color.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.OrderDetailActivity;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.goods.order.Order;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.GoodsApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.gardetro.mylibrary.base.event.EventCallback;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderListFragment extends BaseFragment {

    /**
     * Package-visible rather than private because OrderListFragment_ViewBinding assigns these
     * fields directly.
     */
    @BindView(R.id.rv_order_list)
    RecyclerView rv_orders;

    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private OrderAdapter adapter;

    /**
     * Stays null when the fragment has no arguments, and is then sent as null to the request.
     */
    private String state;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            state = getArguments().getString("state");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // The adapter must exist before loadOrders runs, because handleOrders writes the response
        // into it.
        initRecyclerView();
        loadOrders(true);

        // Subscribed only after the first load has started; other String events reach the listener
        // and are ignored there.
        subscribeEvent(String.class, orderUpdateListener);
    }

    private void initRecyclerView(){

        // Starts with no data; each successful response fills it through setData.
        adapter = new OrderAdapter(getContext(), R.layout.adapter_order_list, null);

        rv_orders.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_orders.addItemDecoration(new DividerItemDecoration(DisplayUtils.dp2px(getContext(),12),true));
        // The list's own size does not depend on its contents, so item changes need no relayout of
        // the RecyclerView itself.
        rv_orders.setHasFixedSize(true);
        rv_orders.setAdapter(adapter);
    }

    /**
     * firstLoad decides two things: whether the loading view is shown first, and whether a failure
     * replaces the screen with the error message.
     */
    private void loadOrders(final boolean firstLoad){
        if(firstLoad){
            loadingLayout.showLoading();
        }

        // The handle goes into the inherited subscription field, and each call overwrites the
        // previous one.
        subscription = ApiClient.create(GoodsApi.class)
                .listCloudOrders(state)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<List<Order>>() {
                    @Override
                    public void onNext(List<Order> o) {
                        handleOrders(o);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A refresh keeps the rows shown; a first load has only its loading view.
                        if(firstLoad){
                            loadingLayout.showEmpty(null, e.getMessage(), null);
                        }
                    }
                    void handleOrders(List<Order> orders){
                        // A non-empty list replaces all rows. A null or empty list shows the empty
                        // page with a resource image and no text, even on a refresh, so any old
                        // rows are hidden.
                        if(orders!=null&&orders.size()!=0){
                            adapter.setData(orders);
                            loadingLayout.showContent();
                        }else {
                            loadingLayout.showEmpty(
                                    "res://com.melrelor.cloudpublishapp/2131558478",null,null);
                        }
                    }
                });
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is stopped at once rather than when the request returns. The null check
            // covers a view that has already been unbound.
            if(swipeRefreshLayout!=null){
                swipeRefreshLayout.setRefreshing(false);
            }
            loadOrders(false);
        }
    };

    EventCallback<String> orderUpdateListener = new EventCallback<String>() {
        @Override
        public void onEvent(String event) {
            // Only the exact string "orderUpdate" triggers a reload, and that reload keeps the
            // rows shown if it fails.
            if(event.equals("orderUpdate")){
                loadOrders(false);
            }
        }
    };

    public class OrderAdapter extends BaseRecyclerAdapter<Order>{

        private int screenWidth, imageSize;

        /**
         * statusTexts and statusColors both hold seven entries and are indexed by the same order
         * state. Entry 5 has no text and a transparent color.
         */
        private String[] statusTexts = {"审核中","播放中","已结算","已拒绝","待播放","","已撤销"};

        private int[] statusColors = {0xff8a9199, 0xff198cff, 0xff8a9199, 0xff8a9199, 0xff36414d, 0x00000000, 0xff8a9199};

        public OrderAdapter(Context context, int layoutId, List<Order> datas) {
            super(context, layoutId, datas);

            // screenWidth caps the width of the text rows; imageSize (48dp) is the size requested
            // for the thumbnail.
            screenWidth = DisplayUtils.getScreenWidth(context);
            imageSize = DisplayUtils.dp2px(context,48);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, final Order order, int position) {
            TextView tv_order_no = viewHolder.getView(R.id.tv_order_list_orderno);
            TextView tv_order_status = viewHolder.getView(R.id.tv_order_list_status);
            MaterialRippleLayout mrl_goods_list = viewHolder.getView(R.id.mrl_goods_list_item);
            SimpleDraweeView sdv_goods = viewHolder.getView(R.id.sdv_goods_list);
            TextView tv_price = viewHolder.getView(R.id.tv_goods_list_text1);
            TextView tv_cycle = viewHolder.getView(R.id.tv_goods_list_text2);
            TextView tv_buyer = viewHolder.getView(R.id.tv_goods_list_text3);
            ViewFlipper vf_state = viewHolder.getView(R.id.vf_goods_list_right);

            // Order rows never use the right-hand flipper.
            vf_state.setVisibility(View.GONE);

            tv_order_no.setText("订单编号:"+order.getOrderNO());
            if(order.getState()!=null){
                // The state is taken modulo the array length, so state 1 gives the second label in
                // 0xff198cff, and state 9 wraps to 9 % 7 = 2.
                tv_order_status.setTextColor(statusColors[order.getState()%statusColors.length]);
                tv_order_status.setText(statusTexts[order.getState()%statusTexts.length]);
                tv_order_status.setVisibility(View.VISIBLE);
            }else {
                tv_order_status.setVisibility(View.GONE);
            }

            // A missing image URL is parsed as an empty string instead.
            Uri uri = Uri.parse(order.getProgrammeImgUrl()!=null?order.getProgrammeImgUrl():"");
            DraweeController controller = FrescoImageLoader.loadImage(uri, sdv_goods.getController(), imageSize,imageSize);
            sdv_goods.setController(controller);

            // The price always uses the fifth color, the same one as state 4.
            tv_price.setTextColor(statusColors[4]);
            tv_price.setTextSize(14);
            tv_price.setMaxWidth(screenWidth);
            // Two decimals, so a total of 12.5 shows as 12.50.
            tv_price.setText("合计：￥"+String.format("%.2f",order.getTotalMoney()));

            tv_cycle.setMaxWidth(screenWidth);
            // Each date keeps only the part before the first space and swaps dashes for slashes,
            // so a value like Y-M-D h:m becomes Y/M/D. Any exception, such as a null date, is
            // swallowed and the text is left unset.
            try {
                tv_cycle.setText("播放日期:"+order.getStartDate().split(" ")[0].replaceAll("-","/")
                        +"-"+order.getEndDate().split(" ")[0].replaceAll("-","/"));
            } catch (Exception e) {

            }

            // Name and phone are joined with a space; either may be absent, and with both absent
            // the row shows an empty string.
            String buyer = "";
            if(!TextUtils.isEmpty(order.getBuyerName()))
                buyer += order.getBuyerName()+" ";
            if(!TextUtils.isEmpty(order.getBuyerPhoneNumber()))
                buyer += order.getBuyerPhoneNumber();
            tv_buyer.setText(buyer);
            tv_buyer.setVisibility(View.VISIBLE);

            // The bound order is sent to OrderDetailActivity as a Parcelable under the key
            // "order".
            mrl_goods_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("order", order);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
