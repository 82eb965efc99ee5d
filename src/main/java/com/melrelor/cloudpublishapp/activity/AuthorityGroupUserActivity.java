/*
 * Loads the users of one role with a single request in onCreate and shows them in a list,
 * switching the loading layout between its loading, empty and content states. The role id from the
 * intent is reused by the menu to open the role's authority details, and each row opens that
 * user's profile. Rows are drawn by an inner adapter that fills a generic list-item layout and
 * hides its right-hand part.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;

import java.util.List;

/**
 * The users of one role ("id", "name"), opened from a role row of AuthorityGroupActivity. A user
 * opens FriendInfoActivity; the menu opens the role's authorities in AuthorityDetailActivity.
 */
public class AuthorityGroupUserActivity extends BaseActivity {

    private RecyclerView rv_users;
    private long roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_group_user);
        // A missing id leaves -1, which is still sent in the request and passed to the detail
        // screen.
        roleId = getIntent().getLongExtra("id", -1);
        setToolbarTitle(getIntent().getStringExtra("name"));
        rv_users = findViewById(R.id.rv_authority_group_user);
        rv_users.setLayoutManager(new LinearLayoutManager(this));
        // 1px dividers, including one above the first row and one below the last.
        rv_users.addItemDecoration(new DividerItemDecoration(1, true));
        loadUsers();
    }

    private void loadUsers() {
        loadingLayout.showLoading();
        subscription = ApiClient.create(UserApi.class)
                .getUsersByRole(roleId)
                .compose(RxTransformers.<List<User>>applySchedulers())
                .subscribe(new BaseSubscriber<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        // A null or empty list shows the empty state with an image and no text or
                        // action; rows are built only for a non-empty list.
                        if (users == null || users.isEmpty()) {
                            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
                            return;
                        }
                        loadingLayout.showContent();
                        // A new adapter is set on each successful load.
                        rv_users.setAdapter(new UserAdapter(AuthorityGroupUserActivity.this, users));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast with the error's message is shown; this callback
                        // does not touch the loading layout.
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        // The shared one-item text menu is reused, with its item retitled for this screen.
        menu.findItem(R.id.action_text).setTitle("权限详情");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_text) {
            startActivity(new Intent(this, AuthorityDetailActivity.class).putExtra("id", roleId));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The colleague rows of AuthorityGroupActivity: avatar, name, phone and the admin badge. */
    private class UserAdapter extends BaseRecyclerAdapter<User> {
        /**
         * The avatar request size, 48dp in pixels, used for both width and height.
         */
        private final int avatarSize;

        UserAdapter(Context context, List<User> users) {
            super(context, R.layout.view_goods_list, users);
            avatarSize = DisplayUtils.dp2px(context, 48);
        }

        @Override
        protected void convert(BaseViewHolder holder, final User user, int position) {
            SimpleDraweeView avatar = holder.getView(R.id.sdv_goods_list);
            TextView phone = holder.getView(R.id.tv_goods_list_text2);
            // Rows are recycled, so the circle rounding and the placeholder are set on every bind.
            avatar.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
            avatar.getHierarchy().setPlaceholderImage(R.mipmap.ic_defaultavatar2_n);
            // A missing avatar URL becomes an empty string, so Uri.parse always gets a non-null
            // argument.
            String url = user.getHeadimgurl() != null ? user.getHeadimgurl() : "";
            avatar.setController(FrescoImageLoader.loadImage(Uri.parse(url), avatar.getController(), avatarSize, avatarSize));
            ((TextView) holder.getView(R.id.tv_goods_list_text1)).setText(user.showName());
            // The phone line is hidden when empty and shown otherwise, because a recycled row may
            // still carry the previous row's visibility.
            phone.setVisibility(TextUtils.isEmpty(user.getPhone()) ? View.GONE : View.VISIBLE);
            phone.setText(user.getPhone());
            holder.getView(R.id.vf_goods_list_right).setVisibility(View.GONE);
            // The badge shows only for a managerstatus of exactly 1; the null check comes first,
            // so an absent boxed value is never unboxed.
            holder.getView(R.id.sdv_user_adminsign).setVisibility(
                    user.getManagerstatus() != null && user.getManagerstatus() == 1 ? View.VISIBLE : View.GONE);
            holder.getView(R.id.mrl_goods_list_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole User object is handed to the profile screen under the "user" key.
                    startActivity(new Intent(AuthorityGroupUserActivity.this, FriendInfoActivity.class).putExtra("user", user));
                }
            });
        }
    }
}
