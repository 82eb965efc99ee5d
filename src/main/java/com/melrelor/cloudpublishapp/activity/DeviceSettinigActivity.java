/*
 * Shows one device's settings as rows in a single RecyclerView list, lets the user edit them, and
 * sends the changes as device messages. onCreate builds the fixed rows and starts
 * loadDeviceSetting. Its result fills the rows through showDeviceSetting, and only after that are
 * the group's settings fetched, so highlightChangedItems can color the rows that differ. Switches,
 * the time picker and edit boxes insert or update rows in settingViews and record pending values
 * in batchSetCmd; alarm numbers live in rows appended at the end of the list. Row positions are
 * computed from thresholdEnabled and autoPowerEnabled, so every insert or removal must keep those
 * flags and settingViews in step, and saveSettings reads the rows back to build one or two
 * messages.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.DeviceSettingView;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroupSettingDto;
import com.melrelor.cloudpublishapp.bean.device.DeviceSetting;
import com.melrelor.cloudpublishapp.bean.device.DeviceTime;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdBatchSet;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdPhoneAlarm;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpgradeSoftware;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpgradeSystem;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.upgrade.UpgradeService;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.SeekBarNumber;
import com.melrelor.cloudpublishapp.views.TextViewRedTips;
import com.gardetro.mylibrary.listener.SimpleTextWatcher;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.util.KeyboardUtil;
import com.gardetro.mylibrary.modules.command.CommandSender;
import com.gardetro.mylibrary.modules.materialdaterangepicker.time.RadialPickerLayout;
import com.gardetro.mylibrary.modules.materialdaterangepicker.time.TimePickerDialog;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Also receives the picker's chosen start and end times through onTimeSet.
 */
public class DeviceSettinigActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener{

   /**
    * Read from the "id" and "gid" intent extras; a missing extra gives 0.
    */
   private  Long deviceId,groupId;
   /**
    * Null until loadDeviceSetting succeeds, yet showDeviceSetting, the row click handler and
    * saveSettings all dereference it.
    */
   private DeviceSetting deviceSetting;//当前设备的系统设置项
   /**
    * Assigned only when the group fetch succeeds and read only by highlightChangedItems.
    */
   private DeviceSetting groupSetting;//设备所在组的默认值,高亮显示部分设置项

    /**
     * Resolved once in initSettingViews and passed into the rows; redColor marks labels whose
     * value differs from the group.
     */
    private int blackColor,gray1Color,gray2Color,primaryColor,
            whiteColor,dividerColor,bgColor,redColor;

    @BindView(R.id.rv_device_setting)
    RecyclerView rv_setting;
    private TimePickerDialog timePicker;
    private DeviceTime launchTime,shutdownTime;
    /**
     * Created once in onCreate and reused for every save, so values set by the switches and the
     * time picker stay in it until overwritten; -1 disables the threshold and -2 disables both
     * power times.
     */
    private CmdBatchSet batchSetCmd;
    /**
     * Its phone list is cleared and refilled from the alarm rows on each save.
     */
    private CmdPhoneAlarm phoneAlarmCmd;

    /**
     * These flags fix the positions of later rows: with the threshold on, its edit row occupies 5
     * and the auto power switch moves from 5 to 6.
     */
    private boolean  thresholdEnabled=false,autoPowerEnabled=false;//流量阈值,自动关开机,是否启用了
    /**
     * Counts the alarm number rows, which are kept as the last alarmCallCount entries of
     * settingViews; saveSettings reads them from that position.
     */
    private int alarmCallCount =0;//报警电话的个数

    /**
     * Backs the adapter directly, so each change here must be followed by the matching notify call
     * on settingAdapter.
     */
    private List<DeviceSettingView> settingViews;//列表各项数据
    /**
     * Built once and reused, so turning a switch off and on again inserts the same objects with
     * the text they still hold.
     */
    private DeviceSettingView thresholdItem,launchTimeItem,shutdownTimeItem;//流量阈值,,开机时间,关机时间
    private SettingAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settinig);

        deviceId = getIntent().getLongExtra("id", 0);
        groupId = getIntent().getLongExtra("gid", 0);

        setToolbarTitle("修改设置");

        batchSetCmd = new CmdBatchSet();
        phoneAlarmCmd = new CmdPhoneAlarm();
        // setupRecyclerView must run before loadDeviceSetting, because the load callback fills
        // settingViews and notifies settingAdapter.
        setupRecyclerView();
        loadDeviceSetting();
    }
    /**
     初始化所有itemView数据
     */
    private void initSettingViews() {
        //color
        blackColor = ContextCompat.getColor(this,R.color.black1);
        gray1Color = ContextCompat.getColor(this,R.color.gray1);
        gray2Color = ContextCompat.getColor(this,R.color.gray2);
        primaryColor = ContextCompat.getColor(this,R.color.colorPrimary);
        whiteColor = ContextCompat.getColor(this,R.color.white);
        dividerColor = ContextCompat.getColor(this,R.color.divide1);
        bgColor = ContextCompat.getColor(this,R.color.bgmain);
        redColor = ContextCompat.getColor(this,R.color.red2);


        // The seven fixed rows are 0 software version, 1 NOS version, 2 volume, 3 brightness, 4
        // threshold switch, 5 auto power switch and 6 alarm call header; every numeric index in
        // this class assumes this order.
        settingViews = new  ArrayList<DeviceSettingView>();
        DeviceSettingView sectionView = new DeviceSettingView("云窗版本",blackColor,"",gray1Color,whiteColor,0,whiteColor);
        settingViews.add(sectionView);
        sectionView = new DeviceSettingView("NOS版本",blackColor,"",gray1Color,whiteColor,1,dividerColor);
        settingViews.add(sectionView);
        // The volume row passes 10 dp where its neighbours pass 0 or 1, and the page background
        // color where they pass the divider color.
        sectionView = new DeviceSettingView("音量",blackColor,15,0,whiteColor, DisplayUtils.dp2px(this,10),bgColor);
        settingViews.add(sectionView);
        sectionView = new DeviceSettingView("亮度",blackColor,255,0,whiteColor,1,dividerColor);
        settingViews.add(sectionView);
        //switchbtn view
        sectionView = new DeviceSettingView("设置流量阈值",blackColor,false,whiteColor,1,dividerColor);//最后一个参数为背景色
        settingViews.add(sectionView);
        sectionView = new DeviceSettingView("自动开关机",blackColor,false,whiteColor,1,dividerColor);
        settingViews.add(sectionView);
        sectionView = new DeviceSettingView("报警电话",blackColor,R.mipmap.ic_addphone_n,whiteColor,1,dividerColor);
        settingViews.add(sectionView);

        //动态添加的itemview
        thresholdItem = new DeviceSettingView("",blackColor,"",false,gray2Color,0,whiteColor);
        // These three rows stay out of settingViews until a switch turns them on; thresholdItem
        // has an empty left text, which convert and the text watcher use to tell it apart from an
        // alarm row.
        launchTimeItem = new DeviceSettingView("开机时间",gray1Color,"",primaryColor,gray2Color,0,whiteColor);
        shutdownTimeItem = new DeviceSettingView("关机时间",gray1Color,"",primaryColor,gray2Color,0,whiteColor);


    }

    /**
     * deviceSetting获取成功后,填充layout
     */
    private void showDeviceSetting() {
        // Row 0 gets a red dot when the offered softversion has a larger version code than the
        // device's own code, e.g. 12 against "11".
        settingViews.get(0).setRightText(deviceSetting.getSoftwareversionname());
        if(deviceSetting.getSoftversion()!=null&&!TextUtils.isEmpty(deviceSetting.getVersioncode())
                &&deviceSetting.getSoftversion().getVersioncode()>Integer.parseInt(deviceSetting.getVersioncode())){
            settingViews.get(0).setRightTextRedTips(true);//显示红点
        }
        // Row 1 compares NOS version strings with isNewerVersion instead of numeric codes.
        settingViews.get(1).setRightText(deviceSetting.getOsversion());
        if(deviceSetting.getOat()!=null&&deviceSetting.getOsversion()!=null&&isNewerVersion(deviceSetting.getOat().getSoftversion(),deviceSetting.getOsversion())){
            settingViews.get(1).setRightTextRedTips(true);//显示红点
        }
        settingAdapter.notifyItemChanged(0);
        settingAdapter.notifyItemChanged(1);

        // Volume and brightness arrive as strings and are parsed into seekbar progress; an empty
        // value leaves the row at its initial progress.
        if(!TextUtils.isEmpty(deviceSetting.getVolume())){
            settingViews.get(2).setSeekbarProgress(Integer.parseInt(deviceSetting.getVolume()));
            settingAdapter.notifyItemChanged(2);
        }

        if(!TextUtils.isEmpty(deviceSetting.getBrightness())){
            settingViews.get(3).setSeekbarProgress(Integer.parseInt(deviceSetting.getBrightness()));
            settingAdapter.notifyItemChanged(3);
        }
        //流量阈值
        if(deviceSetting.getThresholdvalue()!=null&&deviceSetting.getThresholdvalue()>0){
            thresholdItem.setEtText(String.valueOf(deviceSetting.getThresholdvalue()/1024));
            settingViews.get(4).setSwitchBtnChecked(true);
            settingAdapter.notifyItemChanged(4);
            // Called directly because convert detaches the switch listener before setChecked, so
            // rebinding row 4 does not fire the toggle; this block must run before the power
            // block, whose switch index depends on thresholdEnabled.
            onSwitchToggled("设置流量阈值",true);
        }
        //自动开关机
        launchTime = new DeviceTime(deviceSetting.getLaunchTime());
        shutdownTime = new DeviceTime(deviceSetting.getShutdownTime());
        if(launchTime.getTimeText()!=null&& shutdownTime.getTimeText()!=null ){//自动开关机
            launchTimeItem.setRightText(launchTime.getTimeText());
            shutdownTimeItem.setRightText(shutdownTime.getTimeText());
            // The auto power switch is row 5, or 6 when the threshold row was just inserted at 5.
            int i = thresholdEnabled?6:5;
            settingViews.get(i).setSwitchBtnChecked(true);
            settingAdapter.notifyItemChanged(i);
            onSwitchToggled("自动开关机",true);
        }
        //报警电话
        if(!TextUtils.isEmpty(deviceSetting.getAlarmcall())){
            // Each comma-separated number becomes a row appended at the end and labelled with the
            // running count, so two numbers give rows 电话1 and 电话2.
            String phones[] = deviceSetting.getAlarmcall().split(",");
            for(int i=0;i<phones.length;i++){//add alarm call item
                alarmCallCount++;
                int lastIndex = settingViews.size();
                settingViews.add(new DeviceSettingView("电话"+alarmCallCount,gray1Color,phones[i],true,gray2Color,0,whiteColor));
                settingAdapter.notifyItemInserted(lastIndex );
            }
        }
    }

    /**
     * 高亮显示与默认设置,设备所在组的默认值不同的项
     */
    private void highlightChangedItems() {
        // Runs after showDeviceSetting, so the index arithmetic below sees the rows it inserted;
        // only the left label color changes.
        if(deviceSetting.getSoftwareversionname()!=null&&groupSetting.getSoftwareversionname()!=null
                &&!deviceSetting.getSoftwareversionname().equals(groupSetting.getSoftwareversionname())){//ver
            settingViews.get(0).setLeftTextColor(redColor);
            settingAdapter.notifyItemChanged(0);
        }
        // The device's volume, brightness, launch and shutdown times must be non-null here, or
        // equals throws. The threshold and alarm call comparisons handle null on the device side.
        if(!deviceSetting.getVolume().equals(groupSetting.getVolume())){//volume
            settingViews.get(2).setLeftTextColor(redColor);
            settingAdapter.notifyItemChanged(2);
        }
        if(!deviceSetting.getBrightness().equals(groupSetting.getBrightness())){//bright
            settingViews.get(3).setLeftTextColor(redColor);
            settingAdapter.notifyItemChanged(3);
        }
        // A null device threshold counts as different only when the group has one; otherwise the
        // two values are compared with equals.
        if(deviceSetting.getThresholdvalue()==null?groupSetting.getThresholdvalue()!=null
                :!deviceSetting.getThresholdvalue().equals(groupSetting.getThresholdvalue())){//hightlight,threshold value
            settingViews.get(4).setLeftTextColor(redColor);
            settingAdapter.notifyItemChanged(4);
        }
        if(!deviceSetting.getLaunchTime().equals(groupSetting.getLaunchTime())||
                !deviceSetting.getShutdownTime().equals(groupSetting.getShutdownTime())){//auto on off
            // Same switch position as in showDeviceSetting: 5, or 6 when the threshold row is
            // present.
            int i = thresholdEnabled?6:5;
            settingViews.get(i).setLeftTextColor(redColor);
            settingAdapter.notifyItemChanged(i);
        }
        // TextUtils.equals treats two nulls as equal, so a device and a group with no alarm
        // numbers are not highlighted.
        if(!TextUtils.equals(deviceSetting.getAlarmcall(),groupSetting.getAlarmcall())){//alarm phone call
            // From the auto power switch, the alarm header is one row further on, or three when
            // the two time rows follow it; with both switches on that gives 6 + 3 = 9.
            int i = thresholdEnabled?6:5;
            i = autoPowerEnabled?i+3:i+1;
            settingViews.get(i).setLeftTextColor(redColor);
            settingAdapter.notifyItemChanged(i);
        }
    }

    private void setupRecyclerView() {
        // Builds the row list before the adapter, so the adapter starts with all seven fixed rows.
        initSettingViews();
        settingAdapter = new SettingAdapter(this,R.layout.adapter_device_setting,settingViews);
        rv_setting.setLayoutManager(new LinearLayoutManager(this));
        rv_setting.setAdapter(settingAdapter);

    }

    /**
     *
     * @param switchText 哪一个switch被点击了
     * @param isChecked switch 是否呗选中
     */
    private synchronized void onSwitchToggled(String  switchText,boolean isChecked){
        Log.d("DeviceSetting", "switchButton, onCheckedChange, leftText = " +switchText);
        if(switchText.equals("设置流量阈值")){
            thresholdEnabled =isChecked;
            if(isChecked){//添加流量阈值对
                thresholdItem.setHasfocus(true);//获取焦点
                // Always position 5, right after the threshold switch at 4; the focus flag makes
                // convert open the keyboard on this row.
                settingViews.add(5,thresholdItem);//流量阈值的index是5
                settingAdapter.notifyItemInserted(5);
            }else{//禁用流量阈值,
                // Removed by identity, and reported at 5 because that is the only position where
                // it is inserted.
                settingViews.remove(thresholdItem);
                settingAdapter.notifyItemRemoved(5);

                // Turning the threshold off records -1; saveSettings overwrites it only while the
                // switch is on and the box has text.
                batchSetCmd.setThresholdvalue(-1);//禁用阈值
            }

        }else  if(switchText.equals("自动开关机")) {
           autoPowerEnabled =isChecked;
            // The time rows go right after the auto power switch: at 6 normally, or at 7 when the
            // threshold row occupies 5.
            int index = thresholdEnabled?7:6;//
            if(isChecked){//添加
                // When no times are stored, the rows start at 08:00 and 22:00. launchTime is first
                // assigned in showDeviceSetting.
                if(launchTime.getTimeText()==null){
                    launchTime = new DeviceTime(8,0);//如果数据库默认都不存在,设置默认值
                    shutdownTime = new DeviceTime(22,0);
                    launchTimeItem.setRightText(launchTime.getTimeText());
                    shutdownTimeItem.setRightText(shutdownTime.getTimeText());
                }
                settingViews.add(index,launchTimeItem);
                settingViews.add(index +1,shutdownTimeItem);
                settingAdapter.notifyItemRangeInserted(index,2);

                // Times are sent as seconds since midnight, e.g. 08:00 gives 8*3600 = 28800 and
                // 22:00 gives 79200.
                batchSetCmd.setLaunchTime(launchTime.getHour()*3600+launchTime.getMinute()*60);
                batchSetCmd.setShutdownTime(shutdownTime.getHour()*3600+shutdownTime.getMinute()*60);

            }else{
                settingViews.remove(launchTimeItem);
                settingViews.remove(shutdownTimeItem);

                // Removal is reported at the index computed from the current threshold flag, the
                // same formula used on insert.
                settingAdapter.notifyItemRangeRemoved(index,2);

                // -2 marks auto power as disabled in the pending command.
                batchSetCmd.setLaunchTime(-2);//禁用自动关开机
                batchSetCmd.setShutdownTime(-2);
            }

        }
    }
    /**
     * 点击item的回调
     */
    private void onSettingItemClick(DeviceSettingView itemView){
        // Dispatch is by the row's left text; the listener sits on the right-hand area of every
        // row, as set in convert.
        if(itemView.getLeftText().equals("云窗版本")){//点击 云窗版本
            // Uses the same version code test as the red dot in showDeviceSetting, so the dialog
            // follows the same condition.
            if(deviceSetting.getSoftversion()!=null&&!TextUtils.isEmpty(deviceSetting.getVersioncode())
                    &&deviceSetting.getSoftversion().getVersioncode()>Integer.parseInt(deviceSetting.getVersioncode())){
                showConfirmDialog("云窗新版本"+deviceSetting.getSoftversion().getSoftwareversionname(),deviceSetting.getSoftversion().getVersiondescription(), "升级", "取消", new BaseActivity.TextCallback() {
                    @Override
                    public void onResult(String text) {
                        CmdUpgradeSoftware cmd = new CmdUpgradeSoftware(deviceSetting.getSoftversion().getVersioncode(),deviceSetting.getSoftversion().getFtpaddress(),deviceSetting.getSoftversion().getVersiontype()
                                ,deviceSetting.getSoftversion().getSoftwareversionname(),deviceSetting.getSoftversion().getVersiondescription());
                        // The upgrade is sent through UpgradeService and its outcome reported to
                        // upgradeCallback; the returned handle replaces subscription.
                        subscription = UpgradeService.getInstance().sendDeviceUpgrade(String.valueOf(deviceId) , cmd, upgradeCallback);
                    }
                });
            }else{
                ToastUtils.show("当前已是最新版本");
            }
        }else if(itemView.getLeftText().equals("NOS版本")){//点击NOS版本
            if(deviceSetting.getOat()!=null&&deviceSetting.getOsversion()!=null&&isNewerVersion(deviceSetting.getOat().getSoftversion(),deviceSetting.getOsversion())){
                showConfirmDialog("NOS新版本"+deviceSetting.getOat().getSoftversion(),deviceSetting.getOat().getVersiondescription(), "升级", "取消", new BaseActivity.TextCallback() {
                    @Override
                    public void onResult(String text) {
                        CmdUpgradeSystem cmd = new CmdUpgradeSystem(deviceSetting.getOat().getSoftversion(),deviceSetting.getOat().getVersiondescription());
                        subscription = UpgradeService.getInstance().sendDeviceUpgrade(String.valueOf(deviceId) , cmd, upgradeCallback);
                    }
                });
            }else{
                ToastUtils.show("当前已是最新版本");
            }
        }else  if(itemView.getLeftText().equals("开机时间")||itemView.getLeftText().equals("关机时间")){
            // The dialog is created once and reused; each time it opens it reloads both times from
            // launchTime and shutdownTime and selects the tab of the tapped row.
            if(timePicker==null){
                timePicker = TimePickerDialog.newInstance(this,0,0,true);
                timePicker.setTabTitles("开机时间", "关机时间");
            }
            timePicker.setStartTime(launchTime.getHour(),launchTime.getMinute());
            timePicker.setEndTime(shutdownTime.getHour(),shutdownTime.getMinute());
            timePicker.setCurrentTab(itemView.getLeftText().equals("开机时间")?0:1);
            timePicker.show(getFragmentManager(), "Timepickerdialog");
        }else if(itemView.getLeftText().equals("报警电话")){
            // This handler adds at most five alarm rows; the counter also numbers the label of the
            // new row.
            if(alarmCallCount>=5){
                ToastUtils.show("报警电话最多设置5个");
                return;
            }
            alarmCallCount++;
            int i= settingViews.size();
            // A new row starts with empty text, which saveSettings skips until a number is typed.
            settingViews.add(new DeviceSettingView("电话"+alarmCallCount,gray1Color,"",true,gray2Color,0,whiteColor));
            settingAdapter.notifyItemInserted(i);

        }

    }

    /**
     * 选定时间后回调,显示选择的时间
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDayStart, int minuteStart, int hourOfDayEnd, int minuteEnd) {

        // Both times are written together because the picker returns start and end in one
        // callback.
        launchTime.setTime(hourOfDayStart,minuteStart);
        shutdownTime.setTime(hourOfDayEnd,minuteEnd);

        // Same time row position that onSwitchToggled used when inserting the rows.
        int i = thresholdEnabled?7:6;//启用阈值 index 是 7  否则index是6
        launchTimeItem.setRightText(launchTime.getTimeText());
        shutdownTimeItem.setRightText(shutdownTime.getTimeText());
        settingViews.set(i,launchTimeItem);
        settingViews.set(i+1,shutdownTimeItem);
        settingAdapter.notifyItemChanged(i);
        settingAdapter.notifyItemChanged(i+1);
        //update message
        batchSetCmd.setLaunchTime(hourOfDayStart*3600+minuteStart*60);
        batchSetCmd.setShutdownTime(hourOfDayEnd*3600+minuteEnd*60);

    }


    /******************************获取服务器数据相关***************************************/
    private void loadDeviceSetting() {
        // The loading overlay is hidden in both onNext and onError.
        showLoading("正在获取终端设置");
        subscription = ApiClient.create(DeviceGroupApi.class)
                .getSoftwareDetail(deviceId)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<DeviceSetting>() {
                    @Override
                    public void onNext(DeviceSetting setting) {
                        hideLoading();
                        deviceSetting =setting;
                        showDeviceSetting();
                        // Group settings are fetched only after the device settings are applied.
                        // highlightChangedItems compares against deviceSetting and relies on the
                        // row positions and flags that showDeviceSetting set. A missing "gid"
                        // gives 0 and skips the fetch.
                        if(groupId>0) loadGroupSetting();

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });

    }

    private void loadGroupSetting() {
        subscription = ApiClient.create(DeviceGroupApi.class)
                .getGroupDetails(groupId)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<DeviceGroupSettingDto>() {
                    @Override
                    public void onNext(DeviceGroupSettingDto dto) {
                        // The group DTO carries a DeviceSetting of the same type as the device's,
                        // which highlightChangedItems compares field by field.
                        groupSetting = dto.getDeviceSetting();
                        highlightChangedItems();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no rows are highlighted; only the error message is shown.
                        ToastUtils.show(e.getMessage());
                    }
                });

    }


    /**
     * 判断服务器版本是否是新版本
     * @param newVer 服务器版本
     * @param oldVer 当前版本
     * @return newVer 是否高于 oldVer
     */
    private boolean isNewerVersion(String newVer ,String oldVer){
        // Segments are compared first by length and then as strings, which orders digit-only
        // segments numerically when they have no leading zeros; e.g. "1.10" is newer than "1.9"
        // because "10" is longer than "9".
        if(newVer == null || oldVer == null) return false;
        String a[] = newVer.split("\\.");
        String b[] = oldVer.split("\\.");

        int l = Math.min(a.length, b.length);
        int cmpResult = 0;
        for (int i=0; i<l; ++i){
            cmpResult = a[i].length() - b[i].length();
            if(cmpResult !=0){
                break;
            }
            cmpResult = a[i].compareTo(b[i]);
            if(cmpResult !=0){
                break;
            }
        }
        // When all shared segments match, the version with more segments wins, so "1.2.1" is newer
        // than "1.2" while equal strings give false.
        if (cmpResult == 0){
            cmpResult = a.length - b.length;
        }
        if(cmpResult>0){
            return  true;
        }
        return false;
    }
    //*******************************升级回调************************************
    /**
     * 升级指令发送结果回调
     */
    CommandSender.Callback upgradeCallback = new CommandSender.Callback() {
        // Shared by both upgrade paths; it hides the loading overlay and shows the returned info
        // text.
        @Override
        public void onResult(boolean isOk, String info) {
            hideLoading();
            ToastUtils.show(info);
        }
    };

    //*********************添加menu 保存设置********************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Saving does not consume the event; the superclass result is still returned.
        if(id == R.id.action_save){
            saveSettings();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * 保存设置
     */
    private void saveSettings(){
        showLoading("正在保存");
        // Rows 2 and 3 hold the latest seekbar positions, written back by the seekbar listener in
        // convert.
        batchSetCmd.setVolume(settingViews.get(2).getSeekbarProgress());
        batchSetCmd.setBrightness(settingViews.get(3).getSeekbarProgress());
        // The box holds the displayed number, which is multiplied by 1024, e.g. "5" becomes 5120;
        // an empty box leaves the earlier value in batchSetCmd.
        if(thresholdEnabled&& !TextUtils.isEmpty(thresholdItem.getEtText())){
            batchSetCmd.setThresholdvalue(Integer.parseInt(thresholdItem.getEtText())*1024);
        }

        phoneAlarmCmd.clearPhone();
        if(alarmCallCount>0){
            // Alarm rows are the last alarmCallCount entries, e.g. 9 rows with 2 alarms reads
            // indexes 7 and 8; empty boxes are skipped.
            for(int i=settingViews.size()-alarmCallCount;i<settingViews.size();i++){
                if(!TextUtils.isEmpty(settingViews.get(i).getEtText()) ){
                    phoneAlarmCmd.addPhone(settingViews.get(i).getEtText());
                }

            }
        }
        // The message is addressed from and to the logged-in user, with the device as beId and
        // category 3.
        Long myUserId = Long.parseLong(UserManager.getInstance().getUserId());
        HMessage hMessage = new HMessage();
        hMessage.setSenderid(myUserId);
        hMessage.setTouserid(myUserId);
        hMessage.setBeId(deviceId);
        hMessage.setMsgtype(batchSetCmd.getMsgType());
        hMessage.setMsgcontent(JsonUtil.toJson(batchSetCmd));
        hMessage.setCategory(3);
        List<HMessage> messages = new ArrayList<HMessage>();
        messages.add(hMessage);//流量阈值,音量,亮度,自动关开机

        // The stored numbers are rewritten in bracket form without spaces, e.g. "111, 222" becomes
        // "[111,222]", and compared with the new list's text also stripped of spaces; the alarm
        // message is added only when they differ.
        String  originalPhones =  "["+(deviceSetting.getAlarmcall()!=null?deviceSetting.getAlarmcall():"").replaceAll(" ","")+"]";
        String targetPhones = (phoneAlarmCmd.getPhoneList()!=null?phoneAlarmCmd.getPhoneList().toString():"").replaceAll(" ", "");
        if(!originalPhones.equals(targetPhones)){
            HMessage hMessage2 = new HMessage();
            hMessage2.setSenderid(myUserId);
            hMessage2.setTouserid(myUserId);
            hMessage2.setBeId(deviceId);
            hMessage2.setCategory(3);
            hMessage2.setMsgtype(phoneAlarmCmd.getMsgType());
            hMessage2.setMsgcontent(JsonUtil.toJson(phoneAlarmCmd));
            messages.add(hMessage2);//报警电话
        }

        Log.d("DeviceSetting","messages = "+JsonUtil.toJson(messages));
        // Both messages are posted for the device in one request as a JSON array.
        subscription = ApiClient.create(DeviceGroupApi.class)
                .updateDeviceSetup(deviceId,JsonUtil.toJson(messages))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Loading is hidden here and in onError; onCompleted does nothing.
                        hideLoading();
                        ToastUtils.show("设置内容已发送,待终端执行");
                    }
                });
    }
    //******************recyclerview adapter*************************************************

    public class SettingAdapter extends BaseRecyclerAdapter<DeviceSettingView> {

        private Map<Integer,SettingTextWatcher> textWatchers = new HashMap<Integer,SettingTextWatcher>();
        public SettingAdapter(Context context, int layoutId, List<DeviceSettingView> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Binds one row, choosing its kind by which field is non-null: seekbar progress first,
         * then switch state, then right text or image, and otherwise the right-hand area is
         * hidden. The edit box is shown separately whenever etText is non-null.
         */
        @Override
        protected void convert(BaseViewHolder holder, final DeviceSettingView item,final int position) {
            View view_divider = holder.getView(R.id.view_divider);
            RelativeLayout rl_item = holder.getView(R.id.rl_dsetting_item);
            TextView tv_dsetting_item_left = holder.getView(R.id.tv_dsetting_item_left);
            LinearLayout ll_etdsetting_sys = holder.getView(R.id.ll_edittext_dsetting);
            EditText et_dsetting_sys = holder.getView(R.id.et_dsetting);
            TextView tv_etunit_dsetting = holder.getView(R.id.tv_etunit_dsetting);
            ViewFlipper vf_dsettings = holder.getView(R.id.vf_dsetting);
            MaterialRippleLayout mrl_dsetting_right = holder.getView(R.id.mrl_dsetting_right);
            TextViewRedTips tv_dsetting_right = holder.getView(R.id.tv_dsetting_right);
            SimpleDraweeView sdv_dsetting_right = holder.getView(R.id.sdv_dsettingi_right);
            SeekBarNumber seekbar_dsetting = holder.getView(R.id.seekbar_dsetting);
            SwitchButton sb_dsetting = holder.getView(R.id.switchbtn_dsetting);

            //data
            ((LinearLayout.LayoutParams)view_divider.getLayoutParams()).height = item.getDividerHeight();
            // Divider and background are set on every bind, so a recycled view does not keep the
            // previous row's look.
            view_divider.setBackgroundColor(item.getDividerBgColor());
            rl_item.setBackgroundColor(item.getItemBgColor());
            if(TextUtils.isEmpty(item.getLeftText())){
                tv_dsetting_item_left.setVisibility(View.GONE);
            }else{
                tv_dsetting_item_left.setVisibility(View.VISIBLE);
                tv_dsetting_item_left.setText(item.getLeftText());
                tv_dsetting_item_left.setTextColor(item.getLeftTextColor());
            }
            vf_dsettings.setVisibility(View.VISIBLE);
            if(item.getSeekbarProgress()!=null){
                vf_dsettings.setDisplayedChild(1);//亮度 音量
                seekbar_dsetting.setMax(item.getSeekbarMax());
                seekbar_dsetting.setProgress(item.getSeekbarProgress());
                // A new listener is set on each bind and writes to the row at the bound position,
                // which is how saveSettings sees the user's volume and brightness.
                seekbar_dsetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        settingViews.get(position).setSeekbarProgress(progress);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

            }else if(item.getSwitchBtnChecked()!=null){
                vf_dsettings.setDisplayedChild(2);//开关
                // Detaching the listener before setChecked keeps binding from calling
                // onSwitchToggled; a fresh listener is attached afterwards.
                sb_dsetting.setOnCheckedChangeListener(null);
                sb_dsetting.setChecked(item.getSwitchBtnChecked());
                sb_dsetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Kept in the row, so a rebind shows the switch as the user left it.
                        item.setSwitchBtnChecked(isChecked);
                        onSwitchToggled(item.getLeftText(),isChecked);
                    }
                });
            }else if(TextUtils.isEmpty(item.getRightText())&&item.getRightResId()==null){//没有右侧文字和右侧按钮的items
                vf_dsettings.setVisibility(View.GONE);
            }else {
                vf_dsettings.setDisplayedChild(0);
                if(!TextUtils.isEmpty(item.getRightText())){
                    tv_dsetting_right.setTextColor(item.getRightTextColor());
                    tv_dsetting_right.setText(item.getRightText());
                    tv_dsetting_right.setShowDot(item.isRightTextRedTips());
                }if(item.getRightResId()!=null){
                    sdv_dsetting_right.getHierarchy().setPlaceholderImage(item.getRightResId());
                }
            }

            // The edit box serves two row kinds: the threshold row, which has no left text and is
            // centred with the MB unit, and alarm rows, which are right-aligned without a unit.
            if(item.getEtText()!=null){//流量阈值<----->报警电话 视图显示互斥
                ll_etdsetting_sys.setVisibility(View.VISIBLE);
                boolean isAlarmCallItem = !TextUtils.isEmpty(item.getLeftText());//报警电话条目 左边有text
                ll_etdsetting_sys.setGravity(isAlarmCallItem?(Gravity.RIGHT|Gravity.CENTER_VERTICAL):Gravity.CENTER);
                tv_etunit_dsetting.setVisibility(isAlarmCallItem?View.GONE:View.VISIBLE);
                tv_etunit_dsetting.setText(" MB");
                et_dsetting_sys.setHint(isAlarmCallItem?"请输入报警电话":"请输入流量阈值");
                // One watcher per EditText, pointed at the row bound now before its text is set,
                // so a recycled box writes into its own row even after rows were inserted above.
                SettingTextWatcher textWatcher = (SettingTextWatcher) et_dsetting_sys.getTag(R.id.et_dsetting);
                if(textWatcher == null){
                    textWatcher = new SettingTextWatcher();
                    et_dsetting_sys.addTextChangedListener(textWatcher);
                    et_dsetting_sys.setTag(R.id.et_dsetting, textWatcher);
                }
                textWatcher.setData(isAlarmCallItem, item,tv_etunit_dsetting,et_dsetting_sys);
                // setText fires the watcher, which was just rebound to this row, so the same text
                // is written back into the row.
                et_dsetting_sys.setText(item.getEtText());//根据etText 是否为null来显示editeText
                // Only the threshold row sets the focus flag when it is inserted, so the keyboard
                // opens for it; other rows clear focus and hide the keyboard.
                if(item.isHasfocus()){
                    et_dsetting_sys.setFocusable(true);
                    et_dsetting_sys.setFocusableInTouchMode(true);
                    et_dsetting_sys.requestFocus();
                    KeyboardUtil.showKeyboard(DeviceSettinigActivity.this,et_dsetting_sys);
                }else{
                    et_dsetting_sys.clearFocus();
                    KeyboardUtil.hideKeyboard(DeviceSettinigActivity.this,et_dsetting_sys);
                }

            }else{
                ll_etdsetting_sys.setVisibility(View.GONE);
            }

            // Taps on the right-hand area go to onSettingItemClick with the row bound now.
            mrl_dsetting_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSettingItemClick(item);
                }
            });
        }

    }

    /**
     * Listens to one EditText and writes its text back into a row; setData rebinds it to whichever
     * row the EditText currently shows.
     */
    public class SettingTextWatcher extends SimpleTextWatcher {
        private DeviceSettingView item;
        private boolean isAlarmCallItem;
        private TextView unitTextView;
        private EditText phoneEditText;
        private int textLength;

        private void setData(boolean isAlarmCall,DeviceSettingView item,TextView unitTextView,EditText phoneEditText){
            this.isAlarmCallItem=isAlarmCall;
            this.item = item;
            this.unitTextView = unitTextView;
            this.phoneEditText=phoneEditText;
        }
        public SettingTextWatcher() {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
            textLength = s.length();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //直接修改settingViews 不刷新item
            Log.d("DeviceSetting","onTextChanged, item = "+item.getLeftText());
            if(!isAlarmCallItem){
                // For the threshold box, the MB unit is visible only while the box has text.
                unitTextView.setVisibility(s.length()>0?View.VISIBLE:View.GONE);//单位
            }
            if(!isAlarmCallItem) {//流量阈值
                // The threshold watcher writes to thresholdItem directly. Alarm rows are written
                // into the row the watcher was last bound to.
                thresholdItem.setEtText(s.length() > 0 ? s.toString() : "");
            }else{

                // Empty input is stored as "" and never as null, so convert keeps showing the box
                // for this row.
                item.setEtText(s.length() > 0 ? s.toString() : "");
            }

        }
    }
}
