/*
 * Shows one program review message and lets the signed-in user approve or reject it. bind builds
 * the content from the submitter, the program names, the review status and the play rule. It shows
 * the buttons only when the message is type 2 and the current user's record is still pending. bind
 * also keeps the id of the matched review record in reviewId, which submitApproval later sends
 * together with the message id and the user id. A successful submission is announced through a
 * local broadcast that carries the row position, status and remark.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.message.MessageProgramReview;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewProgram;
import com.melrelor.cloudpublishapp.bean.program.PlayRuleJSON;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;

/**
 * 节目审核消息
 */
public class ProgramReviewHolder extends BaseMessageHolder<MsgReviewProgram> {

    private int greenColor;
    private int redColor;

    //提交审核时使用的审核记录id
    private Long reviewId;

    public ProgramReviewHolder(Context context, View itemView) {
        super(context, itemView);
        greenColor = ContextCompat.getColor(context, R.color.green1);
        redColor = ContextCompat.getColor(context, R.color.red1);
    }

    @Override
    protected void bind(BaseViewHolder holder, final MsgReviewProgram msg, int position) {
        reviewId = null;   // a reused holder does not submit the previous row's review record
        // The label is cleared because only statuses 1 and 2 set its text.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("");

        StringBuilder builder = new StringBuilder();

        Integer approvetype = msg.gethMessage().getApprovetype();

        // Without an approval type, the method returns before the buttons and listeners are
        // updated.
        if (approvetype == null) {
            //无审核类型
            contentView.setVisibility(View.GONE);
            return;
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

        boolean isPublish = msg.isPublish();
        // Type 2 names the submitting user in brackets, using an empty name if none is given.
        // Other types address the reader as "you".
        builder.append(approvetype == 2 ? "用户[" + (msg.getUsername() != null ? msg.getUsername() : "") + "]" : "您");
        builder.append(isPublish ? "发布的节目" : "修改的节目");
        if (!TextUtils.isEmpty(msg.getProgrameName())) {
            // Comma-separated names become separately bracketed: "A,B" becomes "[A],[B]".
            builder.append("[" + msg.getProgrameName().replaceAll(",", "],[") + "]");
        }

        List<MessageProgramReview> messageApproveList = msg.gethMessage().getMessageApproveList();
        //列表为空时从字符串解析
        if (messageApproveList == null && msg.gethMessage().getApproveListStr() != null) {
            messageApproveList = JsonUtil.parseList(msg.gethMessage().getApproveListStr(), MessageProgramReview.class);
        }

        //审核状态  0未审核  1同意  2拒绝
        Integer status = -1;
        // The loop stops at the first record that applies: any record for type 1, or for type 2
        // the record whose user id equals the signed-in user's id. If that record's status is
        // null, status stays -1 and reviewId stays null. Any other type matches no record.
        for (MessageProgramReview programReview : messageApproveList != null ? messageApproveList : Collections.<MessageProgramReview>emptyList()) {
            if (approvetype == 1 || (approvetype == 2 && UserManager.getInstance().getUserId().equals(String.valueOf(programReview.getUserid())))) {
                if (programReview.getStatus() != null) {
                    status = programReview.getStatus();
                    reviewId = programReview.getId();
                }
                break;
            }
        }

        // Every status except 0, including -1 when no record matched, is described as reviewed.
        // Only 1 and 2 set a label.
        if (status == 0) {
            //审核中
            builder.append(approvetype == 1 ? "在审核中" : ", 请审核");
        } else {
            builder.append(", 已审核");
        }
        if (status == 1) {
            rightTitleView.setText("已同意");
            rightTitleView.setTextColor(greenColor);
        } else if (status == 2) {
            rightTitleView.setText("已拒绝");
            rightTitleView.setTextColor(redColor);
        }

        //播放规则
        if (msg.getSendType() != null) {
            builder.append("\n属性:" + msg.getSendType());
            if (msg.getPlayDate() != null) {
                builder.append("\n节目有效期:" + msg.getPlayDate());
            }
            if (msg.getPlayTime() != null) {
                builder.append("\n播放时间:" + msg.getPlayTime());
            }
        } else {
            PlayRuleJSON playRuleJSON = JsonUtil.fromJson(JsonUtil.parseJson(msg.getIssueDate().get("singPlayJSON")),
                    PlayRuleJSON.class);
            if (playRuleJSON != null) {
                builder.append("\n属性:" + playRuleJSON.getSendTypeStr(msg.getIssueDate().get("programmePlayType").toString()));
                try {
                    // Each time is split at its first space: the first part becomes the validity
                    // date and the second the play time. A null value or one without a space
                    // throws before anything is appended, and the exception is swallowed, so those
                    // lines are simply left out.
                    String[] starts = playRuleJSON.getStarttime().split(" ");
                    String[] ends = playRuleJSON.getEndtime().split(" ");
                    builder.append("\n节目有效期:" + starts[0] + "至" + ends[0] + "\n播放时间:" + starts[1] + "-" + ends[1]);
                } catch (Exception ignore) {

                }
            }
        }

        viewContent = builder.toString();
        contentView.setText(viewContent);

        //审核类型为2且审核中时才能操作
        if (approvetype == 2 && status == 0) {
            // The buttons appear only for a pending type-2 record that belongs to the current
            // user.
            bottomButtonLayout.setVisibility(View.VISIBLE);
            button1.setText("拒绝");
            button2.setText("同意");
            button1.setTextColor(redColor);
            button2.setTextColor(greenColor);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so they capture the message currently bound.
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

        showInputDialog("拒绝理由", "", "确定", "取消", new BaseActivity.TextCallback() {
            @Override
            public void onResult(String remark) {
                // A rejection needs a reason: empty input only shows a toast and nothing is
                // submitted.
                if (TextUtils.isEmpty(remark)) {
                    ToastUtils.show("请填写拒绝理由");
                } else {
                    submitApproval("正在拒绝", messageId, 2, remark);
                }
            }
        });
    }

    /**
     * 提交审核结果
     */
    private void submitApproval(String loadingMsg, final Long messageId, final Integer status, final String remark) {

        // The loading indicator is hidden in both onError and onNext.
        showLoading(loadingMsg);

        // reviewId is the record id chosen in the latest bind of this holder, not a value
        // carried by the clicked message.
        subscription = ApiClient.create(MessageApi.class).approveMessageUpdate(reviewId, messageId, status, UserManager.getInstance().getUserId(), remark)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Subscriber<Object>() {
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
                        Log.d("review", "审核操作成功");

                        // The broadcast tells a listener for this action which row changed and to
                        // what status and remark. Unlike the ad review broadcast, it carries no
                        // time.
                        Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.approve.result");
                        // getAdapterPosition is read when the response arrives, so it gives the
                        // row's position at that moment.
                        intent.putExtra("position", getAdapterPosition());
                        intent.putExtra("status", status);
                        intent.putExtra("remark", remark);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
    }
}
