/*
 * Shows, for one granted terminal group, two lists of user nicknames: the users who granted the
 * group to the current user, and the users it was granted on to. onCreate reads the "groupId"
 * extra and calls findGroupAuthority on DeviceGroupApi, composed with
 * RxTransformers.applySchedulers. On a result, fill builds both LinearLayouts row by row through
 * addRow, then the content is shown. An error replaces the content with the empty state, which
 * carries the error's message.
 */
package com.melrelor.cloudpublishapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.authority.AuthorityRelationDto;
import com.melrelor.cloudpublishapp.bean.authority.AuthorityRelationUser;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;

import java.util.List;

/**
 * A granted group's grant mapping (findGroupAuthority for "groupId"): who granted it to me and whom
 * I granted it to.
 */
public class AuthorityRelationActivity extends BaseActivity {

    /**
     * Both containers get one TextView per user, added directly rather than through an adapter.
     */
    private LinearLayout toMeList, toOtherList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_relation);
        setToolbarTitle("授权关系");
        toMeList = findViewById(R.id.ll_authority_relation_tome);
        toOtherList = findViewById(R.id.ll_authority_relation_toother);
        loadingLayout.showLoading();
        // A missing "groupId" extra reads as 0 and is still sent. The subscription is kept in the
        // inherited field.
        subscription = ApiClient.create(DeviceGroupApi.class).findGroupAuthority(getIntent().getLongExtra("groupId", 0))
                .compose(RxTransformers.<AuthorityRelationDto>applySchedulers())
                .subscribe(new BaseSubscriber<AuthorityRelationDto>() {
                    @Override
                    public void onNext(AuthorityRelationDto dto) {
                        fill(toMeList, dto.getGrantToMeList());
                        fill(toOtherList, dto.getGrantToOther());
                        loadingLayout.showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingLayout.showEmpty(null, e.getMessage(), null);
                    }
                });
    }

    /**
     * Rebuilds one list in three steps. removeAllViews runs first, so a second fill never doubles
     * the rows. A null or empty list then gets a single "无" (none) row. Otherwise there is one
     * nickname row per user, in the order the server sent them.
     */
    private void fill(LinearLayout list, List<AuthorityRelationUser> users) {
        list.removeAllViews();
        if (users == null || users.isEmpty()) {
            addRow(list, "无");
            return;
        }
        for (AuthorityRelationUser user : users) {
            addRow(list, user.getNickname());
        }
    }

    private void addRow(LinearLayout list, String text) {
        // The row is inflated from the platform's one-line text layout with attachToRoot false.
        // That keeps the TextView cast valid and lets the row be added exactly once, below, at
        // full width and content height.
        TextView row = (TextView) LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, list, false);
        row.setText(text);
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
