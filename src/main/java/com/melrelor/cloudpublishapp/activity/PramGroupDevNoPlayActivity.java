/*
 * Shows a paged, pull-to-refresh list of devices fetched by one of three server queries chosen
 * from intent extras: the program query when pid is given, the group query when gid is given, and
 * the offline query otherwise. onCreate reads the extras, sets up the list and loads page 1; the
 * refresh listener reloads from page 1, and the scroll listener loads the next page when the last
 * row is visible and scrolling stops. loadDevices and onDevicesLoaded share pageIndex, loading,
 * noMoreData and showProgress: loading blocks overlapping requests, noMoreData stops paging, and
 * showProgress decides whether the full-screen loading layout is used. DeviceAdapter renders each
 * device's online state, monthly traffic and offline time.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.api.ProgramApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;
import java.util.List;

/**
 * 未播终端（或者终端列表）
 * 1. pid 不为空 则显示未播终端
 * 2. gid 不为空 则显示该分组的终端列表
 * 3. 都为空 则显示离线终端
 */

public class PramGroupDevNoPlayActivity extends BaseActivity {
    @BindView(R.id.srl_pramgroup_noplayds)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_pramgroup_noplayds)
    RecyclerView rv_device;

    private DeviceAdapter deviceAdapter;
    /**
     * True only for the first load from onCreate; refresh and paging clear it, so their results
     * never switch the full-screen loading layout.
     */
    private boolean showProgress;
    /**
     * Set once a page comes back empty or short; it stops the scroll listener from requesting more
     * until a refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * 1-based number of the next page to request; onDevicesLoaded advances it only after a
     * non-empty page, so an empty page is asked for again next time.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * True while a request is in flight; both callbacks of loadDevices clear it.
     */
    private boolean loading;
    private String programId;
    private String groupId;
    /**
     * Today's date in %tF form (year-month-day with dashes), matched against offline times so that
     * today's ones display as 今日.
     */
    private String today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pram_group_dev_no_play);
        // intent value
        programId = getIntent().getStringExtra("pid");
        groupId = getIntent().getStringExtra("gid");
        // pid is checked before gid, so when both are given the program title wins; loadDevices
        // uses the same order, so the query matches the title.
        if (programId != null ){
            setToolbarTitle("未播终端");
        }else if (groupId != null){
            setToolbarTitle("终端列表");
        }else{
            setToolbarTitle("离线终端");
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        rv_device.addOnScrollListener(scrollListener);
        today = String.format("%tF", Calendar.getInstance().getTimeInMillis());
        showProgress = true;
        // The adapter must exist before loadDevices, since onDevicesLoaded writes into it.
        initDeviceList();
        loadDevices();
    }
    private void initDeviceList(){
        // Starts with no data; the first page 1 reply fills it or sets it empty.
        deviceAdapter = new DeviceAdapter(this, R.layout.adapter_device_normal, null);
        rv_device.setLayoutManager(new LinearLayoutManager(this));
        rv_device.addItemDecoration(new DividerItemDecoration(1, true));
        rv_device.setHasFixedSize(true);
        rv_device.setAdapter(deviceAdapter);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh while a request is running is dropped and the spinner stopped, so two
            // requests never run at once with the same pageIndex.
            if (loading){
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Resetting to page 1 makes the reply replace the list; showProgress false keeps the
            // current rows on screen instead of the loading layout.
            pageIndex = 1;
            showProgress = false;
            noMoreData = false;
            loadDevices();
            // The spinner is stopped right away, not when the reply arrives.
            swipeRefreshLayout.setRefreshing(false);
        }
    };
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean scrolledDown = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolledDown = dy > 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Relies on the LinearLayoutManager set in initDeviceList; another manager type would
            // fail this cast.
            LinearLayoutManager llm = ((LinearLayoutManager) recyclerView.getLayoutManager());
            int lastPosition = llm.findLastVisibleItemPosition();
            // Checked only when scrolling stops. findLastVisibleItemPosition is 0-based, so adding
            // 1 gives a count: with 15 rows the last at index 14 gives 15, equal to getItemCount,
            // and the next page loads unless a request is running or no more data is expected.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 滑到最后一项时加载下一页
                if (++lastPosition == deviceAdapter.getItemCount() && !loading && !noMoreData) {
                    Log.d("lwl", "onScrollListener");
                    showProgress = false;
                    loadDevices();
                }
            }
        }
    };

    private void onDevicesLoaded(List<DeviceDetail> devices){
        // A null or empty reply ends paging. On page 1 it clears the list with setData; the first
        // load then shows the empty layout, a refresh shows nothing more, and a later page only
        // shows a toast.
        if (devices == null || devices.size() == 0){
            noMoreData = true;
            if (pageIndex == 1){
                deviceAdapter.setData(devices);
            }
            if (showProgress){
                loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483",
                        null,  null);
            }else if(pageIndex > 1){
                ToastUtils.show("没有更多数据");
            }
            return;
        }
        // A short page is taken as the last: with pageSize 15, a reply of 9 rows is shown but no
        // further page is requested.
        if ( devices.size() < pageSize){
            noMoreData = true;
        }
        // Page 1 replaces the rows, so a refresh drops stale devices; later pages append.
        if ( pageIndex == 1){
            deviceAdapter.setData(devices);
            if (showProgress){
                loadingLayout.showContent();
            }
        }else{
            deviceAdapter.addAll(devices);
        }
        // Advanced only here, after rows arrived, so the next request asks for the following page.
        pageIndex += 1;
    }

    private void loadDevices(){
        // Set before subscribing and cleared in both callbacks, so scroll and refresh stay blocked
        // until this request ends.
        loading = true;
        if (showProgress){
            loadingLayout.showLoading();
        }
        // Picks the query in the same pid, then gid, then neither order as onCreate; gid must
        // parse as a long, or Long.parseLong throws before any request is made.
        subscription = (programId != null
                ? ApiClient.create(ProgramApi.class).getAbnormalProgrammeDevices(programId, pageIndex, pageSize)
                : groupId != null
                ? ApiClient.create(DeviceGroupApi.class).getAllDevicesByGroupId(Long.parseLong(groupId), pageIndex, pageSize)
                : ApiClient.create(DeviceGroupApi.class).getOfflineDevicePage(pageIndex, pageSize))
                .compose(RxTransformers.applySchedulers()).subscribe(new BaseSubscriber<List<DeviceDetail>>() {
            @Override
            public void onNext(List<DeviceDetail> devices) {
                // Runs before loading is cleared, so pageIndex and noMoreData are already updated
                // when the next request becomes possible.
                PramGroupDevNoPlayActivity.this.onDevicesLoaded(devices);
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                // pageIndex is left unchanged, so the next scroll or refresh retries the same
                // page. A failed first load shows the list, so the user can refresh.
                ToastUtils.show(e.getMessage());
                if (showProgress){
                    loadingLayout.showContent();
                }
                loading = false;
            }
        });
    }

    /**
     * Binds a DeviceDetail to a row of adapter_device_normal; colors and icon drawables are loaded
     * once here and shared by every row.
     */
    private class DeviceAdapter extends BaseRecyclerAdapter<DeviceDetail> {
        private int redColor;
        private int grayColor;
        private int primaryColor;
        private int greenColor;
        private Drawable flowIconNormal;
        private Drawable flowIconHighlight;
        private Drawable offlineIcon;
        private Drawable wifiIcon;
        private Drawable dataFlowIcon;

        public DeviceAdapter(Context context, int layoutId, List<DeviceDetail> datas) {
            super(context, layoutId, datas);
            grayColor = ContextCompat.getColor(context, R.color.gray1);
            redColor = ContextCompat.getColor(context, R.color.red1);
            primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
            greenColor = ContextCompat.getColor(context, R.color.green1);
            flowIconNormal = ContextCompat.getDrawable(context, R.mipmap.ic_terminalflow_n);
            flowIconHighlight = ContextCompat.getDrawable(context, R.mipmap.ic_terminalflow_h);
            offlineIcon = ContextCompat.getDrawable(context, R.mipmap.ic_offline2_n);
            wifiIcon = ContextCompat.getDrawable(context, R.mipmap.ic_wifi_n);
            dataFlowIcon = ContextCompat.getDrawable(context, R.mipmap.ic_flow_n);
            // setCompoundDrawables draws each drawable within the bounds it already has, so every
            // icon is given its minimum size here; without bounds they would not show.
            flowIconNormal.setBounds(0, 0, flowIconNormal.getMinimumWidth(), flowIconNormal.getMinimumHeight());
            flowIconHighlight.setBounds(0, 0, flowIconHighlight.getMinimumWidth(), flowIconHighlight.getMinimumHeight());
            offlineIcon.setBounds(0, 0, offlineIcon.getMinimumWidth(), offlineIcon.getMinimumHeight());
            wifiIcon.setBounds(0, 0, wifiIcon.getMinimumWidth(), wifiIcon.getMinimumHeight());
            dataFlowIcon.setBounds(0, 0, dataFlowIcon.getMinimumWidth(), dataFlowIcon.getMinimumHeight());
        }


        @Override
        protected void convert(BaseViewHolder holder, DeviceDetail item, int position) {
            SimpleDraweeView sdv_device_icon = (SimpleDraweeView) holder.getView(R.id.sdv_device_icon);
            TextView tv_device_name = (TextView) holder.getView(R.id.tv_device_name);
            TextView tv_device_bottom1 = (TextView) holder.getView(R.id.tv_device_bottom1);
            TextView tv_device_bottom2 = (TextView) holder.getView(R.id.tv_device_bottom2);
            // Online means an onlinestate of exactly 0; null or any other value counts as offline.
            boolean isOnline = item.getOnlinestate() != null && item.getOnlinestate() == 0;
            sdv_device_icon.getHierarchy().setPlaceholderImage( isOnline ?
                    R.mipmap.ic_onmachine_n : R.mipmap.ic_offline_n );
            tv_device_name.setText( item.getDevicename() != null ? item.getDevicename() : "");
            long monthlyFlow = 0;
            int flowThreshold = 0;
            // Traffic is read whenever it is present. The traffic string must be an integer or
            // parseLong throws, and a missing or negative threshold is treated as 0.
            if(item.getInternettrafficinformation() != null){
                monthlyFlow = Long.parseLong(item.getInternettrafficinformation());
                flowThreshold = item.getThresholdvalue() != null && item.getThresholdvalue() > 0 ? item.getThresholdvalue() : 0;
            }
            // 流量超过阈值时标红
            boolean red = monthlyFlow > flowThreshold && flowThreshold > 0;
            tv_device_bottom1.setTextColor(red ? redColor : grayColor);
            tv_device_bottom1.setCompoundDrawables( red ? flowIconHighlight : flowIconNormal , null, null, null);
            // With no traffic string the label shows the formatted value of 0.
            tv_device_bottom1.setText( "当月流量:"+ FormatUtils.formatBytesAuto( monthlyFlow ) );
            // Network type is shown only for online devices; offline rows show the offline time
            // instead.
            if(isOnline){
                if(item.isWifiNetWork()){
                    tv_device_bottom2.setCompoundDrawables( wifiIcon, null, null, null);
                    tv_device_bottom2.setTextColor(primaryColor);
                    tv_device_bottom2.setText("wifi");
                }else{
                    tv_device_bottom2.setCompoundDrawables( dataFlowIcon, null, null, null);
                    tv_device_bottom2.setTextColor(greenColor);
                    tv_device_bottom2.setText("数据流量");
                }
            }else{
                tv_device_bottom2.setCompoundDrawables(offlineIcon, null, null, null);
                tv_device_bottom2.setTextColor(grayColor);
                // An empty or null offline time falls back to a fixed string, so the formatting
                // below always has a full date and time to cut.
                String offlineTime = TextUtils.isEmpty(item.getOfflinetime()) ? "1970-01-01 07:59:59" : item.getOfflinetime();
                // A time on today's date has the date replaced by 今日; any other drops its first
                // five characters, the year and its dash, and gets slashes, so yyyy-MM-dd HH:mm:ss
                // becomes MM/dd HH:mm:ss. A value shorter than five characters makes substring
                // throw.
                if(offlineTime.contains(today)){
                    offlineTime = offlineTime.replace(today, "今日");
                }else{
                    offlineTime = offlineTime.substring(5).replaceAll("-", "/");
                }
                // 去掉秒
                int index = offlineTime.lastIndexOf(":");
                tv_device_bottom2.setText(index > 0 ? offlineTime.substring(0, index) : offlineTime);
            }
        }
    }

}
