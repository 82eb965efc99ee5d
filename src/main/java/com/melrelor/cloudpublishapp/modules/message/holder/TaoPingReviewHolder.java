/*
 * Shows a review message for ad material (approval type 1) or point resources (type 2). It picks a
 * preview image, builds a play-period line, works out the approval status, and shows agree/reject
 * buttons only for a pending type-2 review. bind stores the source flag, date range, area name,
 * remark, approval record id and modified time in fields. onItemClick copies those fields into a
 * picture-preview Intent, and submitApprove sends approveId to the API, so both depend on this
 * holder's last bind. A successful approve or reject broadcasts the new status with the row
 * position and posts an "orderUpdate" event on the RxBus.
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
import com.melrelor.cloudpublishapp.bean.material.MaterialReview;
import com.melrelor.cloudpublishapp.bean.message.MessageProgramReview;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewTaoPing;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.RegexUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaoPingReviewHolder extends BaseMessageHolder<MsgReviewTaoPing> {

    /**
     * Starts at -1, which matches none of the statuses 0, 1, 2 or 4 that bind branches on; bind
     * reassigns it from the message on every call.
     */
    private Integer approvalStatus = -1;
    private Integer sourceFlag;
    private String dateRange;
    private String remark;
    private Long approveId;
    private String modifiedDtm;
    private String areaName;

    /**
     * The preview's decode size is the screen width minus 48dp on each row, and a fixed 240dp
     * high, computed once per holder.
     */
    private int imageWidth;
    private int imageHeight;
    private int greenColor;
    private int redColor;
    private int blackColor;

    public TaoPingReviewHolder(Context context, View itemView) {
        super(context, itemView);
        imageWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 48);
        imageHeight = DisplayUtils.dp2px(context, 240);

        greenColor = ContextCompat.getColor(context, R.color.green1);
        redColor = ContextCompat.getColor(context, R.color.red1);
        blackColor = ContextCompat.getColor(context, R.color.black1);
    }

    @Override
    protected void bind(BaseViewHolder holder, final MsgReviewTaoPing item, int position) {
        // A reused holder starts clean, so no value of the previous row's message carries over.
        sourceFlag = null; dateRange = null; areaName = null; remark = null; approveId = null; modifiedDtm = null;
        // 右侧的标题
        rightTitleView.setVisibility(View.VISIBLE);
        // The right title is blanked first because the branches below set it only for statuses 1,
        // 2 and 4; a pending or unknown status leaves it empty.
        rightTitleView.setText("");

        // approvetype may be null. The unboxing comparisons below are reached only inside the
        // approvetype != null block or after the early return on null.
        Integer approvetype = item.gethMessage().getApprovetype();
        if (approvetype != null && approvetype == 1) // 1:广告素材审核
        {
            titleView.setText("投放广告审核");
        }

        // 图片
        picView.setVisibility(View.VISIBLE);
        List<MaterialReview> reviewMaterials = item.getReviewMaterials();
        int materialNum = 0;
        // The image and play period are filled only when the message has a type and at least one
        // material. Otherwise an empty Uri is loaded, replacing the previous row's image.
        if (approvetype != null && reviewMaterials != null && reviewMaterials.size() > 0) {
            // The shown URL is the material url if isImageFile accepts it, else the thumbnail if
            // accepted, else "". Any non-empty thumbnail then overrides that choice. Example: url
            // rejected and thumbnail "t.jpg" gives "t.jpg"; url accepted and thumbnail "t.jpg"
            // still gives "t.jpg".
            String showUrl = reviewMaterials.get(0).getUrl();
            if (!RegexUtils.isImageFile(showUrl)) {
                showUrl = reviewMaterials.get(0).getThumbnailurl();
                if (!RegexUtils.isImageFile(showUrl)) {
                    showUrl = "";
                }
            }
            String thumbnailurl = reviewMaterials.get(0).getThumbnailurl();
            if (!TextUtils.isEmpty(thumbnailurl)) {
                showUrl = thumbnailurl;
            }
            picView.setController(FrescoImageLoader
                    .loadImage(Uri.parse(showUrl), picView.getController(), imageWidth, imageHeight));
            // materialNum counts every material, not only images, and stays 0 when this block is
            // skipped; the content text shows it.
            materialNum = reviewMaterials.size();

            // 播放期
            String startDate = item.gethMessage().getStartDate();
            String endDate = item.gethMessage().getEndDate();
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                try {
                    String orderType = "";
                    // For type 2, sourceFlag is parsed from the issue-date map's "sourceFlag"
                    // string and defaults to 2 when the key is absent. A non-numeric or non-String
                    // value throws, and the catch below hides the play-period line.
                    if (approvetype == 2) {
                        // 资源类别
                        if (item.getIssueDate().containsKey("sourceFlag")) {
                            String sourceFlagStr = (String) item.getIssueDate().get("sourceFlag");
                            sourceFlag = Integer.parseInt(sourceFlagStr);
                        }
                        else {
                            sourceFlag = 2;
                        }
                    }

                    // Only source flag 2 adds a prefix line. For type 1, sourceFlag keeps the null
                    // set at the start of bind, so no prefix is added.
                    if (sourceFlag != null) {
                        if (sourceFlag == 2) {
                            orderType = "淘屏网\n";
                        }
                    }
                    // Only the text before the first space of each date is kept, with dashes
                    // turned into slashes. For example, yyyy-MM-dd HH:mm:ss start and end values
                    // yield yyyy/MM/dd-yyyy/MM/dd.
                    String[] startTime = startDate.split(" ");
                    String[] endTime = endDate.split(" ");
                    dateRange = startTime[0].replaceAll("-", "/") + "-" + endTime[0].replaceAll("-", "/");
                    String throwDaysText = orderType + dateRange;
                    if (approvetype == 2) // 2:点位资源审核
                    {
                        // 投播区域
                        if (item.getIssueDate().containsKey("areaName")) {
                            // The area name is added as an extra line only for type 2. Its
                            // presence also selects the smaller text size below.
                            areaName = (String) item.getIssueDate().get("areaName");
                            throwDaysText = throwDaysText + "\n投播区域:" + areaName;
                        }
                    }

                    // The text size is set on every bind, 10 with an area line and 12 without,
                    // because the view is reused across rows.
                    if (!TextUtils.isEmpty(areaName)) {
                        throwDaysView.setTextSize(10);
                    }
                    else {
                        throwDaysView.setTextSize(12);
                    }
                    throwDaysView.setText(throwDaysText);
                    throwDaysView.setVisibility(View.VISIBLE);
                }
                catch (Exception e) {
                    // Any exception while building the line hides the play period instead of
                    // failing bind. Fields assigned before the exception keep their values.
                    throwDaysView.setVisibility(View.GONE);
                }
            }
            else {
                throwDaysView.setVisibility(View.GONE);
            }
        }
        else {
            picView.setController(FrescoImageLoader
                    .loadImage(Uri.parse(""), picView.getController(), imageWidth, imageHeight));
        }

        // 内容
        StringBuilder viewContentSB = new StringBuilder();

        List<MessageProgramReview> messageApproveList = item.gethMessage().getMessageApproveList();
        // The approval list comes from the message object. When that list is null it is parsed
        // from the JSON string instead; it stays null if both are absent.
        if (messageApproveList == null && item.gethMessage().getApproveListStr() != null) {// 列表为空时从 JSON 字符串解析
            messageApproveList = JsonUtil.parseList(item.gethMessage().getApproveListStr(), MessageProgramReview.class);
        }
        // Without a type the content is hidden and the rest of bind is skipped, including the
        // status text, right title, buttons and listeners.
        if (approvetype == null) {
            contentView.setVisibility(View.GONE);
            return;
        }
        else {
            contentView.setVisibility(View.VISIBLE);
        }

        viewContentSB.append("[" + item.getUsername() + "]投放广告(共" + materialNum + "张素材)");
        // The status comes from the message first. The loop replaces it with an approval entry's
        // status only when the message status is 0.
        approvalStatus = item.gethMessage().getApprovalstatus();
        if (messageApproveList != null) {
            // The loop takes the first matching entry: for type 1 the first entry of any user, for
            // type 2 the first whose user id equals the logged-in user id as strings. Example:
            // with user id "7" and entries for users 5 and 7, the second entry is picked. Its
            // remark, id and modified time feed the preview Intent and submitApprove.
            for (MessageProgramReview approve : messageApproveList) {
                if (approvetype == 1 || (approvetype == 2 && UserManager.getInstance().getUserId().equals(
                        String.valueOf(approve.getUserid())))) {
                    // Only an overall pending status (0) is replaced by the matched entry's
                    // status. So a pending message whose matched entry has status 1 shows as
                    // agreed.
                    if (approvalStatus != null && approvalStatus == 0) {
                        // 点位审核时只展示自己的信息
                        approvalStatus = approve.getStatus();
                    }
                    remark = approve.getRemark();
                    approveId = approve.getId();
                    modifiedDtm = approve.getModifieddtm();
                    break;
                }
            }
        }
        // A null status becomes -1 so the int comparisons below never unbox null.
        if (approvalStatus == null) {
            approvalStatus = -1;
        }
        // Status 0 appends a waiting note for type 1 and a request to review otherwise. Status 1
        // or 2 appends "reviewed" and 4 appends "revoked"; any other value appends nothing.
        if (approvalStatus == 0) {
            if (approvetype == 1) {
                viewContentSB.append("正在审核中, 请耐心等待"); // 列表中点位审核时不展示正在审核
            }
            else {
                viewContentSB.append(", 请审核");
            }
        }
        else if (approvalStatus == 1 || approvalStatus == 2) {
            viewContentSB.append("已审核");
        }
        else if (approvalStatus == 4) {
            viewContentSB.append("已撤销");
        }
        else {
            viewContentSB.append("");
        }

        // A null owner name is shown as an empty string after the label.
        viewContentSB.append("\n点位归属:" + (item.getGoodsOwnerName() != null ? item.getGoodsOwnerName() : ""));
        // The built text is also stored in the inherited viewContent field, not only set on the
        // view.
        viewContent = viewContentSB.toString();

        contentView.setText(viewContent);
        // 设置已同意（绿色）, 已拒绝（红色）
        if (approvalStatus == 1) {
            rightTitleView.setText("已同意");
            rightTitleView.setTextColor(greenColor);
        }
        else if (approvalStatus == 2) {
            rightTitleView.setText("已拒绝");
            rightTitleView.setTextColor(redColor);
        }
        else if (approvalStatus == 4) {
            rightTitleView.setText("已撤销");
            rightTitleView.setTextColor(blackColor);
        }

        // 底部按钮布局
        if (approvetype == 2 && approvalStatus == 0) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            button1.setText("拒绝");
            button2.setText("同意");
            button1.setTextColor(redColor);
            button2.setTextColor(greenColor);
        }
        else {
            bottomButtonLayout.setVisibility(View.GONE);
        }

        // 拒绝
        button1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reject(item.gethMessage().getId());
            }
        });
        // 同意
        button2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approve(item.gethMessage().getId());
            }
        });
    }

    @Override
    protected void onItemClick(MsgReviewTaoPing item, int position) {
        // A null type ignores the click. Type 1 uses the base class click handling, type 2 opens
        // the picture preview, and any other type does nothing.
        Integer approvetype = item.gethMessage().getApprovetype();
        if (approvetype == null) {
            return;
        }
        if (approvetype == 1) {
            super.onItemClick(item, position);
        }
        else if (approvetype == 2) {
            List<MaterialReview> reviewMaterials = item.getReviewMaterials();
            if (reviewMaterials == null || reviewMaterials.size() == 0) {
                return;
            }
            // imgs and simgs stay index-aligned, one entry per material. An empty thumbnail falls
            // back to the url, and null values become "". Example: url "u" with thumbnail "" adds
            // "u" to both lists.
            ArrayList<String> imgs = new ArrayList<>();
            ArrayList<String> simgs = new ArrayList<>();
            for (MaterialReview materialReview : reviewMaterials) {
                String url = materialReview.getUrl();
                String thumbnailurl = materialReview.getThumbnailurl();
                if (TextUtils.isEmpty(thumbnailurl)) {
                    thumbnailurl = url;
                }
                if (url == null) {
                    url = "";
                }
                imgs.add(url);
                if (thumbnailurl == null) {
                    thumbnailurl = "";
                }
                simgs.add(thumbnailurl);
            }
            Intent intent = new Intent(context, PicturePreviewActivity.class);
            intent.putStringArrayListExtra("imgs", imgs);
            intent.putStringArrayListExtra("simgs", simgs);
            // These extras reuse approveId, approvalStatus, remark, dateRange, areaName and
            // modifiedDtm as set by this holder's last bind.
            intent.putExtra("aId", approveId);
            intent.putExtra("mId", item.gethMessage().getId());
            intent.putExtra("status", approvalStatus);
            if (!TextUtils.isEmpty(remark)) {
                intent.putExtra("remark", remark);
            }
            intent.putExtra("position", position);
            if (dateRange != null) {
                intent.putExtra("title", dateRange);
            }
            if (areaName != null) {
                intent.putExtra("areaName", areaName);
            }

            // The device-selection JSON is passed only when the issue-date map has that key with a
            // non-null value.
            if (item.getIssueDate().containsKey("deviceDtoJSONArray")) {// 是否有设备选点
                String goodsStr = (String) item.getIssueDate().get("deviceDtoJSONArray");
                if (goodsStr != null) {
                    intent.putExtra("goodsStr", goodsStr);
                }
            }
            if (modifiedDtm != null) {
                intent.putExtra("modifieddtm", modifiedDtm);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 同意审核
     */
    private void approve(Long messageId) {
        // Agreeing sends status 1 with no remark; rejecting sends status 2 with the typed reason.
        submitApprove("正在同意", messageId, 1, null);
    }

    private void reject(final Long messageId) {
        showInputDialog("拒绝理由", "", "确定", "取消", new BaseActivity.TextCallback() {
            @Override
            public void onResult(String reason) {
                // An empty reason only shows a toast, and no request is sent.
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show("请填写拒绝理由");
                    return;
                }
                submitApprove("正在拒绝", messageId, 2, reason);
            }
        });
    }

    /**
     * The approval record id comes from the last bind, and it is sent with the message id, chosen
     * status, current user id and remark.
     */
    private void submitApprove(String loadingMessage, final Long messageId, final Integer status, final String remark) {
        showLoading(loadingMessage);
        subscription = ApiClient.create(MessageApi.class)
                .approveMessageUpdate(approveId, messageId, status, UserManager.getInstance().getUserId(), remark)
                .compose(RxTransformers.applySchedulers()).subscribe(new rx.Subscriber<Object>() {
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
                // The result broadcast carries the row position, new status, remark and the
                // current time formatted by FormatUtils as the modified time. The receiver can
                // then update the row without a reload.
                Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.approve.result");
                intent.putExtra("position", getAdapterPosition());
                intent.putExtra("status", status);
                intent.putExtra("remark", remark);
                intent.putExtra("modifieddtm", FormatUtils.formatDateTime(Calendar.getInstance().getTime()));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // The "orderUpdate" event is posted only after a successful response, following
                // the local broadcast.
                RxBus.getInstance().post("orderUpdate");
            }
        });
    }
}
