/*
 * Shows a friend's profile: a header with avatar, name, phone and admin badge, above a read-only
 * list of five labelled rows. The friend passed in the intent fills the header and the first three
 * rows straight away. A request by the friend's id then fills the authoriser and group rows and
 * refreshes only those two positions. showUser uses the header views that onToolbarReady creates,
 * and the row list must be built before the request's result writes into positions 3 and 4.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.SettingView;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友信息界面
 */

public class FriendInfoActivity extends BaseActivity {
    @BindView(R.id.rv_friend_info)
    RecyclerView rv_info;

    private SimpleDraweeView avatarView;
    private SimpleDraweeView adminSignView;
    private TextView nameView;
    private TextView phoneView;
    private User user;
    private List<SettingView> settingItems;
    private SettingAdapter adapter;

    /**
     * Renders each SettingView as a text-only row: the left icon and arrow are hidden on every
     * bind, and both texts take the colour and size stored in the item.
     */
    public class SettingAdapter extends BaseRecyclerAdapter<SettingView> {
        private int backgroundColor;

        public SettingAdapter(Context context, int layoutId, List<SettingView> datas) {
            super(context, layoutId, datas);
            // The white ripple background is resolved once here and reused for every row.
            this.backgroundColor = ContextCompat.getColor(context, R.color.white);
        }

        @Override
        protected void convert(BaseViewHolder holder, final SettingView item, final int pos) {
            MaterialRippleLayout mrl_item = holder.getView(R.id.mrl_settingview);
            SimpleDraweeView sdv_left = holder.getView(R.id.sdv_settingview_left);
            TextView tv_left = holder.getView(R.id.tv_settingview_left);
            TextView tv_right = holder.getView(R.id.tv_settingview_right);
            ImageView iv_arrow = holder.getView(R.id.iv_settingview_arrow);

            mrl_item.setRippleBackground(backgroundColor);
            sdv_left.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);

            tv_left.setTextColor(item.getLeftTextColor());
            tv_left.setTextSize(item.getLeftTextSize());
            tv_left.setText(item.getLeftText());

            tv_right.setTextColor(item.getRightTextColor());
            tv_right.setTextSize(item.getRightTextSize());
            tv_right.setText(item.getRightText() != null ? item.getRightText() : "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);

        // The friend is required. showUser, buildSettingItems and loadUserDetail all
        // dereference it without a null check.
        user = getIntent().getParcelableExtra("user");

        showUser();
        initSettingList();

        loadUserDetail();
    }

    @Override
    protected void onToolbarReady() {
        super.onToolbarReady();

        // The shared header is inflated without a parent and appended to the inherited
        // appBarLayout; its tele-controller entry is hidden on this screen.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_usercenter_head, null);
        avatarView = headView.findViewById(R.id.sdv_usercenter_icon);
        adminSignView = headView.findViewById(R.id.sdv_usercenter_adminsign);
        nameView = headView.findViewById(R.id.tv_usercenter_name);
        phoneView = headView.findViewById(R.id.tv_usercenter_phone);
        MaterialRippleLayout mrl_controller = headView.findViewById(R.id.mrl_usercenter_telecontroller);
        mrl_controller.setVisibility(View.GONE);
        appBarLayout.addView(headView);
    }

    private void showUser() {
        // Both decode dimensions are the 72dp avatar size converted to pixels.
        int size = DisplayUtils.dp2px(this, 72);
        // A missing avatar URL becomes an empty string so that Uri.parse always receives a
        // non-null argument.
        String url = user.getHeadimgurl() != null ? user.getHeadimgurl() : "";
        avatarView.setController(FrescoImageLoader.loadImage(Uri.parse(url), avatarView.getController(), size, size));
        nameView.setText(user.showName());
        phoneView.setText(user.getPhone());
        // The badge is only ever switched on here. A null status or any value other than 1 leaves
        // it as the layout set it.
        if (user.getManagerstatus() != null && user.getManagerstatus() == 1) {
            adminSignView.setVisibility(View.VISIBLE);
        }
    }

    private void initSettingList() {
        buildSettingItems();
        adapter = new SettingAdapter(this, R.layout.adapter_settingview, settingItems);
        rv_info.setLayoutManager(new LinearLayoutManager(this));
        rv_info.addItemDecoration(new DividerItemDecoration(1, true));
        rv_info.setAdapter(adapter);
    }

    /**
     * Row order is fixed: remark, company, address, authoriser and group sit at indices 0 to 4.
     * loadUserDetail writes to 3 and 4, so adding a row ahead of them means updating those
     * indices.
     */
    private void buildSettingItems() {
        settingItems = new ArrayList<>();
        SettingView remarkItem, companyItem, addrItem, superiorItem, groupItem;

        int leftTextColor = ContextCompat.getColor(this, R.color.black1);
        int rightTextColor = ContextCompat.getColor(this, R.color.gray1);

        remarkItem = new SettingView("备注名称", leftTextColor, 16, user.getRemark(), rightTextColor, 16, false);
        settingItems.add(remarkItem);

        companyItem = new SettingView("公司名称", leftTextColor, 16, user.getCompanyname(), rightTextColor, 16, false);
        settingItems.add(companyItem);

        addrItem = new SettingView("公司地址", leftTextColor, 16, user.getCompanyaddress(), rightTextColor, 16, false);
        settingItems.add(addrItem);

        // The authoriser and group rows start empty and are filled only when the detail request
        // succeeds.
        superiorItem = new SettingView("授权人", leftTextColor, 16, "", rightTextColor, 16, false);
        settingItems.add(superiorItem);

        groupItem = new SettingView("所在授权组", leftTextColor, 16, "", rightTextColor, 16, false);
        settingItems.add(groupItem);
    }

    private void loadUserDetail() {
        subscription = ApiClient.create(UserApi.class)
                .getFriendById(user.getId())
                .compose(RxTransformers.<User>applySchedulers())
                .subscribe(new BaseSubscriber<User>() {
                    @Override
                    public void onNext(User o) {
                        bindUser(o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure only the error message is shown, and the authoriser and group
                        // rows stay empty.
                        ToastUtils.show(throwable.getMessage());
                    }

                    // The parameter shadows the activity's user field, so this reads the fetched
                    // user. Only the authoriser and group rows come from it; the header and the
                    // first three rows keep the intent's values.
                    public void bindUser(User user) {
                        String superStr = user.getManageruser() != null ? user.getManageruser().showName() : "无";
                        String groupStr = "无";
                        // Role names are joined with commas; for example, roles A and B give
                        // "A,B". A null or empty list keeps the placeholder text.
                        if (user.getRolelist() != null && user.getRolelist().size() > 0) {
                            for (int i = 0; i < user.getRolelist().size(); i++) {
                                if (i == 0) {
                                    groupStr = user.getRolelist().get(i).getRolename();
                                } else {
                                    groupStr += "," + user.getRolelist().get(i).getRolename();
                                }
                            }
                        }

                        settingItems.get(3).setRightText(superStr);
                        settingItems.get(4).setRightText(groupStr);
                        // Only the two changed rows are rebound, not the whole list.
                        adapter.notifyItemChanged(3);
                        adapter.notifyItemChanged(4);
                    }
                });
    }
}
