/*
 * Shows the user's device groups as an expandable tree in a RecyclerView and opens a group's
 * detail or authority screen when a row is tapped. loadDeviceGroups fetches the top-level groups.
 * buildTree turns that response into rootNode, reading each group's nested "parent" JSON through
 * parseChildren and parseChildNodes, and showGroups then binds the tree to DeviceGroupAdapter. A
 * tap goes through onGroupClicked, which either toggles a node that already has children, fetches
 * the children of a node not yet loaded with loadSubGroups, or opens the detail screen. rootNode
 * and hasGroups are reset before each fetch and rebuilt before showGroups reads them.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.AuthorityRelationActivity;
import com.melrelor.cloudpublishapp.activity.DeviceGroupDetailActivity;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.views.TreeExpandLineView;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.tree.recycler.Tree;
import com.gardetro.mylibrary.modules.tree.recycler.TreeNode;
import com.gardetro.mylibrary.modules.tree.recycler.TreeRecyclerAdapter;
import com.gardetro.mylibrary.modules.tree.recycler.TreeViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

public class DeviceGroupFragment extends BaseFragment{
    /**
     * Stays null until the first showGroups call that finds groups, so loadDeviceGroups also uses
     * it to tell the first load from a reload.
     */
    private Tree<DeviceGroup> groupTree;
    /**
     * Rebuilt on every load, and left null when the response is empty.
     */
    private TreeNode<DeviceGroup> rootNode;
    /**
     * Set by buildTree whenever at least one group is placed in the tree, and read by showGroups
     * to choose between the empty view and the list.
     */
    private boolean hasGroups =false;
    private DeviceGroupAdapter adapter;
    @BindView(R.id.rv_devicegroup)
    RecyclerView rv_dgroup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devicegroup;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDeviceGroups();
    }

    /**
     * Must run after buildTree, because it reads hasGroups and rootNode from that pass.
     */
    private void showGroups(){
        if (!hasGroups) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558479", "还没终端组?快去网页端建立终端组吧", null);
            return;
        }
        /*已有适配器则刷新，没有则new*/
        loadingLayout.showContent();
        // The first call creates the tree and the adapter. Later calls reuse the same adapter with
        // the new root, so its reference stays valid for onGroupClicked.
        if (groupTree == null) {
            groupTree = new Tree<>(rootNode);
            adapter = new DeviceGroupAdapter(getActivity(), groupTree);
            groupTree.collapseAll();//关键，默认所有节点都隐藏
        } else {
            groupTree.setRoot(rootNode);
            groupTree.collapseAll();
            adapter.setTree(groupTree);
            adapter.notifyDataSetChanged();
        }
        // The layout manager, adapter and animator are set again on every call, including reloads.
        rv_dgroup.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_dgroup.setAdapter(adapter);
        rv_dgroup.setItemAnimator(new SlideInDownAnimator());
        // Only insertions animate, over 100 ms. Removals, moves and changes take 0 ms, so
        // collapsing a node and the notifyItemChanged in refreshItem redraw at once.
        rv_dgroup.getItemAnimator().setAddDuration(100);
        rv_dgroup.getItemAnimator().setRemoveDuration(0);
        rv_dgroup.getItemAnimator().setMoveDuration(0);
        rv_dgroup.getItemAnimator().setChangeDuration(0);
    }

    /**
     * An empty or null list returns before rootNode is created, so hasGroups stays false and
     * showGroups shows the empty view.
     */
    private void buildTree(List<DeviceGroup> groupList) {
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        rootNode = TreeNode.createRoot();
        for (DeviceGroup group : groupList) {
            // A group with a non-empty parent string is not added itself; only the "children"
            // array inside that JSON is added under the root. A group with an empty parent string
            // becomes a top-level node directly.
            if(!TextUtils.isEmpty(group.getParent())){
                hasGroups =true;
                parseChildren(group.getParent());
            }else{
                TreeNode<DeviceGroup> groupNode = new TreeNode<>(group);
                rootNode.addChild(groupNode);
                hasGroups =true;
            }
        }
    }

    /**
     * Each child's fields are read from its "text" object with opt getters, so a missing field
     * becomes 0, false or an empty string. A JSONException is swallowed, and nodes added before
     * the failing entry stay in the tree.
     */
    private void parseChildren(String parentStr) {
        try {
            final JSONArray children = new JSONObject(parentStr).getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject jsonObject = children.getJSONObject(i).getJSONObject("text");
                DeviceGroup group = new DeviceGroup();
                group.setId(jsonObject.optLong("id"));
                group.setPid(jsonObject.optLong("pid"));
                group.setType(30);//终端组
                group.setGroupname(jsonObject.optString("groupname"));
                group.setAmount(jsonObject.optInt("amount"));
                group.setOwnerid(jsonObject.optLong("ownerid"));
                group.setLeaf(jsonObject.optBoolean("leaf"));
                group.setCreateddtm(jsonObject.optString("createddtm"));

                TreeNode<DeviceGroup> node = new TreeNode<>(group);
                // A node whose JSON carries granttype is marked not loaded, so the first tap on it
                // fetches its children through loadSubGroups instead of toggling it.
                if (jsonObject.has("granttype")) {
                    node.getValue().setGranttype(jsonObject.getInt("granttype"));
                    node.setLoaded(false);
                } else {
                    node.setLoaded(true);
                }
                rootNode.addChild(node);//顶级节点先添加到父节点
                if (children.getJSONObject(i).has("children"))//存在子节点
                    parseChildNodes(node, children.getJSONObject(i).getJSONArray("children"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Recursive form of parseChildren for deeper levels. Unlike top-level nodes, these nodes also
     * get an expanded state: collapsed when they carry granttype, expanded otherwise.
     */
    private void parseChildNodes(TreeNode<DeviceGroup> parent, JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("text");
                DeviceGroup group = new DeviceGroup();
                group.setId(jsonObject.optLong("id"));
                group.setPid(jsonObject.optLong("pid"));
                group.setType(30);//终端组
                group.setGroupname(jsonObject.optString("groupname"));
                group.setAmount(jsonObject.optInt("amount"));
                group.setOwnerid(jsonObject.optLong("ownerid"));
                group.setLeaf(jsonObject.optBoolean("leaf"));
                group.setCreateddtm(jsonObject.optString("createddtm"));

                TreeNode<DeviceGroup> node = new TreeNode<>(group);
                if (jsonObject.has("granttype")) {
                    node.getValue().setGranttype(jsonObject.getInt("granttype"));
                    node.setLoaded(false);
                    node.setExpanded(false);
                } else {
                    node.setLoaded(true);
                    node.setExpanded(true);
                }
                parent.addChild(node);//子节点添加到父节点
                if (jsonArray.getJSONObject(i).has("children"))//存在子节点
                    parseChildNodes(node, jsonArray.getJSONObject(i).getJSONArray("children"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags are cleared before the request, so a failed or empty reload cannot reuse the
     * previous tree.
     */
    private void loadDeviceGroups() {
        // The loading page shows only on the first load; a reload keeps the current list visible
        // until the new data arrives.
        if(groupTree==null)
            loadingLayout.showLoading();//首次显示加载页
        hasGroups=false;
        rootNode = null;
        subscription = ApiClient.create(DeviceGroupApi.class)
                .getParentGroups()
                .compose(RxTransformers.transformResponse())
                .doOnNext(new Action1<List<DeviceGroup>>() {
                    @Override
                    public void call(List<DeviceGroup> list) {
                        handleGroups(list);
                    }

                    private void handleGroups(List<DeviceGroup> groups) {
                        buildTree(groups);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DeviceGroup>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the empty view shows the exception message.
                        loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558479", e.getMessage(), null);
                    }

                    @Override
                    public void onNext(List<DeviceGroup> list) {
                        handleResult(list);
                    }

                    private void handleResult(List<DeviceGroup> groups) {
                        // The list itself is ignored here; showGroups works from the rootNode and
                        // hasGroups state that buildTree set in doOnNext.
                        showGroups();
                    }
                });
    }

    /**
     * Adapts the tree for display. Each row is one node, fetched by position through getNode, and
     * tap handling is sent back to the fragment.
     */
    public class DeviceGroupAdapter extends TreeRecyclerAdapter<DeviceGroup> {

        public DeviceGroupAdapter(Context context, Tree<DeviceGroup> tree) {
            super(context, tree);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TreeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public TreeViewHolder createItemHolder(ViewGroup parent, int type) {
            final View view =LayoutInflater.from(context).inflate(R.layout.adapter_devicegroup_list,parent,false);
            return new DeviceGroupViewHolder(view,this);
        }

        public void bindItem(TreeViewHolder viewHolder, int position) {
            final DeviceGroupViewHolder holder = (DeviceGroupViewHolder) viewHolder;
            // The node is looked up by the holder's current adapter position, not by the position
            // argument.
            final TreeNode<DeviceGroup> node = getNode(viewHolder.getAdapterPosition());
            String name = node.getValue().getGroupname()==null?"":node.getValue().getGroupname();
            // The group name "暂无组织" is displayed as "未分组", and a null name is displayed as an
            // empty string.
            if(name.equals("暂无组织")) name = "未分组";
            holder.nameView.setText(name);

//            根据node是否展开或含有子节点设置显示数量
            if(node.isExpanded()||node.getChildren().size()==0) {
                holder.amountView.setVisibility(View.VISIBLE);
                holder.amountView.setText("("+node.getValue().getAmount()+")");
            }else{
                holder.amountView.setVisibility(View.GONE);
            }


            //顶级节点白色背景
            if (node.getLevel() == 0) {
                holder.ripple.setRippleBackground(Color.WHITE);//默认样式
                holder.divider.setVisibility(node.isLast()?View.GONE:View.VISIBLE);//分割线的去留由level和isLast决定
            } else {
                holder.ripple.setRippleBackground(0xFFF7F7F7);
                holder.divider.setVisibility(View.GONE);//分割线的去留由level和isLast决定
            }

            /*显示权限关系tv*/
            if(node.getValue().getGranttype()!=null){
                holder.authorityView.setVisibility(View.VISIBLE);
            }else{
                holder.authorityView.setVisibility(View.GONE);
            }

            holder.expandLine.setExpandLine(node);
            holder.ripple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at click time, so the tap still reaches the right
                    // node if rows above it were added or removed since binding.
                    onGroupClicked(holder.getAdapterPosition());
                }
            });

            holder.authorityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener captures the node that was bound, so it sends that node's id
                    // even if the row's position has changed since.
                    Intent authorIntent = new Intent(getContext(), AuthorityRelationActivity.class);
                    authorIntent.putExtra("groupId", node.getValue().getId());
                    startActivity(authorIntent);
                }
            });
        }

        /*组织点击响应*/
        private void refreshItem(int position) {
            toggle(position);
            notifyItemChanged(position);   //局部刷新
        }

        /**
         * Caches the row's views once per inflated view, so bindItem does no lookups when rows are
         * recycled.
         */
        public class DeviceGroupViewHolder extends TreeViewHolder {
            MaterialRippleLayout ripple;
            TreeExpandLineView expandLine;
            TextView nameView,amountView,authorityView;
            View divider;

            public DeviceGroupViewHolder(View itemView, TreeViewHolder.Callback adapter) {
                super(itemView, adapter);
                ripple = itemView.findViewById(R.id.mrl_devicegroup_item);
                expandLine =itemView.findViewById(R.id.treeLineView);
                nameView = itemView.findViewById(R.id.tv_devicegroup_name);
                amountView = itemView.findViewById(R.id.tv_devicegroup_num);
                divider = itemView.findViewById(R.id.view_devicegroup_divide);
                authorityView = itemView.findViewById(R.id.tv_dgroup_authority);
            }
        }
    }

    /**
     * Sends an item click through the same handling as a tap on a row's ripple.
     */
    ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            onGroupClicked(position);
        }
    };

    /**
     * Three cases. A loaded node with children is toggled in place. A loaded node without children
     * opens the detail screen. A node not yet loaded fetches its children first.
     */
    private void onGroupClicked(int position) {
        TreeNode<DeviceGroup> node = adapter.getNode(position);
        if (node.isLoaded()) {
            if (node.getChildren().size() > 0) {
                adapter.refreshItem(position);
            } else {
                openDetail(node.getValue());  //进入终端列表
            }
        } else {
            loadSubGroups(position, node.getValue());
        }
    }

    //加载子组，有数据就添加刷新，没有就进列表
    private void loadSubGroups(final int position, DeviceGroup group) {
        showLoading("获取子组");
        subscription = ApiClient.create(DeviceGroupApi.class)
                .getGroupById(group.getId())
                .compose(RxTransformers.transformResponse())
                .doOnNext(new Action1<List<DeviceGroup>>() {
                    @Override
                    public void call(List<DeviceGroup> list) {
                        handleChildren(list);
                    }

                    private void handleChildren(List<DeviceGroup> list) {
                        // The node is marked loaded before the empty check, so a successful empty
                        // response opens the detail screen on later taps without another request.
                        // After an error the node stays unloaded, and the next tap retries.
                        adapter.getNode(position).setLoaded(true);//标示已获取
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // Maps group id to node, seeded with the tapped node. Each returned group
                        // is attached under the node whose id matches its pid, so a parent must
                        // come before its children in the list. For example, tapping id 5 and
                        // receiving [7 with pid 5, 9 with pid 7, 11 with pid 3] puts 7 under 5 and
                        // 9 under 7, while 11 is attached nowhere.
                        Map<Long, TreeNode<DeviceGroup>> map = new HashMap<>();
                        map.put(adapter.getNode(position).getValue().getId(), adapter.getNode(position));
                        for (DeviceGroup group : list) {
                            TreeNode<DeviceGroup> groupNode = new TreeNode<>(group);
                            groupNode.setLoaded(true);
                            groupNode.setExpanded(true);
                            if (map.containsKey(group.getPid())) {
                                map.get(group.getPid()).addChild(groupNode);
                            }
                            // Every group is registered after it is attached, even one whose
                            // parent was not found, so later entries can still hang under it.
                            map.put(group.getId(), groupNode);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<DeviceGroup>>() {
                    @Override
                    public void onNext(List<DeviceGroup> groups) {
                        handleChildResult(groups);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error only the loading dialog is closed; the tree is left as it was.
                        dismissLoading();
                    }

                    private void handleChildResult(List<DeviceGroup> groups) {
                        dismissLoading();
                        // With no children, the tap is treated like a tap on a loaded node without
                        // children and opens that group's detail.
                        if (groups == null || groups.size() == 0) {
                            openDetail(adapter.getNode(position).getValue()); //没有子组，则进入列表
                            return;
                        }
                        // The children were already attached in doOnNext, so only the toggle and
                        // the redraw of the tapped row remain.
                        adapter.refreshItem(position);  //刷新界面
                    }
                });
    }

    private void openDetail(DeviceGroup deviceGroup) {
        Intent intent = new Intent(getContext(), DeviceGroupDetailActivity.class);
        Bundle bundle = new Bundle();
        // The whole DeviceGroup goes to the detail screen as a Parcelable under the "devicegroup"
        // key.
        bundle.putParcelable("devicegroup", deviceGroup);
        intent.putExtras(bundle);
        startActivity(intent);
    }


}
