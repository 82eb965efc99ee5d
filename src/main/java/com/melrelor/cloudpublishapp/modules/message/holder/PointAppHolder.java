/*
 * Shows a point-app message row by hiding the right-hand title and filling the content view with
 * the message text. A private helper can send an order id to the message API while a loading
 * indicator shows. On success it broadcasts this holder's adapter position under a local action,
 * so a receiver can update that row. On error it hides the loader and shows the error message as a
 * toast.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgTpPointApp;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class PointAppHolder extends BaseMessageHolder<MsgTpPointApp> {

    private int greenColor;
    private int grayColor;

    public PointAppHolder(Context context, View itemView) {
        super(context, itemView);
        greenColor = ContextCompat.getColor(context, R.color.green1);
        grayColor = ContextCompat.getColor(context, R.color.gray1);
    }

    @Override
    protected void bind(BaseViewHolder holder, final MsgTpPointApp msg, int position) {
        rightTitleView.setVisibility(View.GONE);

        // A null content becomes an empty string, so a reused holder is always reset and never
        // shows the previous row's text.
        String content = "";
        if (msg.getContent() != null) {
            content = msg.getContent();
        }
        contentView.setText(content);
    }

    @Override
    protected void onItemClick(MsgTpPointApp item, int position) {
    }

    private void processOrder(Long orderId) {
        showLoading("正在处理...");
        // The subscription is kept in the inherited field rather than discarded, so the base class
        // holds a handle to the running request.
        subscription = ApiClient.create(MessageApi.class)
                .processTaopingMessage(String.valueOf(orderId))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new rx.Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loader is hidden before the toast on both error and success, so it
                        // is never left showing once the request ends.
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.order3.process");
                        // getAdapterPosition is read when the response arrives, not when the
                        // request starts, so the broadcast carries the row's current position even
                        // if the list shifted meanwhile.
                        intent.putExtra("position", getAdapterPosition());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
    }
}
