/*
 * Shows the devices of one group as a list, in one of three modes set by the factory arguments:
 * all devices, offline devices, or devices to configure. onAttach turns the mode into two server
 * filters. loadDevices fetches and sorts the group's devices with those filters, and updateList
 * binds the cached list to the RecyclerView or shows an empty state. DeviceAdapter draws each row
 * with traffic, network and offline-time details, and compares offline times against today's date
 * captured in onActivityCreated. Tapping a row opens either the settings screen or the detail
 * screen, and indexes the same devices list the adapter shows.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.DeviceDetailActivity;
import com.melrelor.cloudpublishapp.activity.DeviceSettinigActivity;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.device.DeviceDto;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeviceOfGroupFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeviceOfGroupFragment extends BaseFragment {

    /**
     * Display modes passed through ARG_TYPE, which onAttach turns into onlineFilter and
     * settingFilter values.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_OFFLINE = 1;
    public static final int TYPE_SETTING = 2;

    /**
     * Bundle keys written by newInstance and read back in onAttach.
     */
    public static final String ARG_GROUP_ID = "param1";
    public static final String ARG_TYPE = "param2";

    private Long groupId;
    private Integer type;

    @BindView( R.id.tv_deviceofgroup_tips )
    TextView tv_tips;
    @BindView( R.id.rv_device_ofgroup )
    RecyclerView rv_device;

    /**
     * Last sorted list returned by the server, and the list that row taps index into. It stays
     * null until the first successful load.
     */
    private List<DeviceDto> devices;

    private DeviceAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Kept across updates so that updateList can remove it before adding it again.
     */
    private DividerItemDecoration itemDecoration;

    /**
     * Sent as request filters, where null means no filter. TYPE_OFFLINE sets onlineFilter to 1,
     * TYPE_SETTING sets settingFilter to 1, and TYPE_NORMAL leaves both null.
     */
    private Integer onlineFilter;
    private Integer settingFilter;

    /**
     * Today's date as yyyy-MM-dd, set in onActivityCreated. Row binding searches offline times for
     * it, so it must be set before the list is bound.
     */
    private String today;

    public DeviceOfGroupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DeviceOfGroupFragment.
     */
    public static DeviceOfGroupFragment newInstance(Long groupId, Integer type) {
        DeviceOfGroupFragment fragment = new DeviceOfGroupFragment();
        Bundle args = new Bundle();
        // groupId and type are unboxed here, so passing null for either throws
        // NullPointerException.
        args.putLong(ARG_GROUP_ID, groupId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, groupId, type and both filters stay null. A missing key reads as 0,
        // so an absent type behaves as TYPE_NORMAL. A type other than the three constants leaves
        // both filters unchanged.
        if (getArguments() != null) {
            groupId = getArguments().getLong(ARG_GROUP_ID);
            type = getArguments().getInt(ARG_TYPE);
            if (type == TYPE_NORMAL) {
                onlineFilter = null;
                settingFilter = null;
            } else if (type == TYPE_OFFLINE) {
                onlineFilter = 1;
                settingFilter = null;
            } else if (type == TYPE_SETTING) {
                onlineFilter = null;
                settingFilter = 1;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_ofgroup;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        // %tF formats the millisecond time as yyyy-MM-dd, the same prefix that offline times are
        // compared against.
        today = String.format("%tF", calendar.getTimeInMillis());
        // The tips text is shown only in normal mode.
        tv_tips.setVisibility(type == TYPE_NORMAL ? View.VISIBLE : View.GONE);
        // Row taps are caught by ItemClickHelper on the RecyclerView, not inside the adapter.
        ItemClickHelper itemClickHelper = new ItemClickHelper(getContext(), rv_device);
        itemClickHelper.setOnItemClickListener(itemClickListener);
    }

    /**
     * Reuses the cached list once one has loaded and goes to the server only the first time,
     * whereas reload always fetches.
     */
    public void refresh() {
        if (devices != null) {
            updateList();
        } else {
            loadDevices();
        }
    }

    public void reload() {
        loadDevices();
    }

    private void updateList() {
        // An empty or missing list shows the empty state and leaves the RecyclerView as it was.
        if (devices == null || devices.size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
            return;
        } else {
            loadingLayout.showContent();
        }
        // The first call builds the adapter and the divider. Later calls hand the new list to the
        // existing adapter and detach the old divider first, because addItemDecoration below adds
        // another each time and the dividers would otherwise stack.
        if (adapter == null) {
            adapter = new DeviceAdapter(getContext(), R.layout.adapter_device_normal, devices);
            layoutManager = new LinearLayoutManager(getContext());
            itemDecoration = new DividerItemDecoration(1, true);
        } else {
            if (itemDecoration != null)
                rv_device.removeItemDecoration(itemDecoration);
            adapter.setData(devices);
        }
        rv_device.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_device.addItemDecoration(itemDecoration);
        rv_device.setHasFixedSize(true);
        rv_device.setAdapter(adapter);
    }

    private void loadDevices() {
        // The loading state stays until onNext or onError replaces it.
        loadingLayout.showLoading();
        // The request carries the group id and the mode's two filters, and its subscription is
        // kept in subscription.
        subscription = ApiClient.create(DeviceGroupApi.class).getGroupDevicesByState(groupId, onlineFilter, settingFilter)
                .compose(RxTransformers.<List<DeviceDto>>transformResponse())
                .doOnNext(new Action1<List<DeviceDto>>() {
                    @Override
                    public void call(List<DeviceDto> deviceDtos) {
                        // Sorting uses DeviceDto's natural ordering and happens before the switch
                        // to the main thread, so the UI thread only receives the ordered list.
                        if (deviceDtos != null) {
                            Collections.sort(deviceDtos);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DeviceDto>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the empty state with the error message, and
                        // devices keeps its previous value.
                        loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", e.getMessage(), null);
                    }

                    @Override
                    public void onNext(List<DeviceDto> deviceDtos) {
                        // Replacing devices here also changes which entries the row taps resolve
                        // to.
                        devices = deviceDtos;
                        updateList();
                    }
                });
    }

    /**
     * Binds one DeviceDto per row. Colours and icons are resolved once in the constructor and
     * shared by every row.
     */
    public class DeviceAdapter extends BaseRecyclerAdapter<DeviceDto> {
        private Drawable offlineIcon;
        private Drawable wifiIcon;
        private Drawable terminalFlowIcon;
        private Drawable terminalFlowHighlightIcon;
        private Drawable flowIcon;

        private int colorGray;
        private int colorRed;
        private int colorPrimary;
        private int colorGreen;

        public DeviceAdapter(Context context, int layoutId, List<DeviceDto> datas) {
            super(context, layoutId, datas);
            colorGray = ContextCompat.getColor(context, R.color.gray1);
            colorRed = ContextCompat.getColor(context, R.color.red1);
            colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
            colorGreen = ContextCompat.getColor(context, R.color.green1);
            terminalFlowIcon = ContextCompat.getDrawable(context, R.mipmap.ic_terminalflow_n);
            terminalFlowHighlightIcon = ContextCompat.getDrawable(context, R.mipmap.ic_terminalflow_h);
            offlineIcon = ContextCompat.getDrawable(context, R.mipmap.ic_offline2_n);
            wifiIcon = ContextCompat.getDrawable(context, R.mipmap.ic_wifi_n);
            flowIcon = ContextCompat.getDrawable(context, R.mipmap.ic_flow_n);
            // setCompoundDrawables draws with the drawable's own bounds, so each icon is given its
            // minimum size here. Without bounds the icons would not appear.
            terminalFlowIcon.setBounds(0, 0, terminalFlowIcon.getMinimumWidth(), terminalFlowIcon.getMinimumHeight());
            terminalFlowHighlightIcon.setBounds(0, 0, terminalFlowHighlightIcon.getMinimumWidth(), terminalFlowHighlightIcon.getMinimumHeight());
            offlineIcon.setBounds(0, 0, offlineIcon.getMinimumWidth(), offlineIcon.getMinimumHeight());
            wifiIcon.setBounds(0, 0, wifiIcon.getMinimumWidth(), wifiIcon.getMinimumHeight());
            flowIcon.setBounds(0, 0, flowIcon.getMinimumWidth(), flowIcon.getMinimumHeight());
        }

        @Override
        protected void convert(BaseViewHolder holder, DeviceDto item, int position) {
            SimpleDraweeView sdv_icon = holder.getView(R.id.sdv_device_icon);
            TextView tv_name = holder.getView(R.id.tv_device_name);
            TextView tv_bottom1 = holder.getView(R.id.tv_device_bottom1);
            TextView tv_bottom2 = holder.getView(R.id.tv_device_bottom2);

            // An onlinestate of 0 counts as online, and null or any other value counts as offline.
            boolean isOnline = item.getOnlinestate() != null && item.getOnlinestate() == 0;
            sdv_icon.getHierarchy().setPlaceholderImage(isOnline ? R.mipmap.ic_onmachine_n : R.mipmap.ic_offline_n);

            tv_name.setText(item.getDevicename() == null ? "" : item.getDevicename());

            // Traffic and threshold stay 0 when no traffic value is reported. A missing or
            // non-positive threshold is treated as 0.
            long flow = 0, thresh = 0;
            if (item.getInternettrafficinformation() != null) {
                flow = Long.parseLong(item.getInternettrafficinformation());
                thresh = item.getThresholdvalue() != null && item.getThresholdvalue() > 0 ? item.getThresholdvalue() : 0;
            }
            // The row turns red only when a positive threshold is exceeded. For example, traffic
            // 600 against threshold 500 highlights, but any traffic against threshold 0 does not.
            boolean highlight = (flow > thresh && thresh > 0);
            tv_bottom1.setTextColor(highlight ? colorRed : colorGray);
            tv_bottom1.setCompoundDrawables(highlight ? terminalFlowHighlightIcon : terminalFlowIcon, null, null, null);
            tv_bottom1.setText("当月流量:" + FormatUtils.formatBytesAuto(flow));

            // Online rows show the network type, either wifi or mobile data, and offline rows show
            // when the device went offline.
            if (isOnline) {
                if (item.isWifiNetWork()) {
                    tv_bottom2.setCompoundDrawables(wifiIcon, null, null, null);
                    tv_bottom2.setTextColor(colorPrimary);
                    tv_bottom2.setText("wifi");
                } else {
                    tv_bottom2.setCompoundDrawables(flowIcon, null, null, null);
                    tv_bottom2.setTextColor(colorGreen);
                    tv_bottom2.setText("数据流量");
                }
            } else {
                tv_bottom2.setCompoundDrawables(offlineIcon, null, null, null);
                tv_bottom2.setTextColor(colorGray);
                // Offline times are expected as yyyy-MM-dd HH:mm:ss, and an empty one falls back
                // to a fixed time string.
                String offlineTime = TextUtils.isEmpty(item.getOfflinetime()) ? "1970-01-01 07:59:59" : item.getOfflinetime();
                // A time on today's date becomes 今日 HH:mm:ss. Any other time drops the year and
                // its dash and turns the remaining dashes into slashes, giving MM/dd HH:mm:ss.
                offlineTime = offlineTime.contains(today) ? offlineTime.replace(today, "今日") : offlineTime.substring(5).replaceAll("-", "/");
                // Cutting at the last colon removes the seconds, so the row reads 今日 HH:mm or
                // MM/dd HH:mm.
                int last = offlineTime.lastIndexOf(":");
                offlineTime = last > 0 ? offlineTime.substring(0, last) : offlineTime;
                tv_bottom2.setText(offlineTime);
            }
        }
    }

    /**
     * pos indexes devices directly, which works because the adapter is given that same list.
     */
    ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int pos, View itemView) {
            // Settings mode opens the settings screen with the device and group ids. The other
            // modes open the detail screen, adding the traffic value only when present, and the
            // device name or an empty string.
            if (type == TYPE_SETTING) {
                Intent intent = new Intent(getActivity(), DeviceSettinigActivity.class);
                intent.putExtra("id", devices.get(pos).getDeviceid());
                intent.putExtra("gid", groupId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                intent.putExtra("id", devices.get(pos).getDeviceid());
                intent.putExtra("gid", groupId);
                String flow = devices.get(pos).getInternettrafficinformation();
                if (flow != null)
                    intent.putExtra("flow", flow);
                intent.putExtra("deviceName", devices.get(pos).getDevicename() != null ? devices.get(pos).getDevicename() : "");
                startActivity(intent);
            }
        }
    };
}
