/*
 * Lets the user name a statistics query, tick the terminal groups and terminals it covers, save it
 * to the server and close with RESULT_OK. onCreate reads the "type" and optional "program" extras,
 * prefills the name and calls loadRows. loadRows builds one mixed list of DeviceGroup and
 * DeviceDetail objects inside an Rx map and shows it in a multiple-choice ListView. save then
 * reads the checked positions back against that same rows list, so the rows and the adapter's
 * labels must keep identical order.
 */
package com.melrelor.cloudpublishapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.api.StatisticsApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Picks the terminal groups or terminals a statistics query counts ("type" = the tab's type, and
 * for play counts the chosen "program"), saves the query with StatisticsApi.saveStatisticsGroup
 * and returns RESULT_OK.
 */
public class DGroupSelectActivity extends BaseActivity {

    private EditText nameEdit;
    private ListView listView;

    private int type;
    private ProgramData program;
    /**
     * One row per group (DeviceGroup) or terminal (DeviceDetail), groups first.
     */
    private List<Object> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dgroup_select);
        setToolbarTitle("选择终端组或终端");

        type = getIntent().getIntExtra("type", 0);
        program = getIntent().getParcelableExtra("program");

        nameEdit = findViewById(R.id.et_dgroup_select_name);
        listView = findViewById(R.id.lv_dgroup_select);
        // The default name is the program's name. Without a program, it is "查询" followed by
        // today's date formatted by %tF as year-month-day.
        nameEdit.setText(program != null ? program.getProgrammename() : String.format("查询%tF", System.currentTimeMillis()));
        findViewById(R.id.btn_dgroup_select_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadRows();
    }

    /**
     * The top groups, each followed by the groups under it; then every terminal of the top groups.
     */
    private void loadRows() {
        final DeviceGroupApi api = ApiClient.create(DeviceGroupApi.class);
        showLoading("正在加载");
        // The nested calls use toBlocking().first(), so they run one after another on the thread
        // executing map. Any one of them failing ends the whole load in onError.
        subscription = api.getParentGroups()
                .map(new Func1<List<DeviceGroup>, List<Object>>() {
                    @Override
                    public List<Object> call(List<DeviceGroup> roots) {
                        List<Object> groups = new ArrayList<>();
                        List<Object> devices = new ArrayList<>();
                        for (DeviceGroup root : roots) {
                            groups.add(root);
                            // The result for each root is added right after that root, in the
                            // group part of the list.
                            groups.addAll(api.getParentGroupIdById(root.getId()).toBlocking().first());
                            // Only page 1, with up to 1000 terminals, is fetched per top group.
                            // For example, two roots with 3 and 5 terminals give 8 terminal rows
                            // after all the group rows.
                            devices.addAll(api.getAllDevicesByGroupId(root.getId(), 1, 1000).toBlocking().first());
                        }
                        // Terminals are appended after every group. onNext and save tell the two
                        // kinds apart by instanceof, not by position.
                        groups.addAll(devices);
                        return groups;
                    }
                })
                .compose(RxTransformers.<List<Object>>applySchedulers())
                .subscribe(new BaseSubscriber<List<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Object> list) {
                        hideLoading();
                        // rows is replaced only here, just before the adapter is built from it, so
                        // a checked position always indexes the matching object.
                        rows = list;
                        List<String> labels = new ArrayList<>();
                        for (Object row : rows) {
                            // A group row reads "name (N台)", using its amount. A terminal row is
                            // indented by four spaces so it sits visually under the groups.
                            if (row instanceof DeviceGroup)
                                labels.add(((DeviceGroup) row).getGroupname() + " (" + ((DeviceGroup) row).getAmount() + "台)");
                            else
                                labels.add("    " + ((DeviceDetail) row).getDevicename());
                        }
                        // simple_list_item_multiple_choice gives checkable rows; save reads the
                        // ticked ones back by position.
                        listView.setAdapter(new ArrayAdapter<>(DGroupSelectActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, labels));
                    }
                });
    }

    /**
     * A checked group is saved as type 1 with its organizationid, a checked terminal as type 2
     * with its id.
     */
    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入查询名称");
            return;
        }
        JsonArray items = new JsonArray();
        // The array may be null, and it may hold positions whose value is false because they were
        // unticked. Both cases are skipped. Its keys are adapter positions, which equal indexes
        // into rows.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (!checked.valueAt(i))
                continue;
            Object row = rows.get(checked.keyAt(i));
            JsonObject item = new JsonObject();
            if (row instanceof DeviceGroup) {
                item.addProperty("name", ((DeviceGroup) row).getGroupname());
                item.addProperty("type", 1);
                // A group item sends its id under "organizationid".
                item.addProperty("organizationid", ((DeviceGroup) row).getId());
            } else {
                item.addProperty("name", ((DeviceDetail) row).getDevicename());
                item.addProperty("type", 2);
                // A terminal item sends its id twice, as "id" and as "deviceid".
                item.addProperty("id", ((DeviceDetail) row).getId());
                item.addProperty("deviceid", ((DeviceDetail) row).getId());
            }
            items.add(item);
        }
        // An empty selection, which includes pressing save before the rows have loaded, stops here
        // without any request.
        if (items.size() == 0) {
            ToastUtils.show("请选择终端组或终端");
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        // The query type is the caller's "type" extra unchanged, or 0 if it is absent.
        // "programmeid" is added only when a program was passed in.
        group.addProperty("type", type);
        if (program != null)
            group.addProperty("programmeid", program.getId());
        group.add("statisticsGroupItemList", items);

        showLoading("正在保存");
        subscription = ApiClient.create(StatisticsApi.class).saveStatisticsGroup(group.toString())
                .compose(RxTransformers.<Boolean>applySchedulers())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean ok) {
                        hideLoading();
                        // RESULT_OK carries no data; the caller learns only that a query was
                        // saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
