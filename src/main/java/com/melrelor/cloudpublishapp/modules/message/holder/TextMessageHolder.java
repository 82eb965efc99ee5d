/*
 * Shows a plain text message by putting its preview into the content view.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.message.receive.MsgBaseString;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

/**
 * Needs no views beyond the header that BaseMessageHolder fills and the content line.
 */
public class TextMessageHolder extends BaseMessageHolder<MsgBaseString> {

    public TextMessageHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, MsgBaseString data, int position) {
        //消息预览
        contentView.setText(data.getMessagePreview());
    }
}
