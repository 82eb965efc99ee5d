/*
 * Shows the authorities of one role as rows of parent authorities, each with its child authority
 * names as coloured tags. onCreate reads the role id and calls loadAuthorities. That method
 * fetches the role and groups its authorityList into nodes keyed by parent id in authorityTree,
 * then copies those nodes into rootNodes. On the main thread, showAuthorities either shows the
 * empty page or binds rootNodes to the RecyclerView through AuthorityAdapter. A failed request
 * ends in a toast and an empty page that carries the error message.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import co.lujun.androidtagview.TagContainerLayout;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.authority.Authority;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AuthorityDetailActivity extends BaseActivity {
    @BindView(R.id.rv_authority_detail)
    RecyclerView rv_authority;

    /**
     * Read from the "id" extra. It is -1 when the intent has none, and that value is still sent to
     * getRoleById.
     */
    private Long roleId;
    private Map<Integer, AuthorityNode> authorityTree;// Integer：包含有子关系的父权限(树节点不含有父关系)
    /**
     * Filled from authorityTree's values, so row order follows HashMap iteration rather than the
     * server's order. It stays null until a response with an authorityList arrives.
     */
    private List<AuthorityNode> rootNodes;
    private AuthorityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_detail);
        roleId = getIntent().getLongExtra("id", -1);
        setToolbarTitle("权限详情");
        loadAuthorities();
    }

    private void showAuthorities() {
        // Null also covers a response without an authorityList, because buildTree then returns
        // before creating rootNodes.
        if (rootNodes == null || rootNodes.size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null); // 无数据页面
            return;
        }
        loadingLayout.showContent();
        adapter = new AuthorityAdapter(this, R.layout.adapter_authority_detail, rootNodes); // 创建Adapter
        rv_authority.setLayoutManager(new LinearLayoutManager(this)); // 创建默认的线性LayoutManager
        // Rows are spaced by 12 dp, converted to pixels for the current display.
        rv_authority.addItemDecoration(new DividerItemDecoration(DisplayUtils.dp2px(this, 12)));
        rv_authority.setAdapter(adapter);

    }

    private void loadAuthorities() {
        loadingLayout.showLoading();
        subscription = ApiClient.create(UserApi.class)
                .getRoleById(roleId)
                .compose(RxTransformers.applySchedulers())
                .doOnNext(new Action1<Object>() {
                    // Runs ahead of observeOn, so the tree is built on the thread that delivers
                    // the response, not necessarily the main thread. Only showAuthorities touches
                    // views.
                    @Override
                    public void call(Object o) {
                        buildTree((Map<String,Object>)o);
                    }

                    private void buildTree(Map<String, Object> data) {
                        List<Authority> authorityList = null;

                        // The list is serialised back to JSON and parsed again so that the generic
                        // map values become Authority objects.
                        if (data.containsKey("authorityList")) {
                            String jsonStr = JsonUtil.toJson(data.get("authorityList"));
                            authorityList = JsonUtil.parseList(jsonStr, Authority.class);
                        }

                        // Without an authorityList nothing is built and rootNodes stays null,
                        // which showAuthorities treats as empty.
                        if (authorityList == null) return;

                        // build tree
                        if (authorityTree == null) {
                            authorityTree = new HashMap<>();
                        }
                        for (Authority authority : authorityList) {
                            // A pid of -1 marks a parent. A child may arrive before its parent, so
                            // either one can create the node. For example, children A and B with
                            // pid 3 listed before parent 3 named P: node 3 starts with name "" and
                            // children [A, B], then the parent row sets its name to P.
                            if (authority.getPid() == -1) {
                                if (authorityTree.containsKey(authority.getId())) {
                                    authorityTree.get(authority.getId()).name = authority.getAuthorityname();
                                } else {
                                    authorityTree.put(authority.getId(), new AuthorityNode(authority.getId(), authority.getAuthorityname()));
                                }
                            } else {
                                if (authorityTree.containsKey(authority.getPid())) {
                                    authorityTree.get(authority.getPid()).addChild(authority.getAuthorityname());
                                } else {
                                    AuthorityNode authorityNode = new AuthorityNode(authority.getPid(), "");
                                    authorityNode.addChild(authority.getAuthorityname());
                                    authorityTree.put(authority.getPid(), authorityNode);
                                }
                            }
                        }
                        // Every node in the tree becomes a row, including a placeholder whose
                        // parent row never arrived. Such a node keeps the name "".
                        for (AuthorityNode node : authorityTree.values()) {
                            if (rootNodes == null) {
                                rootNodes = new ArrayList<>();
                            }
                            rootNodes.add(node);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The tree is already in rootNodes by now, so the response map itself is
                        // not read here.
                        reloadAdapter((Map<String,Object>)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        loadingLayout.showEmpty(null, e.getMessage(), null);
                    }

                    private void reloadAdapter(Map<String, Object> result) {
                        showAuthorities();
                    }
                });
    }

    private class AuthorityAdapter extends BaseRecyclerAdapter<AuthorityNode> {
        /**
         * Colours are chosen by position % 3, so row 4 uses index 1 and the three styles repeat
         * down the list.
         */
        private int[] tagTextColors = new int[]{0xFF6699CC, 0xFF29CC9B, 0xFF8A66CC};
        private int[] tagBackgroundColors = new int[]{0xFFE5F2FF, 0xFFE5FFF7, 0xFFEEE5FF};

        public AuthorityAdapter(Context context, int itemLayoutId, List<AuthorityNode> authorityList) {
            super(context, itemLayoutId, authorityList);
        }

        @Override
        protected void convert(BaseViewHolder holder, AuthorityNode item, int position) {
            TextView tv_authority_name = holder.getView(R.id.tv_authority_name);
            TagContainerLayout tagview_authority = holder.getView(R.id.tagview_authority);
            tv_authority_name.setText(item.name);
            tagview_authority.setTagBackgroundColor(tagBackgroundColors[position % 3]);
            tagview_authority.setTagTextColor(tagTextColors[position % 3]);
            // children is null for a parent that had no child rows.
            tagview_authority.setTags(item.children);
        }
    }

    /**
     * One parent authority. Its id is the parent's id, and children holds only the child names,
     * not their ids.
     */
    private class AuthorityNode {
        public Integer id;
        public String name;
        public List<String> children;

        public AuthorityNode(Integer id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * The list is created on the first child, so a node with no children keeps children null.
         */
        public void addChild(String name) {
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(name);
        }
    }
}
