/*
 * Row for a plain text message, whose title is the raw message content.
 */
package com.melrelor.cloudpublishapp.modules.messagecell;

import android.content.Context;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.message.receive.MsgBaseString;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class TextMessageItem extends BaseMessageItem<MsgBaseString>{

    public TextMessageItem(Context context, View view) {
        super(context, view);
    }

    @Override
    protected String getSummary(MsgBaseString t) {
        return t.gethMessage().getMsgcontent();
    }

    /**
     * Left empty because bindMessage returns before calling bindDetail when the message is a
     * MsgBaseString.
     */
    @Override
    protected void bindDetail(BaseViewHolder holder, MsgBaseString t, int position) {

    }
}
