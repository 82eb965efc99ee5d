/*
 * Shows a point-web message row. If the message has content, that text is shown as is. Otherwise
 * it builds a two-line summary from the buyer and the first entry of the content list, with a
 * fixed label when that list is null or empty. A private helper posts an order id to the message
 * API behind a loading indicator. On success it broadcasts the holder's adapter position locally;
 * on failure it toasts the error.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgTpPointWeb;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class PointWebHolder extends BaseMessageHolder<MsgTpPointWeb> {

    private String[] screenLabels = {"区域A","区域B","区域C","整屏"};
    private int greenColor;
    private int grayColor;

    public PointWebHolder(Context context, View itemView) {
        super(context, itemView);
        greenColor = ContextCompat.getColor(context, R.color.green1);
        grayColor = ContextCompat.getColor(context, R.color.gray1);
    }

    @Override
    protected void bind(BaseViewHolder holder, final MsgTpPointWeb msg, int position) {
        rightTitleView.setVisibility(View.GONE);

        // TextUtils.isEmpty treats both null and "" as empty, so either case falls through to the
        // built summary.
        if (!TextUtils.isEmpty(msg.getContent()))
        {
            contentView.setText(msg.getContent());
        }
        else {
            StringBuilder builder = new StringBuilder();
            // A null buyer is concatenated as the text "null". For a content list ["A1", "A2"] the
            // second line is "A1"; only the first element is ever used.
            builder.append("[" + msg.getBuyer() + "]已选取\n");
            if (msg.getContentList() != null && msg.getContentList().size() > 0) {
                // The cast requires the first element to be a String; any other type throws
                // ClassCastException during bind.
                builder.append((String) msg.getContentList().get(0));
            } else {
                builder.append("点位");
            }
            contentView.setText(builder.toString());
        }
    }

    @Override
    protected void onItemClick(MsgTpPointWeb item, int position) {
    }

    private void processOrder(Long orderId) {
        showLoading("正在处理...");
        subscription = ApiClient.create(MessageApi.class).processTaopingMessage(String.valueOf(orderId)).compose(RxTransformers.applySchedulers()).subscribe(new rx.Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                hideLoading();
                // The position extra is read when the response arrives, so it matches the row's
                // place in the adapter at that moment.
                Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.order3.process");
                intent.putExtra("position", getAdapterPosition());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }
}
