/*
 * Lets the user pick a device group, or one device in it, from two side-by-side lists in a
 * bottom-anchored dialog. setData copies the groups and may prepend a synthetic "all terminals"
 * entry. onCreateDialog restores the last confirmed choice and shows that group's devices. Device
 * lists are fetched per organization id on first selection and cached for later selections and for
 * the count reported on confirm. Taps change only the working selection; confirm commits it to the
 * saved fields and reports it, while cancel or tapping outside discards it.
 */
package com.melrelor.cloudpublishapp.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.statistics.StatisticsDGroup;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsGroupDialog extends DialogFragment {
    private RecyclerView groupList;
    private RecyclerView deviceList;
    private MaterialRippleLayout cancelLayout;
    private MaterialRippleLayout confirmLayout;
    private LoadingLayout loadingLayout;

    private GroupAdapter groupAdapter;
    private DeviceAdapter deviceAdapter;

    private List<StatisticsDGroup> groups;
    /**
     * Device lists keyed by organization id and filled on demand by loadDevices. A key whose value
     * is null or empty means the group was loaded and has no devices, which differs from an absent
     * key.
     */
    private Map<Long, List<DeviceDetail>> devicesByOrganization;

    private GroupSelectListener listener;
    /**
     * selectedGroupIndex and selectedDeviceIndex track what is highlighted while the dialog is
     * open. savedGroupIndex and savedDeviceIndex hold the last confirmed choice, which each new
     * dialog starts from. A null device index means no device is chosen.
     */
    private Integer selectedGroupIndex = null;
    private Integer selectedDeviceIndex = null;
    private Integer savedGroupIndex = null;
    private Integer savedDeviceIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation, say) without setData: with no groups to
        // show, it closes instead of building its dialog.
        if (groups == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomFragmentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_statics_dgroup);
        dialog.setCanceledOnTouchOutside(true);

        cancelLayout = dialog.findViewById(R.id.mrl_dialog_cancle);
        confirmLayout = dialog.findViewById(R.id.mrl_dialog_confirm);
        groupList = dialog.findViewById(R.id.rv_dialog_statics_dgroup_left);
        deviceList = dialog.findViewById(R.id.rv_dialog_statics_dgroup_right);
        loadingLayout = dialog.findViewById(R.id.loadingLayout);
        loadingLayout.setAnmiId(R.drawable.anmi_loading);

        // Starting from the confirmed choice means that cancelling and reopening drops any
        // unconfirmed taps.
        selectedGroupIndex = savedGroupIndex;
        selectedDeviceIndex = savedDeviceIndex;
        initAdapters();
        Integer type = groups.get(selectedGroupIndex).getType();
        // The "all terminals" entry (type -10) has no devices to load, so only a real group,
        // including one with a null type, fills the device pane. Passing false keeps the restored
        // device selection.
        if (type == null || type != -10) {
            selectGroup(selectedGroupIndex, false);
        }

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsGroupDialog.this.dismiss();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changed since the last confirm, so the dialog closes without calling the
                // listener.
                if (java.util.Objects.equals(selectedGroupIndex, savedGroupIndex) && java.util.Objects.equals(selectedDeviceIndex, savedDeviceIndex)) {
                    StatisticsGroupDialog.this.dismiss();
                    return;
                }

                // Commits the choice so the next dialog opens on it.
                savedGroupIndex = selectedGroupIndex;
                savedDeviceIndex = selectedDeviceIndex;

                StatisticsGroupDialog.this.dismiss();
                if (listener != null) {
                    // A selected device takes priority over its group. The "all terminals" entry
                    // is reported by name, and any other group is reported with its device count.
                    if (selectedDeviceIndex != null) {
                        listener.onDeviceSelected(deviceAdapter.getItem(selectedDeviceIndex).getDevicename(),
                                deviceAdapter.getItem(selectedDeviceIndex).getId());
                    } else {
                        Integer type = groupAdapter.getItem(selectedGroupIndex).getType();
                        if (type != null && type == -10) {
                            listener.onAllTerminalsSelected("全部终端组");
                        } else {
                            Long orgId = groupAdapter.getItem(selectedGroupIndex).getOrganizationid();
                            // The count is null when that organization's devices were never
                            // loaded, the load failed, or the cached value is null; an empty list
                            // gives 0.
                            Integer count = devicesByOrganization != null && devicesByOrganization.containsKey(orgId) && devicesByOrganization.get(orgId) != null ?
                                    devicesByOrganization.get(orgId).size() : null;
                            listener.onGroupSelected(groupAdapter.getItem(selectedGroupIndex), count);
                        }
                    }
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        return dialog;
    }

    /**
     * Copies the list so the synthetic entry does not change the caller's list, and resets both
     * the working and confirmed choice to the first entry with no device. With two or more groups,
     * an "all terminals" entry goes in front and becomes the initial choice; a single group gets
     * no such entry. A null list stays null, which onCreate treats as a reason to close.
     */
    public StatisticsGroupDialog setData(List<StatisticsDGroup> groups, GroupSelectListener listener) {
        this.listener = listener;

        if (groups == null) {
            this.groups = null;
        } else {
            this.groups = new ArrayList<>(groups);
        }
        selectedGroupIndex = 0;
        savedGroupIndex = 0;
        savedDeviceIndex = null;
        if (this.groups != null && this.groups.size() > 1) {
            StatisticsDGroup group = new StatisticsDGroup();
            // type 为 -10 的项表示“全部终端组”
            group.setType(-10);
            group.setName("全部终端组");
            this.groups.add(0, group);
        }

        return this;
    }

    /**
     * Both lists share one row layout. Group taps go to groupClickListener and device taps to
     * deviceClickListener, and the device adapter stays empty until selectGroup fills it.
     */
    private void initAdapters() {
        groupAdapter = new GroupAdapter(getContext(), R.layout.adapter_dialog_dgroup_item, groups);
        groupList.setLayoutManager(new LinearLayoutManager(getContext()));
        groupList.setHasFixedSize(true);
        groupList.setAdapter(groupAdapter);
        ItemClickHelper itemClickHelper = new ItemClickHelper(getContext(), groupList);
        itemClickHelper.setOnItemClickListener(groupClickListener);

        deviceAdapter = new DeviceAdapter(getContext(), R.layout.adapter_dialog_dgroup_item, null);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceList.setHasFixedSize(true);
        deviceList.setAdapter(deviceAdapter);
        itemClickHelper = new ItemClickHelper(getContext(), deviceList);
        itemClickHelper.setOnItemClickListener(deviceClickListener);
    }

    /**
     * Positions follow adapter order, where 0 is the "all terminals" entry whenever setData added
     * one.
     */
    ItemClickHelper.OnItemClickListener groupClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            selectGroup(position, true);
        }
    };

    /**
     * Moves the group highlight by redrawing the old and new rows, then fills the device pane. The
     * "all terminals" entry empties it, a cached organization shows its list or the empty view,
     * and an unknown one starts loadDevices. User taps pass true to drop the device choice, since
     * device indexes refer to the previous group's list; this happens even when the same group is
     * tapped again.
     */
    private void selectGroup(int position, boolean clearSelectedDevice) {
        if (position != selectedGroupIndex) {
            Integer oldIndex = selectedGroupIndex;
            selectedGroupIndex = position;
            if (oldIndex != null) {
                groupAdapter.notifyItemChanged(oldIndex);
            }
            groupAdapter.notifyItemChanged(selectedGroupIndex);
        }
        if (clearSelectedDevice) {
            selectedDeviceIndex = null;
        }

        Integer type = groupAdapter.getItem(position).getType();
        if (type != null && type == -10) {
            deviceAdapter.setData(null);
            // For the "all terminals" entry the pane shows its content view, now with no rows.
            loadingLayout.showContent();
            return;
        }

        if (devicesByOrganization == null) {
            devicesByOrganization = new HashMap<>();
        }
        Long orgId = groupAdapter.getItem(position).getOrganizationid();
        // containsKey, rather than a null check, means an organization already known to have no
        // devices is not requested again.
        if (devicesByOrganization.containsKey(orgId)) {
            List<DeviceDetail> list = devicesByOrganization.get(orgId);
            if (list == null || list.size() == 0) {
                loadingLayout.showEmpty(null, "暂无终端", null);
            } else {
                deviceAdapter.setData(list);
                loadingLayout.showContent();
            }
        } else {
            loadDevices(orgId);
        }
    }

    /**
     * Tapping the selected device deselects it, and tapping another moves the check. For example,
     * with 2 selected, tapping 2 leaves none selected, while tapping 4 redraws rows 2 and 4 and
     * selects 4.
     */
    ItemClickHelper.OnItemClickListener deviceClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            if (selectedDeviceIndex != null && selectedDeviceIndex == position) {
                Integer oldIndex = selectedDeviceIndex;
                selectedDeviceIndex = null;
                deviceAdapter.notifyItemChanged(oldIndex);
            } else {
                Integer oldIndex = selectedDeviceIndex;
                selectedDeviceIndex = position;
                if (oldIndex != null) {
                    deviceAdapter.notifyItemChanged(oldIndex);
                }
                deviceAdapter.notifyItemChanged(selectedDeviceIndex);
            }
        }
    };

    /**
     * The result is cached under orgId, even when null or empty, and shown only while that group
     * is selected. On error nothing is cached, so choosing the group again retries the request.
     */
    private void loadDevices(final Long orgId) {
        // The loading view covers the device pane while the request runs.
        loadingLayout.showLoading();
        ApiClient.create(DeviceGroupApi.class)
                .getAllDevicesByGroupId(orgId, null, null)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<List<DeviceDetail>>() {
                    @Override
                    public void onNext(List<DeviceDetail> list) {
                        handleDevices(list);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastUtils.show(ex.getMessage());
                    }

                    public void handleDevices(List<DeviceDetail> list) {
                        devicesByOrganization.put(orgId, list);
                        // A late answer for a group that is no longer selected is only cached.
                        if (!java.util.Objects.equals(orgId, groupAdapter.getItem(selectedGroupIndex).getOrganizationid())) {
                            return;
                        }
                        // Same display rule as a cache hit in selectGroup: null or empty shows the
                        // empty view, anything else replaces the adapter data.
                        if (list == null || list.size() == 0) {
                            loadingLayout.showEmpty(null, "暂无终端", null);
                        } else {
                            deviceAdapter.setData(list);
                            loadingLayout.showContent();
                        }
                    }
                });
    }

    /**
     * The selected group row gets the white ripple background and a visible check; other rows use
     * white3 with the check hidden.
     */
    private class GroupAdapter extends BaseRecyclerAdapter<StatisticsDGroup> {
        private int selectedColor;
        private int normalColor;

        public GroupAdapter(Context context, int layoutResId, List<StatisticsDGroup> data) {
            super(context, layoutResId, data);
            normalColor = ContextCompat.getColor(context, R.color.white3);
            selectedColor = ContextCompat.getColor(context, R.color.white);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, StatisticsDGroup item, int position) {
            MaterialRippleLayout layout = viewHolder.getView(R.id.mrl_dialog_dgroup_item);
            TextView textView = viewHolder.getView(R.id.tv_dialog_dgroup_name);
            ImageView checkedView = viewHolder.getView(R.id.iv_dialog_dgroup_checked);

            layout.setRippleBackground(selectedGroupIndex != null && selectedGroupIndex == position ? selectedColor : normalColor);
            textView.setText(item.getName());
            checkedView.setVisibility(selectedGroupIndex != null && selectedGroupIndex == position ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every device row uses the same background; only the check icon marks selectedDeviceIndex.
     */
    private class DeviceAdapter extends BaseRecyclerAdapter<DeviceDetail> {
        private int checkedColor;

        public DeviceAdapter(Context context, int layoutResId, List<DeviceDetail> data) {
            super(context, layoutResId, data);
            checkedColor = ContextCompat.getColor(context, R.color.white);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, DeviceDetail item, int position) {
            MaterialRippleLayout layout = viewHolder.getView(R.id.mrl_dialog_dgroup_item);
            TextView textView = viewHolder.getView(R.id.tv_dialog_dgroup_name);
            ImageView checkedView = viewHolder.getView(R.id.iv_dialog_dgroup_checked);

            layout.setRippleBackground(checkedColor);
            textView.setText(item.getDevicename());
            checkedView.setVisibility(selectedDeviceIndex != null && selectedDeviceIndex == position ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On a confirm that changes the choice, exactly one of these is called, and only when a
     * listener was set.
     */
    public interface GroupSelectListener {
        void onGroupSelected(StatisticsDGroup group, Integer deviceCount);

        void onAllTerminalsSelected(String groupName);

        void onDeviceSelected(String deviceName, Long deviceId);
    }
}
