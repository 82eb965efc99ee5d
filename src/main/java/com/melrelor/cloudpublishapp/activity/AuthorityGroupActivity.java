/*
 * Shows a two-level expandable list of roles and friends. The roles group comes first when there
 * are any roles, and the friends group follows. loadGroups fetches both lists in one request. On
 * the main thread, doOnNext sets groupCount and hasRoles, then showGroups stores the lists,
 * refreshes GroupAdapter and expands every group. GroupAdapter reads groupCount, hasRoles, roles
 * and friends directly, so all four must agree before the list lays out. Tapping a role opens its
 * user list, tapping a friend opens that friend's details, and pull-to-refresh reloads without the
 * loading page.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.authority.AuthoreGroupDto;
import com.melrelor.cloudpublishapp.bean.authority.AuthorityGroup;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AuthorityGroupActivity extends BaseActivity {
    @BindView(R.id.srl_authroity_group)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.elv_authority_group)
    ExpandableListView elistView;

    /**
     * Both lists are null until the first response. The adapter reads them only when groupCount is
     * above zero.
     */
    private List<AuthorityGroup> roles;
    private List<User> friends;
    private GroupAdapter adapter;

    /**
     * Number of non-empty lists in the last response, from 0 to 2. GroupAdapter reports it as its
     * group count.
     */
    private int groupCount;
    /**
     * Set true when a response has roles. When true, group 0 is the roles group. Reset with
     * groupCount for each response.
     */
    private boolean hasRoles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_group);
        setToolbarTitle("权限组");
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // The adapter is set before loadGroups runs, so showGroups always has one to refresh.
        initListView();
        loadGroups(true);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Passing false skips the loading page, so the current groups stay in view while the
            // request runs.
            loadGroups(false);
            // The spinner stops at once, not when the response arrives.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView group, View v, int groupPosition, long id) {
            // Returning true consumes the tap, so the list never toggles a group. Groups expanded
            // by showGroups therefore stay open.
            return true;
        }
    };

    private void initListView() {
        adapter = new GroupAdapter(this);
        elistView.setAdapter(adapter);
        // 去掉ExpandableListView中两端的箭头
        elistView.setGroupIndicator(null);
        // 去除点击空白处展开效果
        elistView.setOnGroupClickListener(groupClickListener);
        elistView.setOnChildClickListener(null);
    }

    private void loadGroups(final boolean showLoading) {
        if (showLoading) {
            // Only the first load shows the loading page; refreshes pass false.
            loadingLayout.showLoading();
        }
        subscription = ApiClient.create(UserApi.class)
                .getRoleAndFriendList()
                .compose(RxTransformers.applySchedulers())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    // Counts only non-empty lists. A null or empty list adds no group. Runs in the
                    // same main-thread step as showGroups, so no layout pass sees the new counts
                    // against the old lists.
                    @Override
                    public void call(Object o) {
                        AuthoreGroupDto resp = (AuthoreGroupDto) o;
                        // Reset for each response so the counting starts from zero.
                        groupCount = 0;
                        hasRoles = false;
                        if (resp.getRoleList() != null && resp.getRoleList().size() > 0) {
                            hasRoles = true;
                            groupCount++;
                        }
                        if (resp.getFriendList() != null && resp.getFriendList().size() > 0) {
                            groupCount++;
                        }
                    }
                })
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showGroups((AuthoreGroupDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        // A refresh keeps the groups shown; a first load has only its loading page.
                        if (showLoading) {
                            loadingLayout.showEmpty(null, e.getMessage(), null);
                        }
                    }

                    private void showGroups(AuthoreGroupDto resp) {
                        // The lists are stored before notifyDataSetChanged, so the adapter's
                        // counts and views read the new response.
                        roles = resp.getRoleList();
                        friends = resp.getFriendList();

                        if (groupCount == 0) {
                            // Zero groups means the response had no roles and no friends, so the
                            // empty page is shown.
                            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
                        } else {
                            adapter.notifyDataSetChanged();
                            elistView.expandGroup(0);
                            // With one group only position 0 exists, so group 1 is expanded only
                            // when both lists are present.
                            if (groupCount == 2) {
                                elistView.expandGroup(1);
                            }
                            // A first load shows the loading page and a refresh may follow an
                            // empty page, so the content is shown again either way.
                            loadingLayout.showContent();
                        }
                    }
                });
    }

    private class GroupAdapter extends BaseExpandableListAdapter {
        private Context context;
        private int rowHeight;
        private int paddingLeft;

        public GroupAdapter(Context context) {
            this.context = context;
            // rowHeight is both the group row height and the size requested for friend avatars.
            rowHeight = DisplayUtils.dp2px(context, 48);
            paddingLeft = DisplayUtils.dp2px(context, 12);
        }

        @Override
        public int getGroupCount() {
            return groupCount;
        }

        /**
         * Maps a group position to its list. With one group it is roles if hasRoles is set,
         * otherwise friends. For example, an empty role list and 5 friends give groupCount 1 and
         * hasRoles false, so group 0 has 5 children. With two groups, 0 is roles and 1 is friends.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupCount == 0) {
                return groupCount;
            } else if (groupCount == 1) {
                return hasRoles ? roles.size() : friends.size();
            } else if (groupCount == 2 && groupPosition == 0) {
                return roles.size();
            } else if (groupCount == 2 && groupPosition == 1) {
                return friends.size();
            }
            return 0;
        }

        /**
         * getGroup and getChild return null because the row views read roles and friends by
         * position instead.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                // Group rows are plain TextViews built in code and reused by the list, so all the
                // styling below is applied again on every bind.
                convertView = new TextView(context);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.titleText = (TextView) convertView;
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            groupViewHolder.titleText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            groupViewHolder.titleText.setBackgroundResource(R.color.white);
            groupViewHolder.titleText.setGravity(Gravity.CENTER_VERTICAL);
            groupViewHolder.titleText.setPadding(paddingLeft, 0, 0, 0);
            groupViewHolder.titleText.setTextSize(16);
            groupViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black1));
            // Group 0 is the roles group only when hasRoles is set. When friends form the only
            // group, group 0 gets the friends title.
            if (hasRoles && groupPosition == 0) { // Roles group
                groupViewHolder.titleText.setText("权限组");
            } else {
                groupViewHolder.titleText.setText("我的同事");
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder itemViewHolder;
            if (convertView == null) {
                // A row is inflated only when none is offered for reuse. The holder kept in its
                // tag lets reused rows skip the findViewById lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_goods_list, null);
                itemViewHolder = new ChildViewHolder();
                itemViewHolder.rippleLayout = convertView.findViewById(R.id.mrl_goods_list_item);
                itemViewHolder.avatar = convertView.findViewById(R.id.sdv_goods_list);
                itemViewHolder.adminSign = convertView.findViewById(R.id.sdv_user_adminsign);
                itemViewHolder.nameText = convertView.findViewById(R.id.tv_goods_list_text1);
                itemViewHolder.phoneText = convertView.findViewById(R.id.tv_goods_list_text2);
                itemViewHolder.rightFlipper = convertView.findViewById(R.id.vf_goods_list_right);
                itemViewHolder.rightText = convertView.findViewById(R.id.tv_goods_list_right);

                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ChildViewHolder)convertView.getTag();
            }

            // A reused row may still carry an earlier item's state. The background and admin badge
            // are therefore reset here, and the badge is shown again only for a manager.
            itemViewHolder.rippleLayout.setBackgroundResource(R.color.gray2);
            itemViewHolder.adminSign.setVisibility(View.GONE);
            itemViewHolder.avatar.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));

            if (hasRoles && groupPosition == 0) { // Roles group
                itemViewHolder.rightFlipper.setVisibility(View.VISIBLE);
                // Role rows show the flipper with its second child displayed. Friend rows hide the
                // flipper.
                itemViewHolder.rightFlipper.setDisplayedChild(1);
                itemViewHolder.avatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_permissiongroup_n);
                itemViewHolder.avatar.setImageURI("");
                itemViewHolder.nameText.setText(roles.get(childPosition).getRolename());
                // A null user number blanks the text, so a reused row does not keep the previous
                // count.
                if (roles.get(childPosition).getUsernumber() != null) {
                    itemViewHolder.rightText.setText(String.valueOf(roles.get(childPosition).getUsernumber()));
                } else {
                    itemViewHolder.rightText.setText("");
                }

                itemViewHolder.phoneText.setVisibility(View.GONE);
            } else { // Friends group
                itemViewHolder.rightFlipper.setVisibility(View.GONE);
                itemViewHolder.avatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_defaultavatar2_n);
                // A null image URL is replaced before it reaches Uri.parse.
                String headerUrl = friends.get(childPosition).getHeadimgurl() != null ? friends.get(childPosition).getHeadimgurl() : "";
                itemViewHolder.avatar.setController(FrescoImageLoader.loadImage(Uri.parse(headerUrl), itemViewHolder.avatar.getController(), rowHeight, rowHeight));
                itemViewHolder.nameText.setText(friends.get(childPosition).showName());
                // Phone visibility is set in both branches because the row may be reused from one
                // with a different phone state.
                if (TextUtils.isEmpty(friends.get(childPosition).getPhone())) {
                    itemViewHolder.phoneText.setVisibility(View.GONE);
                } else {
                    itemViewHolder.phoneText.setVisibility(View.VISIBLE);
                    itemViewHolder.phoneText.setText(friends.get(childPosition).getPhone());
                }
                // Only managerstatus 1 shows the admin badge. Null or any other value leaves the
                // badge hidden from the reset above.
                if (friends.get(childPosition).getManagerstatus() != null && friends.get(childPosition).getManagerstatus() == 1) {
                    itemViewHolder.adminSign.setVisibility(View.VISIBLE);
                }
            }

            // A new listener is set on each bind and captures this bind's positions, so a reused
            // row opens the item it now shows.
            itemViewHolder.rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasRoles && groupPosition == 0) {
                        // Role rows open the role's user list with its "id" and "name". Friend
                        // rows pass the whole User as a Parcelable under "user".
                        Intent intent = new Intent(AuthorityGroupActivity.this, AuthorityGroupUserActivity.class);
                        intent.putExtra("id", roles.get(childPosition).getId());
                        intent.putExtra("name", roles.get(childPosition).getRolename());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AuthorityGroupActivity.this, FriendInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("user", friends.get(childPosition));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupViewHolder {
            TextView titleText;
        }

        class ChildViewHolder {
            MaterialRippleLayout rippleLayout;
            SimpleDraweeView avatar;
            SimpleDraweeView adminSign;
            TextView nameText;
            TextView phoneText;
            ViewFlipper rightFlipper;
            TextView rightText;
        }
    }
}
