/*
 * Shows the name, phone, balance and head picture from UserManager, refreshed each time the screen
 * comes to the front, and routes seven entries to other screens through one click handler. A
 * withdrawal that returns RESULT_OK makes it fetch the user's extra data again and redraw the
 * balance. The goods entry loads the goods on sale and lets the user pick one from a dialog to
 * start an order.
 */
package com.melrelor.cloudpublishapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.goods.Goods;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.GoodsApi;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.util.ToastUtils;

import java.util.List;

/**
 * The user's own page (opened from the main screen's online bar): the user UserManager holds, and
 * the screens nothing else opens.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matches the withdrawal screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_CASHIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        setToolbarTitle("个人中心");

        // All seven entries share this activity as their listener, and onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.tv_uc_setting, R.id.tv_uc_cashin, R.id.tv_uc_authority, R.id.tv_uc_program,
                R.id.tv_uc_ibeacon, R.id.tv_uc_media, R.id.tv_uc_goods}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return, since the settings screen changes what UserManager holds.
        UserManager user = UserManager.getInstance();
        ((TextView) findViewById(R.id.tv_uc_name)).setText(user.getNickname());
        ((TextView) findViewById(R.id.tv_uc_phone)).setText(TextUtils.isEmpty(user.getMobile()) ? user.getPhone() : user.getMobile());
        // The mobile number is preferred, and phone is used when it is empty.
        showBalance();
        // With no head URL, the view keeps the picture from its layout.
        if (!TextUtils.isEmpty(user.getHeadUrl())) {
            ((SimpleDraweeView) findViewById(R.id.sdv_uc_head)).setImageURI(user.getHeadUrl());
        }
    }

    /**
     * The balance is shown with two decimals, so 12.5 becomes "12.50"; String.format uses the
     * default locale, which decides the decimal mark.
     */
    private void showBalance() {
        ((TextView) findViewById(R.id.tv_uc_balance)).setText("我的余额:" + String.format("%.2f", UserManager.getInstance().getBalance()) + "淘币");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_uc_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.tv_uc_cashin) {
            startActivityForResult(new Intent(this, MoneyCashinActivity.class), REQUEST_CODE_CASHIN);
        } else if (id == R.id.tv_uc_authority) {
            startActivity(new Intent(this, AuthorityGroupActivity.class));
        } else if (id == R.id.tv_uc_program) {
            startActivity(new Intent(this, ProgramActivity.class));
        } else if (id == R.id.tv_uc_ibeacon) {
            startActivity(new Intent(this, IbeaconSearchActivity.class));
        } else if (id == R.id.tv_uc_media) {
            // Started without "dirId" and without waiting for a result.
            startActivity(new Intent(this, MediaFileActivity.class));
        } else if (id == R.id.tv_uc_goods) {
            chooseGoods();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A withdrawal changed the balance on the platform: the user is read again, as at login.
        if (requestCode == REQUEST_CODE_CASHIN && resultCode == RESULT_OK) {
            subscription = ApiClient.create(UserApi.class).getUserExtends()
                    .compose(RxTransformers.<User>applySchedulers())
                    .subscribe(new BaseSubscriber<User>() {
                        @Override
                        public void onNext(User user) {
                            // Saved first, so showBalance and the next onResume read the new
                            // balance.
                            UserManager.getInstance().saveUserExtends(user);
                            showBalance();
                        }

                        // A failed refresh leaves the balance as it was shown.
                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /** The goods on sale; the one chosen opens its order screen. */
    private void chooseGoods() {
        showLoading("正在加载");
        subscription = ApiClient.create(GoodsApi.class).getSaleGoods()
                .compose(RxTransformers.<List<Goods>>applySchedulers())
                .subscribe(new BaseSubscriber<List<Goods>>() {
                    @Override
                    public void onNext(final List<Goods> goodsList) {
                        hideLoading();
                        // A null or empty list shows a toast and no dialog.
                        if (goodsList == null || goodsList.isEmpty()) {
                            ToastUtils.show("暂无在售商品");
                            return;
                        }
                        // names follows goodsList order, so the dialog's index which picks the
                        // same goods.
                        String[] names = new String[goodsList.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = goodsList.get(i).getName();
                        }
                        new AlertDialog.Builder(UserCenterActivity.this)
                                .setTitle("选择商品")
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(UserCenterActivity.this, GoodsOrderActivity.class);
                                        // The Goods object is passed whole as "goods", so it must
                                        // be Parcelable or Serializable for this putExtra
                                        // overload.
                                        intent.putExtra("goods", goodsList.get(which));
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
