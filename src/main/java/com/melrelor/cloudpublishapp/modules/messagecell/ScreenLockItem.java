/*
 * Row for a screen lock or unlock result. The summary title is the original command text; the
 * detail shows the success icon with a title that depends on whether the screen was locked.
 */
package com.melrelor.cloudpublishapp.modules.messagecell;

import android.content.Context;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenLockResponse;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class ScreenLockItem extends BaseMessageItem<MsgScreenLockResponse> {

    public ScreenLockItem(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void bindDetail(BaseViewHolder holder, MsgScreenLockResponse t, int position) {
        GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.ic_allow_n);

        // True reads "lock succeeded" and false reads "unlock succeeded".
        titleView.setText(t.getLock() ? "锁屏成功" : "解锁成功");
    }

    @Override
    protected String getSummary(MsgScreenLockResponse t) {
        return t.getCmdRequestStr();
    }
}
