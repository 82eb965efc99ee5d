/*
 * Loads device groups from the server, builds them into a tree and shows it in a container, with a
 * search field above it. loadGroups fetches the list, buildTree turns it into rootNode, and
 * showTree puts a view of that tree into the container. Typing in the search field sends
 * findGroupByName requests. Their flat results go into searchRoot and replace the tree. Clearing
 * the field rebuilds rootNode from the saved groupList. The initial load and every search share
 * the one subscription field, so starting a search cancels whatever request was still running.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.devicegroup.DeviceGroupTreeAdapter;
import com.gardetro.mylibrary.listener.SimpleEditorActionListener;
import com.gardetro.mylibrary.listener.SimpleTextWatcher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

/**
 * Same group list and JSON layout as DeviceGroupFragment, rendered through com.unnamed.b.atv
 * types. It adds a search field that swaps the tree for a flat result list.
 */
public class SearchableDeviceGroupFragment extends BaseFragment{
    /**
     * Holds the tree or search view on screen. showTree and showSearchResult both empty it before
     * adding their own view, so the two views never appear together.
     */
    @BindView(R.id.container)
    ViewGroup containerView;

    /**
     * treeView is assigned only in showTree. loadGroups uses it being null to mean that no tree
     * has been shown yet.
     */
    private com.unnamed.b.atv.view.AndroidTreeView treeView,searchTreeView;
    /**
     * rootNode is rebuilt by buildTree and read by showTree. searchRoot is rebuilt by each search
     * response and read by showSearchResult.
     */
    private com.unnamed.b.atv.model.TreeNode rootNode,searchRoot;
    private boolean hasGroups =false;
    /**
     * Null until the first load response arrives. After that it is the last full list, which
     * restoreRoot rebuilds the tree from.
     */
    private List<DeviceGroup> groupList;

    @BindView(R.id.et_fm_dgroup_search)
    EditText et_search;

    /**
     * The layout must contain the container and the search field, because the view binding
     * requires both ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devicegroup222;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetched groups are shown through showTree when the response arrives.
        loadGroups();
    }

    /**
     * Shows the empty page and hides the search field when rootNode is null or has no
     * children.
     */
    private void showTree(){
        // rootNode is still null when the response list was null or empty, because buildTree
        // returns early. In that case the empty page is shown.
        if (rootNode == null || rootNode.getChildren().size() == 0) {
            et_search.setVisibility(View.GONE);
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558479", "还没终端组?快去网页端建立终端组吧", null);
        } else {
            et_search.setVisibility(View.VISIBLE);
            et_search.setOnEditorActionListener(editorActionListener);
            // The watcher is kept in the tag so the previous one can be removed. Without this,
            // each showTree call would add another watcher, and one keystroke would fire several
            // searches.
            if (et_search.getTag() instanceof SimpleTextWatcher)
                et_search.removeTextChangedListener(((SimpleTextWatcher) et_search.getTag()));
            // The text is cleared before the watcher is added again, so the reset itself starts no
            // search or restore.
            et_search.setText("");
            et_search.addTextChangedListener(textWatcher);
            et_search.setTag(textWatcher);

            // A new tree view is made over rootNode on every call. The old view is simply dropped
            // from the container.
            treeView = new com.unnamed.b.atv.view.AndroidTreeView(getActivity(), rootNode);
            // The container is emptied before adding, so only the newest tree is on screen.
            containerView.removeAllViews();
            containerView.addView(treeView.getView());
            loadingLayout.showContent();
        }
    }

    /**
     * Runs only after fillSearchRoot has replaced searchRoot for this response, so searchRoot is
     * never null here. An empty root means the query matched nothing.
     */
    private void showSearchResult(){
        if (searchRoot.getChildren().size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558479", "暂无终端组,换个关键字搜索吧!", null);
        } else {
            // Results are shown as one flat level: each found group is a direct child of
            // searchRoot.
            searchTreeView =new com.unnamed.b.atv.view.AndroidTreeView(getActivity(),searchRoot);
            containerView.removeAllViews();
            containerView.addView(searchTreeView.getView());
            loadingLayout.showContent();
        }
    }

    /**
     * groupList keeps the raw response so restoreRoot can rebuild the tree after a search is
     * cleared.
     */
    private void loadGroups(){
        // Only the first load shows the loading page. Once a tree has been shown, a reload keeps
        // the current view until the new result replaces it.
        if(treeView==null)
            loadingLayout.showLoading();//首次显示加载页
        hasGroups =false;
        // The request is kept in subscription so that search, or clearing the field, can cancel
        // it.
        subscription = ApiClient.create(DeviceGroupApi.class)
                .getParentGroups()
                .compose(RxTransformers.transformResponse())
                .doOnNext(new Action1<List<DeviceGroup>>() {
                    @Override
                    public void call(List<DeviceGroup> deviceGroups) {
                        handleGroups(deviceGroups);
                    }

                    private void handleGroups(List<DeviceGroup> groups) {
                        groupList =groups;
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
                        // A failed load replaces the screen with the empty page and shows the
                        // error message as its text.
                        loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558479", e.getMessage(), null);
                    }

                    @Override
                    public void onNext(List<DeviceGroup> objects) {
                        showTreeResult(objects);
                    }

                    private void showTreeResult(List<DeviceGroup> list) {
                        showTree();
                    }
                });
    }

    /**
     * A null or empty list returns before rootNode is touched, so any earlier tree stays in place.
     */
    private void buildTree(List<DeviceGroup> groupList) {
        if (groupList == null || groupList.size() == 0) {
            return;
        }

        // Each build starts from a new root, so rebuilding from groupList does not duplicate
        // nodes.
        rootNode = com.unnamed.b.atv.model.TreeNode.root();
        // Each group either contributes the JSON tree in its parent field or is added itself as a
        // top-level node. For example, with groups [A whose parent holds two children, B with an
        // empty parent], the root gets A's two children followed by B; A itself gets no node.
        for (DeviceGroup group : groupList) {
            if(!TextUtils.isEmpty(group.getParent())){//顶级节点要解析但不能添加入根
                hasGroups =true;
                parseChildren(group.getParent());
            }else{
                DeviceGroupTreeAdapter.GroupNode groupNode = new DeviceGroupTreeAdapter.GroupNode(group);
                // atv化节点并添加入根节点
                com.unnamed.b.atv.model.TreeNode treeNode = new com.unnamed.b.atv.model.TreeNode(groupNode).setViewHolder(new DeviceGroupTreeAdapter(getActivity()));
                rootNode.addChild(treeNode);
                hasGroups =true;
            }
        }
    }

    /**
     * Entries without granttype count as loaded; granted ones fetch their subgroups when clicked. A
     * JSONException ends parsing silently.
     */
    private void parseChildren(String parentStr) {
        try {
            // Expected layout: {"children":[{"text":{...group fields...},"children":[...]}]}. Each
            // entry's own "children" array holds its subgroups, nested to any depth.
            final JSONArray children = new JSONObject(parentStr).getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                // Fields are read with opt*, so a missing field becomes 0, an empty string or
                // false instead of throwing. A missing "text" object or a granttype that is not an
                // int throws instead, and the rest of this parent is skipped. Nodes added before
                // that point remain in the tree.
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

                final DeviceGroupTreeAdapter.GroupNode groupNode = new DeviceGroupTreeAdapter.GroupNode(group);
                com.unnamed.b.atv.model.TreeNode treeNode = new com.unnamed.b.atv.model.TreeNode(groupNode).setViewHolder(new DeviceGroupTreeAdapter(getActivity()));
                //默认节点都展开
                if (jsonObject.has("granttype")) {
                    groupNode.group.setGranttype(jsonObject.getInt("granttype"));
                    groupNode.loaded =false;
                } else {
                    groupNode.loaded = true;
                }
                // Entries of a group's parent JSON become direct children of the root, next to
                // groups that had no parent string.
                rootNode.addChild(treeNode);//顶级节点先添加到父节点
                if (children.getJSONObject(i).has("children"))//存在子节点
                    parseChildNodes(treeNode, children.getJSONObject(i).getJSONArray("children"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Recurses per nested "children" array. treeNode.setExpanded(...) receives the same flag as
     * groupNode.loaded.
     */
    private void parseChildNodes(com.unnamed.b.atv.model.TreeNode parentNode, JSONArray jsonArray) {
        // An exception in a nested array is caught inside that recursive call, so the caller's
        // loop goes on with the next sibling. Only the failing level stops early.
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

                final DeviceGroupTreeAdapter.GroupNode groupNode = new DeviceGroupTreeAdapter.GroupNode(group);
                com.unnamed.b.atv.model.TreeNode treeNode = new com.unnamed.b.atv.model.TreeNode(groupNode).setViewHolder(new DeviceGroupTreeAdapter(getActivity()));
                //默认节点都展开
                if (jsonObject.has("granttype")) {
                    groupNode.group.setGranttype(jsonObject.getInt("granttype"));
                    groupNode.loaded =false;
                    treeNode.setExpanded(false);
                } else {
                    groupNode.loaded = true;
                    treeNode.setExpanded(true);
                }
                // Nodes are attached before their own children are parsed, so the tree order
                // follows the JSON order depth-first.
                parentNode.addChild(treeNode);//子节点添加到父节点
                if (jsonArray.getJSONObject(i).has("children"))//存在子节点
                    parseChildNodes(treeNode, jsonArray.getJSONObject(i).getJSONArray("children"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the search text is cleared. buildTree runs off the main thread and showTree runs
     * on it. If groupList is null, the previous rootNode is shown again.
     */
    private void restoreRoot(){
        // The log tag and message are plain strings. They do not come from the class.
        Log.d("SearchableDeviceGroupFragment", "recoverRoot");
        /*线程切换恢复树*/
        Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        restoreTree(integer);
                    }

                    private void restoreTree(Integer integer) {
                        buildTree(groupList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        showTreeResult(integer);
                    }

                    private void showTreeResult(Integer integer) {
                        showTree();
                    }
                });
    }

    private void search(String str){

        // The running request is cancelled first, so only the newest query can reach
        // showSearchResult. The same field also holds the initial load, which this cancels too.
        if(subscription!=null&&!subscription.isUnsubscribed())
            subscription.unsubscribe();

        // The query string is the field text exactly as typed. Nothing is trimmed.
        subscription = ApiClient.create(DeviceGroupApi.class)
                .findGroupByName(str)
                .compose(RxTransformers.transformResponse())
                .doOnNext(new Action1<List<DeviceGroup>>() {
                    @Override
                    public void call(List<DeviceGroup> list) {
                        fillSearchRoot(list);
                    }

                    private void fillSearchRoot(List<DeviceGroup> groups) {
                        // searchRoot is replaced before the empty check, so no results gives an
                        // empty root and the "no match" page.
                        searchRoot = com.unnamed.b.atv.model.TreeNode.root();
                        if (groups == null || groups.size() ==0) return;
                        for (DeviceGroup group : groups) {
                            final DeviceGroupTreeAdapter.GroupNode groupNode = new DeviceGroupTreeAdapter.GroupNode(group);
                            // Search results are not expanded from their parent JSON. Each one
                            // becomes a single node with no subgroups.
                            searchRoot.addChild(new com.unnamed.b.atv.model.TreeNode(groupNode).setViewHolder(new DeviceGroupTreeAdapter(getActivity())));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<DeviceGroup>>() {
                    @Override
                    public void onNext(List<DeviceGroup> deviceGroups) {
                        showResult(deviceGroups);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The error message is shown as a toast, and the current view stays.
                        ToastUtils.show(throwable.getMessage());
                    }

                    private void showResult(List<DeviceGroup> list) {
                        showSearchResult();
                    }
                });
    }

    /**
     * This one instance is stored in the field's tag by showTree, so the same object can later be
     * removed before it is added again.
     */
    SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text cancels any pending search and restores the full tree. Any other change
            // searches at once, one request per keystroke.
            if (s.length() == 0) {
                // Cancelling first stops a late search response from calling showSearchResult
                // after the full tree has been restored.
                if(subscription!=null&&!subscription.isUnsubscribed())
                    subscription.unsubscribe();
                restoreRoot();
            } else {
                search(s.toString());
            }
        }
    };


    /**
     * A search action with empty text is consumed without a request. Other actions return false so
     * default handling continues.
     */
    TextView.OnEditorActionListener editorActionListener=new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // i is the IME action id. Only the search action is handled here.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                String text = et_search.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return true;
                }
                // Sends the query again for the current text. search cancels the request the
                // watcher already started, so only one response is shown.
                search(text);
                return true;
            }
            return false;
        }
    };
}
