/*
 * Shows one program's header (preview, name, play time, material size) above an expandable list of
 * the device groups the program was issued to, with one parent row per distinct issue time, start
 * time and end time. onCreate reads the program from the intent, renders the header, attaches the
 * adapter and then requests the groups. When the groups arrive, a second request fetches the play
 * counts, and only then does the "more" toolbar item appear. That menu opens the not-playing
 * terminal list, enters edit mode, or releases the program from every group. In edit mode the
 * child rows show checkboxes and checkedCount tracks them for the remove button. The activity and
 * its inner view holders share programGroups, inEditMode and checkedCount.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.message.CommandWaitJSON;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpdatePaper;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.bean.program.proramgroup.ProgramDeviceGroup;
import com.melrelor.cloudpublishapp.bean.program.proramgroup.ProgramGroupParentItem;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.ProgramApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.melrelor.cloudpublishapp.views.drawable.ActionBarButton;
import com.melrelor.cloudpublishapp.views.popup.ActionPopupWindow;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class ProgramGroupDetailActivity extends BaseActivity {

    @BindView(R.id.rv_program_group_detail)
    RecyclerView rv_group;
    @BindView(R.id.mrl_program_item)
    MaterialRippleLayout mrl_program_item;
    @BindView(R.id.program_preview)
    ProgramPreview programPreview;
    @BindView(R.id.tv_program_name)
    TextView tv_name;
    @BindView(R.id.tv_program_bottom1)
    TextView tv_bottom1;
    @BindView(R.id.tv_program_bottom2)
    TextView tv_bottom2;
    @BindView(R.id.sdv_program_bottom1)
    SimpleDraweeView sdv_bottom1;
    @BindView(R.id.sdv_program_bottom2)
    SimpleDraweeView sdv_bottom2;
    @BindView(R.id.mrl_pgroup_remove)
    MaterialRippleLayout mrl_remove;
    @BindView(R.id.view_divider)
    View view_divider;

    @BindView(R.id.tv_pgroup_remove)
    TextView tv_remove;

    private ProgramData programData;

    /**
     * The adapter is built around this same list instance, so every add or remove here must be
     * followed by the matching notify call on groupAdapter.
     */
    private List<ProgramGroupParentItem> programGroups;
    /**
     * Maps a key of the form "issuetime starttime endtime" to that parent's index in
     * programGroups. It is created lazily and filled only by addDeviceGroups.
     */
    private Map<String, Integer> groupIndexMap;
    private GroupAdapter groupAdapter;
    /**
     * The current date formatted by %tF as yyyy-MM-dd.
     */
    private String today;
    private Integer notInPlayCount;     // 未播终端数量, null until the counts arrive
    /**
     * Built on the first tap of the more item and reused afterwards.
     */
    private ActionPopupWindow moreMenu;
    private int popupXOffset;      // popupWindow X轴偏移量
    /**
     * Read by DeviceGroupViewHolder on every bind and click, so a change must be followed by a
     * full rebind (setEditMode calls notifyDataSetChanged).
     */
    private boolean inEditMode;
    /**
     * Adjusted by toggleSelect and reset to 0 when edit mode is left or after a successful partial
     * removal.
     */
    private int checkedCount;       // 勾选的个数
    /**
     * Created once by createCancelIcon and reused on each entry into edit mode.
     */
    private ActionBarButton cancelIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_group_detail);
        setToolbarTitle("节目详情");
        // The "program" extra must be present. showProgram and every later request read
        // programData without a null check.
        programData = getIntent().getParcelableExtra("program");
        // Formats the current time as yyyy-MM-dd.
        today = String.format("%tF", Calendar.getInstance().getTimeInMillis());
        // Screen width minus 128dp, used as the drop-down's x offset from the toolbar's left edge.
        // For example, a 1080px screen at 3x density gives 1080 - 384 = 696px, so the popup starts
        // 128dp from the right edge.
        popupXOffset = DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(
                this,
                128);
        showProgram();
        // Must run before loadDeviceGroups, because the response handler adds into programGroups
        // and notifies groupAdapter, and both must already exist.
        initGroupList();
        loadDeviceGroups();
    }

    private void showProgram() {
        // The preview is drawn as a 48dp square.
        int previewSize = DisplayUtils.dp2px(this,
                48);
        // Parses the raw preview content and stores the parsed form back on the describe object,
        // because ProgramPreview consumes the parsed XML. Without raw content, any preview XML
        // already set is shown unchanged.
        if (programData.getProgrammeDescribe() != null &&
                programData.getProgrammeDescribe().getPreviewcontent() != null) {
            programData.getProgrammeDescribe().setPreviewContentXML(
                    ProgramService.getInstance().parseProgramXml(
                            programData.getProgrammeDescribe().getPreviewcontent()));
        }
        programPreview.showProgram(
                programData.getProgrammeDescribe() != null ?
                        programData.getProgrammeDescribe().getPreviewContentXML() : null,
                previewSize,
                previewSize);
        tv_name.setText(programData.getProgrammename());
        sdv_bottom1.getHierarchy().setPlaceholderImage(R.mipmap.ic_time_n);
        sdv_bottom2.getHierarchy().setPlaceholderImage(R.mipmap.ic_storage_n);
        // Play time is shown in seconds with an "s" suffix. A missing value shows "0s".
        if (programData.getPlaytime() != null) {
            tv_bottom1.setText(programData.getPlaytime() + "s");
        } else {
            tv_bottom1.setText("0s");
        }
        // formatBytesAuto chooses the unit. A missing size falls back to the literal "0.0KB".
        if (programData.getMaterialtotalsize() != null) {
            String sizeText = FormatUtils.formatBytesAuto(
                    programData.getMaterialtotalsize());
            tv_bottom2.setText(sizeText);
        } else {
            tv_bottom2.setText("0.0KB");
        }
    }

    private void initGroupList() {
        programGroups = new ArrayList<>();
        groupAdapter = new GroupAdapter(this, programGroups);
        rv_group.setLayoutManager(new LinearLayoutManager(this));
        rv_group.setAdapter(groupAdapter);
    }

    private void addDeviceGroups(List<ProgramDeviceGroup> groups) {
        if (groups == null || groups.size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/".concat(
                    String.valueOf(R.drawable.ic_empty_program)), null, null);
        } else {
            loadingLayout.showContent();
            ProgramGroupParentItem parentItem;
            String currentKey;
            for (ProgramDeviceGroup deviceGroup : groups) {
                if (groupIndexMap == null) {
                    groupIndexMap = new HashMap<>();
                }
                // String concatenation turns a null part into "null". Groups with the same issue
                // and end time and both start times null therefore still share one parent.
                currentKey = deviceGroup.getIssuetime() + " " +
                        deviceGroup.getStarttime() + " " +
                        deviceGroup.getEndtime();
                // For an existing key the group is appended to that parent, and the adapter is
                // told a child was inserted at the new last position.
                if (groupIndexMap.containsKey(currentKey)) {
                    programGroups.get(groupIndexMap.get(currentKey)).addProgramDeviceGroup(deviceGroup);
                    groupAdapter.notifyChildInserted(groupIndexMap.get(currentKey),
                            programGroups.get(groupIndexMap.get(currentKey)).getChildList().size() - 1);
                } else {
                    // Records the index before the add, so it equals the parent's position once it
                    // is appended.
                    groupIndexMap.put(currentKey, programGroups.size());
                    // The parent's start time falls back to the issue time when the group has
                    // none, which gives the header's validity range a start. The lookup key still
                    // uses the raw start time.
                    parentItem = new ProgramGroupParentItem(
                            deviceGroup.getIssuetime(),
                            deviceGroup.getStarttime() != null ?
                                    deviceGroup.getStarttime() : deviceGroup.getIssuetime(),
                            deviceGroup.getEndtime());
                    parentItem.addProgramDeviceGroup(deviceGroup);
                    programGroups.add(parentItem);
                    groupAdapter.notifyParentInserted(groupIndexMap.get(currentKey));
                }
            }
        }
    }

    private void loadDeviceGroups() {
        // The loading state stays up until addDeviceGroups shows content or empty, or onError
        // shows the error message.
        loadingLayout.showLoading();
        // The subscription field is overwritten by loadInPlayCounts once this call succeeds.
        subscription = ApiClient.create(ProgramApi.class)
                .getProgrammeGroups(String.valueOf(programData.getId()))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<List<ProgramDeviceGroup>>() {
                    @Override
                    public void onNext(List<ProgramDeviceGroup> groups) {
                        handleGroups(groups);
                    }

                    // The counts request is chained here, so it is only made after a successful
                    // groups response.
                    public void handleGroups(List<ProgramDeviceGroup> groups) {
                        addDeviceGroups(groups);
                        loadInPlayCounts();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows the error message in the empty state with no image.
                        loadingLayout.showEmpty(null, e.getMessage(), null);
                    }
                });
    }

    private void loadInPlayCounts() {
        subscription = ApiClient.create(ProgramApi.class)
                .getProgrammeMaterialCounts(String.valueOf(programData.getId()))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Map<String, Integer>>() {
                    @Override
                    public void onNext(Map<String, Integer> counts) {
                        handleCounts(counts);
                    }

                    public void handleCounts(Map<String, Integer> map) {
                        // Both keys are unboxed directly. For example, total 10 and inPlay 7 give
                        // notInPlayCount 3, which appears in the first more-menu entry.
                        int total = map.get("total");
                        int inPlay = map.get("inPlay");
                        notInPlayCount = total - inPlay;
                        // The more item is only made visible after the counts arrive. If the menu
                        // does not exist yet, onCreateOptionsMenu shows it.
                        if (menu != null) {
                            menu.findItem(R.id.action_pgroup_more).setVisible(true);
                        }
                    }

                    // On failure notInPlayCount stays null, so the more item remains hidden.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    // region 节目详情
    @OnClick(R.id.mrl_program_item)
    public void programItem() {
        // Opens the full program detail, passing the name and the raw preview content under
        // "pxml".
        Intent intent = new Intent(this, ProgramDetailActivity.class);
        intent.putExtra("name", programData.getProgrammename());
        // The raw preview content is passed on, not the parsed XML set in showProgram.
        intent.putExtra("pxml", programData.getProgrammeDescribe() != null ?
                programData.getProgrammeDescribe().getPreviewcontent() : null);
        startActivity(intent);
    }
    // endregion

    // region 下拉菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored in the base-class field so that handleCounts and setEditMode can toggle items
        // later.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_program_group, menu);
        // Visibility depends on whether the counts have already arrived. Together with the check
        // in handleCounts, this covers either order of menu creation and response.
        menu.findItem(R.id.action_pgroup_more).setVisible(notInPlayCount != null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_pgroup_more) {
            // The entries are fixed at creation, so the not-playing count in the first entry is
            // the value at the first tap.
            if (moreMenu == null) {
                moreMenu = new ActionPopupWindow(this,
                        buildMoreMenuItems(), moreMenuListener);
                // Index 2 is the third entry, the release-from-play action, which is drawn in red.
                moreMenu.setItemTextColor(
                        2,
                        ContextCompat.getColor(this, R.color.red1));
            }
            moreMenu.showAsDropDown(toolbar, popupXOffset, 0);
        } else if (item.getItemId() == R.id.action_pgroup_finish) {
            setEditMode(false);
        }
        return super.onOptionsItemSelected(item);
    }

    private List<String> buildMoreMenuItems() {
        // The order here defines the positions handled in moreMenuListener: 0 is not-playing
        // terminals, 1 is edit, 2 is release.
        List<String> items = new ArrayList<>();
        items.add("未播终端(" + notInPlayCount + ")");
        items.add("编辑");
        items.add("解除播放");
        return items;
    }

    ItemClickHelper.OnItemClickListener moreMenuListener =
            new ItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The popup is dismissed before any action, including the confirm dialog for
                    // position 2.
                    moreMenu.dismiss();
                    if (position == 0) {
                        Intent intent = new Intent(ProgramGroupDetailActivity.this,
                                PramGroupDevNoPlayActivity.class);
                        // The program id is passed as a string under "pid".
                        intent.putExtra("pid", String.valueOf(programData.getId()));
                        startActivity(intent);
                    } else if (position == 1) {
                        setEditMode(true);
                    } else if (position == 2) {
                        showConfirmDialog("解除播放", "确定解除此节目单吗", "确定", "取消",
                                new TextCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        // delAllState 1 releases the program from all groups, so
                                        // no group ids are sent.
                                        submitRemoval(1);
                                    }
                                });
                    }
                }
            };
    // endregion

    // region 更多
    private void setEditMode(boolean enable) {
        // The menu is dereferenced below without a check. Every path here comes from a menu
        // action, or from back or finish while already in edit mode, both of which need the menu
        // to exist.
        inEditMode = enable;
        if (inEditMode) {
            // The home indicator becomes a text "cancel" button, so the home/back control leaves
            // edit mode instead of closing the screen.
            getSupportActionBar().setHomeAsUpIndicator(createCancelIcon());     // 取消图标
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_n);     // 返回图标
        }
        setToolbarTitle(inEditMode ? "编辑" : "节目单详情");
        // In edit mode the program header row and its divider are hidden and the remove bar is
        // shown.
        mrl_program_item.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        view_divider.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        mrl_remove.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        menu.findItem(R.id.action_pgroup_more).setVisible(!inEditMode);
        menu.findItem(R.id.action_pgroup_finish).setVisible(inEditMode);
        // Rebinds every row so the checkboxes appear or disappear according to inEditMode.
        groupAdapter.notifyDataSetChanged();
        if (inEditMode) {      // 进入编辑模式选择框全部为空
            return;
        }
        // 退出编辑模式
        if (programGroups == null || programGroups.size() == 0) {
            return;
        }
        for (ProgramGroupParentItem parentItem : programGroups) {
            if (parentItem.getChildList() == null || parentItem.getChildList().size() == 0) {
                continue;
            }
            for (ProgramDeviceGroup group : parentItem.getChildList()) {
                group.setChecked(false);
            }
        }
        // Resets the remove label and counter together with the checks, keeping checkedCount equal
        // to the number of checked children.
        tv_remove.setText("移除");
        checkedCount = 0;
    }

    /**
     * Returns the cached button if one exists, so the same drawable is reused on every entry into
     * edit mode.
     */
    private ActionBarButton createCancelIcon() {
        if (cancelIcon == null) {
            cancelIcon = new ActionBarButton(this);
            cancelIcon.setTextColor(Color.WHITE);
            cancelIcon.setTextSize(16.0F);
            cancelIcon.setText("取消");
        }
        return cancelIcon;
    }


    @Override
    public void onBackPressed() {
        // Back first leaves edit mode. Only a second press closes the screen.
        if (inEditMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }


    @OnClick(R.id.mrl_pgroup_remove)
    public void remove() {
        // Removal needs at least one checked group. Otherwise only a toast is shown.
        if (checkedCount == 0) {
            ToastUtils.show("请选择移除的组");
        } else {
            showConfirmDialog(
                    "移除节目",
                    "确定从已选组上移除节目吗",
                    "确定",
                    "取消",
                    new TextCallback() {
                        @Override
                        public void onResult(String result) {
                            submitRemoval(0);
                        }
                    });
        }
    }

    /**
     * delAllState 1 releases the program from every group and closes the screen; 0 removes it only
     * from the checked groups and stays.
     */
    private void submitRemoval(final int delAllState) {
        showLoading(delAllState == 1 ? "正在解除播放" : "正在移除");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("delAllState", String.valueOf(delAllState));
        pairs.put("programmeid", String.valueOf(programData.getId()));
        // 终端接收信息
        CmdUpdatePaper updatePaper = new CmdUpdatePaper();
        updatePaper.addProgram(programData.getId());
        updatePaper.setType("delete");
        CommandWaitJSON commandJSON = new CommandWaitJSON();
        commandJSON.setCmdtype(updatePaper.getMessageType());
        commandJSON.setCmdcontent(updatePaper.getMsgContent());
        pairs.put("commandWaitJSON", JsonUtil.toJson(commandJSON));

        // Group ids are sent only for partial removal.
        if (delAllState != 1) {
            // 移除已选的
            StringBuilder ids = new StringBuilder();
            for (ProgramGroupParentItem parentItem : programGroups) {
                if (parentItem.getChildList() == null || parentItem.getChildList().size() == 0) {
                    continue;
                }
                for (ProgramDeviceGroup group : parentItem.getChildList()) {
                    if (group.isChecked()) {
                        // Each id is prefixed with a comma, so checked ids 12 and 15 build
                        // ",12,15".
                        ids.append("," + group.getDelOrganizationId());
                    }
                }
            }

            // Strips the leading comma, giving "12,15". When nothing is checked the field is left
            // out.
            if (ids.length() > 1) {
                pairs.put("organizationidList", ids.substring(1));
            }
        }

        subscription = ApiClient.create(ProgramApi.class)
                .deleteProgrammes(pairs)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    // Results are handled in onNext and onError only.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object obj) {
                        hideLoading();
                        if (delAllState == 1) {
                            ToastUtils.show("节目已成功解除播放");
                            // Returns the program id to the caller with RESULT_OK, then closes the
                            // screen.
                            Intent data = new Intent();
                            data.putExtra("pid", programData.getId());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtils.show("移除成功");
                            // 更新数据
                            for (int i = programGroups.size() - 1; i >= 0; i--) {
                                if (programGroups.get(i).getChildList() == null ||
                                        programGroups.get(i).getChildList().size() == 0) {
                                    continue;
                                }
                                for (int j = programGroups.get(i).getChildList().size() - 1; j >= 0; j--) {
                                    if (programGroups.get(i).getChildList().get(j).isChecked()) {
                                        programGroups.get(i).getChildList().remove(j);
                                        groupAdapter.notifyChildRemoved(i, j);
                                    }
                                    // A parent whose last child was removed is taken out of the
                                    // list and the adapter.
                                    if (programGroups.get(i).getChildList().size() == 0) {
                                        programGroups.remove(i);
                                        groupAdapter.notifyParentRemoved(i);
                                    }
                                }
                            }
                            // All checked children were removed, so the counter and label go back
                            // to zero.
                            checkedCount = 0;
                            tv_remove.setText("移除");
                        }
                    }
                });
    }
    // endregion

    // region 列表
    public class GroupAdapter extends com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter {
        /**
         * Inflater from the activity context, used for both row layouts.
         */
        private LayoutInflater inflater;

        public GroupAdapter(Context context, @NonNull List<ProgramGroupParentItem> parentItemList) {
            // The library adapter keeps the list it is given, which is the activity's
            // programGroups.
            super(parentItemList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public com.bignerdranch.expandablerecyclerview.ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
            // The library callbacks delegate to typed helpers. The casts in the bind callbacks
            // hold because these create only ParentItemViewHolder and DeviceGroupViewHolder.
            return createParentViewHolder(parentViewGroup, viewType);
        }

        @Override
        public void onBindChildViewHolder(@NonNull com.bignerdranch.expandablerecyclerview.ChildViewHolder childViewHolder,
                      int parentPosition, int childPosition, @NonNull Object child) {
            // Child objects come from ProgramGroupParentItem's child list, which holds
            // ProgramDeviceGroup entries.
            bindChildViewHolder((DeviceGroupViewHolder) childViewHolder, parentPosition, childPosition,
                    (ProgramDeviceGroup) child);
        }

        @Override
        public void onBindParentViewHolder(@NonNull com.bignerdranch.expandablerecyclerview.ParentViewHolder parentViewHolder, int parentPosition,
                      @NonNull com.bignerdranch.expandablerecyclerview.model.Parent parentItem) {
            bindParentViewHolder((ParentItemViewHolder) parentViewHolder, parentPosition,
                    (ProgramGroupParentItem) parentItem);
        }

        @Override
        public com.bignerdranch.expandablerecyclerview.ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
            return createChildViewHolder(childViewGroup, viewType);
        }

        public ParentItemViewHolder createParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
            View view = inflater.inflate(R.layout.adapter_program_parentitem,
                    parentViewGroup, false);
            return new ParentItemViewHolder(view);
        }

        public DeviceGroupViewHolder createChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
            View view = inflater.inflate(R.layout.adapter_device_normal, childViewGroup, false);
            return new DeviceGroupViewHolder(view);
        }

        public void bindParentViewHolder(@NonNull ParentItemViewHolder parentViewHolder,
                                         int parentPosition, @NonNull ProgramGroupParentItem parentItem) {
            parentViewHolder.bind(parentItem);
        }

        public void bindChildViewHolder(@NonNull DeviceGroupViewHolder childViewHolder,
                                        int parentPosition, int childPosition, @NonNull ProgramDeviceGroup deviceGroup) {
            childViewHolder.bind(deviceGroup);
        }
    }

    /**
     * Header row for one issue batch: the issue date on the left and the validity range on the
     * right.
     */
    public class ParentItemViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {

        private TextView titleLeftText;
        private TextView titleRightText;

        public ParentItemViewHolder(View titleView) {
            super(titleView);
            titleLeftText = (TextView) titleView.findViewById(R.id.tv_program_parentitem_left);
            titleRightText = (TextView) titleView.findViewById(R.id.tv_program_parentitem_right);
        }

        /**
         * Both texts are cleared first, so a recycled view shows blanks rather than stale values
         * if parsing below throws.
         */
        public void bind(ProgramGroupParentItem parentItem) {
            titleLeftText.setText("");
            titleRightText.setText("");
            try {
                // Issue time with dashes turned into slashes.
                titleLeftText.setText(parentItem.getIssuetime().replaceAll("-", "/"));
                // Takes the date part before the first space. Start and end times are expected as
                // "YYYY-MM-DD ..." strings.
                String[] startTimes = parentItem.getStartTime().split(" ");
                String[] endTimes = parentItem.getEndTime().split(" ");
                // The four-digit years decide how much of the end date is kept.
                String startYear = startTimes[0].substring(0, 4);
                String endYear = endTimes[0].substring(0, 4);
                // The start date drops its century, so "YYYY-MM-DD" becomes "YY/MM/DD". The end
                // date is cut at index 5 to "MM/DD" when the years match, or at index 2 to
                // "YY/MM/DD" otherwise.
                titleRightText.setText("有效期:".concat(startTimes[0].substring(2).replaceAll("-", "/"))
                        .concat("-").concat(endTimes[0].substring(startYear.equals(endYear) ? 5 : 2)
                                .replaceAll("-", "/")));
            } catch (Exception e) {
            }
        }

        // Parent rows do not expand or collapse on click
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Child row for one device or device group, with a checkbox in edit mode and a click that
     * opens that group's not-playing terminal list.
     */
    public class DeviceGroupViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {
        private MaterialRippleLayout rippleLayout;
        private View divider;
        private SimpleDraweeView icon;
        private TextView nameText;
        private TextView parentNameText;
        private RelativeLayout bottomLayout;
        private TextView bottomText1;
        private TextView bottomText2;
        private CheckBox checkBox;
        private int gray1Color;
        private int red1Color;
        private int primaryColor;
        private int green1Color;
        private int gray2Color;

        private Drawable flowNormalDrawable;
        private Drawable flowHighlightDrawable;
        private Drawable offlineDrawable;
        private Drawable wifiDrawable;
        private Drawable dataFlowDrawable;

        public DeviceGroupViewHolder(View view) {
            super(view);
            rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.mrl_device_normal);
            divider = view.findViewById(R.id.view_divider);
            icon = (SimpleDraweeView) view.findViewById(R.id.sdv_device_icon);
            nameText = (TextView) view.findViewById(R.id.tv_device_name);
            parentNameText = (TextView) view.findViewById(R.id.tv_dgroup_parentname);
            bottomText1 = (TextView) view.findViewById(R.id.tv_device_bottom1);
            bottomText2 = (TextView) view.findViewById(R.id.tv_device_bottom2);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_device_bottom);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_device_normal);
            // Colors are resolved once per holder rather than on every bind.
            gray1Color = ContextCompat.getColor(getBaseContext(), R.color.gray1);
            red1Color = ContextCompat.getColor(getBaseContext(), R.color.red1);
            primaryColor = ContextCompat.getColor(getBaseContext(),
                    R.color.colorPrimary);
            green1Color = ContextCompat.getColor(getBaseContext(), R.color.green1);
            gray2Color = ContextCompat.getColor(getBaseContext(), R.color.gray2);
            flowNormalDrawable = ContextCompat.getDrawable(getBaseContext(),
                    R.mipmap.ic_terminalflow_n);
            flowHighlightDrawable = ContextCompat.getDrawable(getBaseContext(),
                    R.mipmap.ic_terminalflow_h);
            offlineDrawable = ContextCompat.getDrawable(getBaseContext(),
                    R.mipmap.ic_offline2_n);
            wifiDrawable = ContextCompat.getDrawable(getBaseContext(),
                    R.mipmap.ic_wifi_n);
            dataFlowDrawable = ContextCompat.getDrawable(getBaseContext(),
                    R.mipmap.ic_flow_n);
            // Bounds are set to each drawable's minimum size so it draws at its natural size when
            // placed beside text.
            flowNormalDrawable.setBounds(
                    0, 0,
                    flowNormalDrawable.getMinimumWidth(),
                    flowNormalDrawable.getMinimumHeight());
            flowHighlightDrawable.setBounds(
                    0, 0,
                    flowHighlightDrawable.getMinimumWidth(),
                    flowHighlightDrawable.getMinimumHeight());
            offlineDrawable.setBounds(
                    0, 0,
                    offlineDrawable.getMinimumWidth(),
                    offlineDrawable.getMinimumHeight());
            wifiDrawable.setBounds(
                    0, 0,
                    wifiDrawable.getMinimumWidth(),
                    wifiDrawable.getMinimumHeight());
            dataFlowDrawable.setBounds(
                    0, 0,
                    dataFlowDrawable.getMinimumWidth(),
                    dataFlowDrawable.getMinimumHeight());
        }

        public void bind(final ProgramDeviceGroup group) {
            rippleLayout.setRippleBackground(gray2Color);
            // The divider is hidden only for the row at adapter position 0.
            divider.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            // Type 1 marks a device group. Any other type is treated as a single terminal.
            boolean isGroup = group.getType() == 1;
            // Onlinestate 0 counts as online. A null state counts as offline.
            boolean isOnline = group.getOnlinestate() != null &&
                    group.getOnlinestate() == 0;
            // 设置图标
            icon.getHierarchy().setPlaceholderImage(isGroup ? R.mipmap.ic_machinegroup_n :
                    isOnline ? R.mipmap.ic_onmachine_n : R.mipmap.ic_offline_n);
            // Group names are drawn at 16sp and terminal names at 14sp.
            nameText.setTextSize(isGroup ? 16 : 14);
            nameText.setText(group.getOrganizationname() != null ?
                    group.getOrganizationname() : "");
            // The parent organisation name appears only for groups that have one.
            if (isGroup && group.getParentOrganizationname() != null) {
                parentNameText.setVisibility(View.VISIBLE);
                parentNameText.setText(group.getParentOrganizationname());
            } else {
                parentNameText.setVisibility(View.GONE);
            }
            // 设置多选框是否隐藏
            checkBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
            if (inEditMode) {
                checkBox.setChecked(group.isChecked());
            }

            // The listener is replaced on every bind so it captures the currently bound group.
            // Positions are read at click time, not at bind time.
            rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelect(group, getParentAdapterPosition(), getChildAdapterPosition());
                }
            });

            // Groups show their play count in the bottom bar. Terminals hide the whole bar.
            if (isGroup) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomText2.setVisibility(View.GONE);
                bottomText1.setText("已播" + group.getPlayCount() + "次");
                bottomText1.setTextColor(gray1Color);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }

        private void toggleSelect(ProgramDeviceGroup group, int parentPosition, int childPosition) {
            // In edit mode a click flips the check, adjusts checkedCount and rebinds only that
            // row. For example, a second checked row makes the label read "移除(2)".
            if (inEditMode) {
                group.setChecked(!group.isChecked());
                checkedCount = group.isChecked() ? checkedCount + 1 : checkedCount - 1;
                groupAdapter.notifyChildChanged(parentPosition, childPosition);
                tv_remove.setText(checkedCount > 0 ? ("移除"
                        + "(" + checkedCount + ")") :
                        "移除");
            } else {
                // Outside edit mode, rows with state -1 ignore clicks.
                if (group.getState() == -1){
                    return;
                }
                Intent intent = new Intent(ProgramGroupDetailActivity.this,
                        PramGroupDevNoPlayActivity.class);
                // Opens the not-playing terminal list for this group, passing its delete
                // organization id as a string under "gid".
                intent.putExtra("gid", String.valueOf(group.getDelOrganizationId()));
                startActivity(intent);
            }
        }
    }
    // endregion
}
