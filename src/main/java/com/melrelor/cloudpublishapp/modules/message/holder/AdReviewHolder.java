/*
 * Shows one ad-placement review message in a list and lets a reviewer approve or reject it. bind
 * reads the approval type, status and review records, then builds the content text, colours the
 * right-hand status label and shows the reject/approve buttons only for pending type-2 items. bind
 * also stores the status and the first handled record's remark and time in fields, and onItemClick
 * reads those fields when it opens the picture preview for type-2 items, so a bind must come
 * before a click. The buttons lead through approve or reject to submitApproval, which reports
 * success through a local broadcast and an RxBus event.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.PicturePreviewActivity;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.message.MessageProgramReview;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewAdChange;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;

/**
 * 投放广告、更换广告审核消息
 */
public class AdReviewHolder extends BaseMessageHolder<MsgReviewAdChange> {

    /**
     * Target size for the preview image in pixels, passed to the Fresco loader. At density 3 on a
     * 1080px-wide screen this gives 1080 - 144 = 936px wide and 720px high.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Colours are resolved once in the constructor and reused by every bind.
     */
    private int greenColor;
    private int redColor;
    private int blackColor;

    private Long advertId;
    /**
     * Starts at -1, which matches none of the status branches, so an unknown status gives no label
     * text and no buttons.
     */
    private Integer approvalStatus = -1;
    /**
     * Remark and time of the first processed review record found in the latest bind. onItemClick
     * adds them to the preview intent only when present.
     */
    private String remark;
    private String modifiedDate;

    private String areaName;

    public AdReviewHolder(Context context, View itemView) {
        super(context, itemView);

        imageWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 48);
        imageHeight = DisplayUtils.dp2px(context, 240);

        greenColor = ContextCompat.getColor(context, R.color.green1);
        redColor = ContextCompat.getColor(context, R.color.red1);
        blackColor = ContextCompat.getColor(context, R.color.black1);
    }

    @Override
    protected void bind(BaseViewHolder holder, final MsgReviewAdChange msg, int position) {
        remark = null; modifiedDate = null;   // a reused holder does not pass on the previous row's record
        // The label is cleared first because statuses outside 1 to 4 set no text, and a reused
        // holder would otherwise keep the old label.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("");

        // Only type 1 changes the title. For other types the title is left as it is.
        Integer approvetype = msg.gethMessage().getApprovetype();
        if (approvetype != null && approvetype == 1) {
            this.titleView.setText("投放广告审核");
        }

        int count = 0;
        // Splitting gives the material count: "a.jpg,b.jpg" gives 2, and an empty string still
        // gives one empty entry, so count is 1. Only the first URL is loaded as the preview.
        String[] urls = msg.getThumbnailUrls().split(",");
        if (approvetype != null && urls != null && urls.length > 0) {
            picView.setController(FrescoImageLoader.loadImage(Uri.parse(urls[0]), picView.getController(), imageWidth, imageHeight));
            count = urls.length;
        } else {
            // With no approval type, an empty Uri is loaded so the image from a previous row is
            // replaced.
            picView.setController(FrescoImageLoader.loadImage(Uri.parse(""), picView.getController(), imageWidth, imageHeight));
        }

        StringBuilder builder = new StringBuilder();

        List<MessageProgramReview> messageApproveList = msg.gethMessage().getMessageApproveList();
        //列表为空时从字符串解析
        if (messageApproveList == null && msg.gethMessage().getApproveListStr() != null) {
            // The parsed list is used when present. Otherwise the records come from the JSON
            // string form, and they stay null if both are missing.
            messageApproveList = JsonUtil.parseList(msg.gethMessage().getApproveListStr(), MessageProgramReview.class);
        }

        // Without an approval type, the method returns before the buttons' visibility and
        // listeners are touched.
        if (approvetype == null) {
            //无审核类型
            contentView.setVisibility(View.GONE);
            return;
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

        {
            builder.append("[" + msg.getNickName() + "]投放广告(共" + count + "张素材)");
            approvalStatus = msg.gethMessage().getApprovalstatus();

            //取第一条已处理的审核记录
            if (messageApproveList != null) {
                // Takes the first record whose status is above 0. Records with status 0 or null
                // are skipped. If none qualifies, remark and modifiedDate stay null from the reset
                // at the top.
                for (MessageProgramReview review : messageApproveList) {
                    if (review.getStatus() != null && review.getStatus() > 0) {
                        remark = review.getRemark();
                        modifiedDate = review.getModifieddtm();
                        break;
                    }
                }
            }

            // Null is mapped to -1 so the comparisons below never unbox null.
            if (approvalStatus == null) {
                approvalStatus = -1;
            }

            // Status 0 means pending: type 1 says the item is under review, and other types ask
            // the reader to review. Status 3 and unknown values add nothing to this part of the
            // text.
            if (approvalStatus == 0) {
                //审核中
                builder.append(approvetype == 1 ? "正在审核中, 请耐心等待" : ", 请审核");
            } else {
                if (approvalStatus == 1 || approvalStatus == 2) {
                    builder.append("已审核");
                } else if (approvalStatus == 4) {
                    builder.append("已撤销");
                } else {
                    builder.append("");
                }
            }

            // The placement owner falls back from company name to nickname to phone number. It
            // stays empty only when all three are empty.
            String adAffiliationStr = "";
            if (!TextUtils.isEmpty(msg.getCompanyName())) {
                adAffiliationStr = msg.getCompanyName();
            } else if (!TextUtils.isEmpty(msg.getNickName())) {
                adAffiliationStr = msg.getNickName();
            } else if (!TextUtils.isEmpty(msg.getPhoneNumber())) {
                adAffiliationStr = msg.getPhoneNumber();
            }
            builder.append("\n点位归属:" + adAffiliationStr);

            viewContent = builder.toString();
            contentView.setText(viewContent);

            // Status 3 uses a literal ARGB grey. Statuses outside 1 to 4 leave the label blank
            // from the reset above.
            if (approvalStatus == 1) {          //同意
                rightTitleView.setText("已同意");
                rightTitleView.setTextColor(greenColor);
            } else if (approvalStatus == 2) {   //拒绝
                rightTitleView.setText("已拒绝");
                rightTitleView.setTextColor(redColor);
            } else if (approvalStatus == 3) {   //到期无法审核
                rightTitleView.setText("到期无法审核");
                rightTitleView.setTextColor(0xFF8A9199);
            } else if (approvalStatus == 4) {   //撤销
                rightTitleView.setText("已撤销");
                rightTitleView.setTextColor(blackColor);
            }

            //审核类型为2且审核中时才能操作
            if (approvetype == 2 && approvalStatus == 0) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                button1.setText("拒绝");
                button2.setText("同意");
                button1.setTextColor(redColor);
                button2.setTextColor(greenColor);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }

            // Listeners are attached on every bind, even when the buttons are hidden, so each one
            // captures the message currently bound.
            button1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reject(msg.gethMessage().getId());    //拒绝
                }
            });

            button2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approve(msg.gethMessage().getId());   //同意
                }
            });
        }
    }

    @Override
    protected void onItemClick(MsgReviewAdChange msg, int position) {
        Integer approvetype = msg.gethMessage().getApprovetype();
        // A message without an approval type ignores the click. Type 1 falls back to the base
        // click handling, and only type 2 opens the preview.
        if (approvetype == null) {
            return;
        } else if (approvetype == 1) {
            super.onItemClick(msg, position);
        } else if (approvetype == 2) {
            // Full-size and thumbnail URLs are split separately and paired by index. Both lists
            // take their length from urls.
            String[] urls = msg.getUrls().split(",");
            String[] urls2 = msg.getThumbnailUrls().split(",");
            if (urls == null || urls.length == 0) {
                return;
            }

            ArrayList<String> imgs = new ArrayList<>();
            ArrayList<String> simgs = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                imgs.add(urls[i]);
                simgs.add(urls2[i]);
            }

            // The preview receives the image lists, ids, the tapped position and the status
            // captured by the latest bind. remark, areaName and modifieddtm are added only when
            // present, so the receiving screen has to treat them as optional.
            Intent intent = new Intent(context, PicturePreviewActivity.class);
            intent.putStringArrayListExtra("imgs", imgs);
            intent.putStringArrayListExtra("simgs", simgs);

            intent.putExtra("msgType", msg.getMessageType());
            intent.putExtra("aId", this.advertId);

            intent.putExtra("mId", msg.gethMessage().getId());

            // Status and remark are the values captured by this holder's latest bind.
            intent.putExtra("status", approvalStatus);
            intent.putExtra("orderId", msg.getOrderId());

            if (!TextUtils.isEmpty(this.remark)) {
                intent.putExtra("remark", this.remark);
            }
            intent.putExtra("position", position);
            intent.putExtra("title", "更换广告审核");

            if (this.areaName != null) {
                intent.putExtra("areaName", this.areaName);
            }

            if (modifiedDate != null) {
                intent.putExtra("modifieddtm", modifiedDate);
            }

            context.startActivity(intent);
        }
    }

    /**
     * 同意
     */
    private void approve(Long messageId) {

        // Approval sends status 1 with no remark.
        submitApproval("正在同意", messageId, 1, null);
    }

    /**
     * 拒绝
     */
    private void reject(final Long messageId) {

        // Rejection first asks for a reason. An empty reason is sent as null, so a rejection
        // without text is still submitted with status 2.
        showInputDialog("拒绝理由", "", "确定", "取消", new BaseActivity.TextCallback() {
            @Override
            public void onResult(String remark) {
                submitApproval("正在拒绝", messageId, 2, TextUtils.isEmpty(remark) ? null : remark);
            }
        });
    }

    /**
     * 提交审核结果
     */
    private void submitApproval(String loadingMsg, final Long messageId, final Integer status, final String remark) {

        // The loading indicator is hidden in both onError and onNext. onCompleted does nothing.
        showLoading(loadingMsg);

        // The new subscription is stored in the shared subscription field, replacing the reference
        // to any earlier one from this holder.
        subscription = ApiClient.create(MessageApi.class).approveChangeMaterial(messageId, status, remark)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // On failure only the error message is toasted. No broadcast is sent and
                        // the row is left unchanged.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        hideLoading();

                        // On success, a local broadcast carries the row position, the submitted
                        // status and remark, and the current time formatted by FormatUtils.
                        Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.approve.changead.result");
                        // getAdapterPosition is read when the response arrives, so it gives the
                        // row's position at that moment rather than at click time.
                        intent.putExtra("position", getAdapterPosition());
                        intent.putExtra("status", status);
                        intent.putExtra("remark", remark);
                        intent.putExtra("modifieddtm", FormatUtils.formatDateTime(Calendar.getInstance().getTime()));

                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        //通知订单更新
                        RxBus.getInstance().post("orderUpdate");
                    }
                });
    }
}
