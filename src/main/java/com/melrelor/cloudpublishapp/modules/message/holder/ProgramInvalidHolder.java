/*
 * Shows a programme-invalid notice. It prefers the message's view data and falls back to its
 * preview text when that is null or empty. It recomputes viewContent on every bind instead of
 * reusing a cached value.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.message.receive.MsgProgramInvalid;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class ProgramInvalidHolder extends BaseMessageHolder<MsgProgramInvalid> {
    public ProgramInvalidHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, MsgProgramInvalid data, int position) {
        rightTitleView.setVisibility(View.VISIBLE);
        viewContent = data.getViewData();
        if (TextUtils.isEmpty(viewContent))
            viewContent = data.getMessagePreview();
        contentView.setText(viewContent);
    }
}
