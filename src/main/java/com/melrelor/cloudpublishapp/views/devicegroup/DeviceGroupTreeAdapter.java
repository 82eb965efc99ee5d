/*
 * Renders each device-group row of a tree view and loads a group's subgroups the first time the
 * row is clicked. createNodeView builds the row and sends clicks to handleItemClick, which either
 * toggles an already loaded node, opens the group detail screen, or calls loadChildGroups. That
 * request builds child TreeNodes from the returned flat list, then on the main thread expands the
 * clicked node or opens the detail screen if nothing came back. The loading dialog and the current
 * subscription are shared fields, so cancelling the dialog stops the request in flight. Each child
 * node gets its own adapter instance.
 */
package com.melrelor.cloudpublishapp.views.devicegroup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.AuthorityRelationActivity;
import com.melrelor.cloudpublishapp.activity.DeviceGroupDetailActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.views.TreeExpandLineView;
import com.gardetro.mylibrary.views.loading.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Tree node view holder whose value is a GroupNode, pairing the group with whether its children
 * have been fetched.
 */
public class DeviceGroupTreeAdapter extends com.unnamed.b.atv.model.TreeNode.BaseNodeViewHolder<DeviceGroupTreeAdapter.GroupNode> {
    /**
     * Created lazily on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the latest child-group request so that cancelling the loading dialog can unsubscribe
     * it.
     */
    private Subscription subscription;

    public DeviceGroupTreeAdapter(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final com.unnamed.b.atv.model.TreeNode node, final GroupNode groupNode) {
        // Inflated with a null parent, so the tree view that receives this view sets its layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_devicegroup_list, null, false);
        final MaterialRippleLayout materialRippleLayout = view.findViewById(R.id.mrl_devicegroup_item);
        final TreeExpandLineView treeExpandLineView = view.findViewById(R.id.treeLineView);
        final TextView tvName = view.findViewById(R.id.tv_devicegroup_name);
        TextView tvNum = view.findViewById(R.id.tv_devicegroup_num);
        View divideView = view.findViewById(R.id.view_devicegroup_divide);
        TextView authorityView = view.findViewById(R.id.tv_dgroup_authority);
        // Rows where node.getLevel() is 1 get a white background and a divider that hides while node.isExpanded()
        // is true. All other rows get a grey background and no divider.
        if (node.getLevel() == 1) {
            materialRippleLayout.setRippleBackground(Color.WHITE);
            divideView.setVisibility(node.isExpanded() ? View.GONE : View.VISIBLE);
        } else {
            materialRippleLayout.setRippleBackground(0xFFF7F7F7);
            divideView.setVisibility(View.GONE);
        }
        // set name
        String name = groupNode.group.getGroupname();
        if (name == null) {
            name = "";
        }
        if (name.equals("暂无组织")) {
            name = "未分组";
        }
        tvName.setText(name);
        // device num
        if (node.getLevel() == 1 || node.getChildren().size() == 0) {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("(" + groupNode.group.getAmount() + ")");
        } else {
            tvNum.setVisibility(View.GONE);
        }
        // authority entry
        if (groupNode.group.getGranttype() != null) {
            authorityView.setVisibility(View.VISIBLE);
        } else {
            authorityView.setVisibility(View.GONE);
        }
        // Draws the connector lines from the node's current position and expanded state; it is
        // redrawn after each toggle.
        treeExpandLineView.setExpandLine(node);
        materialRippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(node, groupNode, treeExpandLineView);
            }
        });
        authorityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthorityRelationActivity.class);
                intent.putExtra("groupId", groupNode.group.getId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Passes the whole group as a Parcelable under the "devicegroup" key.
     */
    private void openGroupDetail(DeviceGroup group) {
        Intent intent = new Intent(context, DeviceGroupDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("devicegroup", group);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * open children list or group detail
     */
    private void handleItemClick(com.unnamed.b.atv.model.TreeNode node, GroupNode groupNode, TreeExpandLineView treeExpandLineView) {
        // A loaded node with children toggles open or closed. A loaded node without children is
        // treated as a leaf and opens its detail. An unloaded node always goes to the network
        // first.
        if (groupNode.loaded) {
            if (node.getChildren().size() > 0) {
                // Animation is turned on only when the node is about to expand, so collapsing
                // happens without it.
                getTreeView().setDefaultAnimation(!node.isExpanded());
                getTreeView().toggleNode(node);
                // refresh expand line
                treeExpandLineView.setExpandLine(node);
            } else {
                openGroupDetail(groupNode.group);
            }
        } else {
            loadChildGroups(node, groupNode, treeExpandLineView);
        }
    }

    private void loadChildGroups(final com.unnamed.b.atv.model.TreeNode node, final GroupNode groupNode, final TreeExpandLineView treeExpandLineView) {
        showLoading("获取子组数据");
        // The request shows a loading dialog first, because the dialog's cancel listener needs
        // this subscription to stop the call.
        subscription = ApiClient.create(DeviceGroupApi.class).getParentGroupIdById(groupNode.group.getId())
                .compose(RxTransformers.<List<DeviceGroup>>transformResponse())
                .doOnNext(new Action1<List<DeviceGroup>>() {
                    @Override
                    public void call(List<DeviceGroup> groups) {
                        // Runs before observeOn, so the child nodes are attached before the
                        // main-thread subscriber toggles the node.
                        buildChildNodes(groups);
                    }

                    public void buildChildNodes(List<DeviceGroup> groups) {
                        // Marked loaded even for an empty result, so the next click opens the
                        // detail screen without fetching again.
                        groupNode.loaded = true;
                        if (groups == null || groups.size() == 0) {
                            return;
                        }
                        // Maps group id to tree node. It is seeded with the clicked group so that
                        // direct children can find their parent by pid.
                        Map<Long, com.unnamed.b.atv.model.TreeNode> groupMap = new HashMap<>();
                        // put father to groupMap
                        groupMap.put(groupNode.group.getId(), node);
                        for (DeviceGroup group : groups) {
                            // New nodes are created already loaded and expanded, so the whole
                            // fetched subtree opens at once and its rows never trigger another
                            // request.
                            com.unnamed.b.atv.model.TreeNode child = new com.unnamed.b.atv.model.TreeNode(new GroupNode(true, group)).setViewHolder(new DeviceGroupTreeAdapter(context));
                            child.setExpanded(true);
                            // A group is attached only if its parent was seen earlier in the list.
                            // For example, with clicked id 5 and list [{id 7, pid 5}, {id 9, pid
                            // 7}], node 9 goes under 7 and 7 under 5. If 9 came before 7, it would
                            // not be attached.
                            if (groupMap.containsKey(group.getPid())) {
                                groupMap.get(group.getPid()).addChild(child);
                            }
                            // Registered after attaching, so later entries in the list can use
                            // this node as their parent.
                            groupMap.put(group.getId(), child);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<DeviceGroup>>() {
                    @Override
                    public void onNext(List<DeviceGroup> groups) {
                        handleChildGroups(groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the dialog is closed here. loaded stays false, so the next click
                        // retries the request.
                        hideLoading();
                    }

                    public void handleChildGroups(List<DeviceGroup> childGroups) {
                        // An empty or null result means the group is a leaf, so its detail screen
                        // opens instead of expanding.
                        if (childGroups == null || childGroups.size() == 0) {
                            // open group detail
                            hideLoading();
                            openGroupDetail(groupNode.group);
                        } else {
                            Log.d("TreeLog", "toggle");
                            DeviceGroupTreeAdapter.this.getTreeView().setDefaultAnimation(!node.isExpanded());
                            DeviceGroupTreeAdapter.this.getTreeView().toggleNode(node);
                            treeExpandLineView.setExpandLine(node);
                            hideLoading();
                        }
                    }
                });
    }

    protected void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // The listener is set again on every call, so it always reads the current subscription
        // field.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TreeLog", "loadingdialog, calcle");
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        });
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Safe to call when no dialog was ever shown or when it was already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Holds the group shown in a row and whether its subgroups were already fetched. The
     * one-argument constructor leaves loaded false, so the first click on that row sends a
     * request.
     */
    public static class GroupNode {
        public DeviceGroup group;
        public boolean loaded;

        public GroupNode(DeviceGroup group) {
            this.group = group;
        }

        public GroupNode(boolean loaded, DeviceGroup group) {
            this.loaded = loaded;
            this.group = group;
        }
    }
}
