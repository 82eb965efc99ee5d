/*
 * Shows a swipeable preview of images or videos whose URLs arrive as Intent extras, and for
 * approval messages shows a status bar with agree and refuse buttons. onCreate reads the extras,
 * builds a ViewPager that recycles four ImagePreview views, and when a screenshot file name is
 * given asks the sending device for the full-size screenshot; the reply reaches
 * screenshotListener, which replaces the first URL and redraws the pager. Agree or refuse calls
 * one of two MessageApi endpoints chosen by msgType, and on success updates the local status,
 * redraws the bottom bar, sends a local broadcast and posts "orderUpdate" on RxBus. A
 * "current/total" page counter is kept either in the toolbar title or in the menu item.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.goods.order.OrderGoods;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdScreenshotOriginal;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenshotResponse;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.modules.network.http.retry.RetryWhenHandler;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.DefaultSubscriber;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.ImageUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.imageview.ImagePreview;
import com.melrelor.cloudpublishapp.views.viewpager.ViewPagerFixed;
import com.gardetro.mylibrary.base.BaseActivity.ResultCallback;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.modules.command.CommandSender;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;

/**
 * 图片预览
 */
public class PicturePreviewActivity extends BaseActivity {

    @BindView(R.id.vp_picture_preview)
    ViewPagerFixed viewPager;

    /**
     * 预览图列表
     */
    private List<ImagePreview> previews;
    private ImagePagerAdapter pagerAdapter;
    /**
     * 压缩图列表
     */
    private List<String> smallImgs;
    /**
     * 原图列表
     */
    private List<String> imgs;
    /**
     * 审核备注
     */
    private String remark;
    /**
     * 消息Id
     */
    private Long msgId;
    /**
     * 截屏消息发送者的设备Id
     */
    private Long deviceId;
    /**
     * 审核Id
     */
    private Long auditId;
    /**
     * 关联订单Id
     */
    private Long orderId;
    /**
     * 审核状态
     */
    private int status;
    /**
     * 消息在列表中的位置
     */
    private int position;
    /**
     * 截屏小图文件名，用于请求原图
     */
    private String smallPicName;
    /**
     * toolbar标题
     */
    private String title;
    /**
     * 消息类型
     */
    private String msgType;
    /**
     * 是否已更新原图
     */
    private boolean originalLoaded = false;
    /**
     * 右上角菜单显示的文字
     */
    private String rightText;
    /**
     * 投播区域名称
     */
    private String areaName;
    /**
     * 商品信息
     */
    private String goodsStr;
    /**
     * 状态修改时间
     */
    private String modifiedTime;
    /**
     * Clicking it opens VideoPlayActivity with the first URL in imgs.
     */
    @BindView(R.id.sdv_picture_preview_video_btnplay)
    SimpleDraweeView sdv_btnplay;
    /**
     * 底部按钮组
     */
    @BindView(R.id.mrl_picture_preview_left)
    MaterialRippleLayout mrl_left;
    /**
     * The right button agrees and the left one refuses. Once a decision exists, both are disabled
     * and the left one shows the result text instead.
     */
    @BindView(R.id.mrl_picture_preview_right)
    MaterialRippleLayout mrl_right;
    @BindView(R.id.tv_picture_preview_left)
    TextView tv_msg_left;
    @BindView(R.id.tv_picture_preview_right)
    TextView tv_msg_right;
    @BindView(R.id.ll_picture_preview_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.ll_picture_preview_lookorder)
    LinearLayout ll_lookorder;
    @BindView(R.id.ll_picture_preview_goodsinfo)
    LinearLayout ll_goodsinfo;
    @BindView(R.id.ll_picture_preview_goodsinfo_goods)
    LinearLayout ll_goodsinfo_more;
    @BindView(R.id.tv_picture_preview_goodsinfo_throwArea)
    TextView tv_goodsinfo_throwArea;
    @BindView(R.id.rv_picture_preview_goods)
    RecyclerView rv_goods;
    @BindView(R.id.tv_picture_preview_goodsinfo_more)
    TextView tv_goodsinfo_more;
    /**
     * 更多信息按钮图标，展开、收起
     */
    private Drawable unfoldIcon, packUpIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        // Either list is null when its extra is absent. imgs is used unconditionally below as the
        // page list, so callers must supply it; smallImgs is optional.
        smallImgs = getIntent().getStringArrayListExtra("simgs");
        imgs = getIntent().getStringArrayListExtra("imgs");
        // Missing long and int extras default to -1. A status of -1 means no approval bar is
        // shown.
        msgId = getIntent().getLongExtra("mId", -1);
        auditId = getIntent().getLongExtra("aId", -1);
        orderId = getIntent().getLongExtra("orderId", -1);
        status = getIntent().getIntExtra("status", -1);
        remark = getIntent().getStringExtra("remark");
        position = getIntent().getIntExtra("position", -1);
        rightText = getIntent().getStringExtra("rightText");
        deviceId = getIntent().getLongExtra("dId", -1);
        smallPicName = getIntent().getStringExtra("smallPicName");
        title = getIntent().getStringExtra("title");
        msgType = getIntent().getStringExtra("msgType");
        areaName = getIntent().getStringExtra("areaName");
        goodsStr = getIntent().getStringExtra("goodsStr");
        modifiedTime = getIntent().getStringExtra("modifieddtm");
        String deviceCheckDesc = getIntent().getStringExtra("deviceCheckDesc");
        // Title priority: an explicit title, then a "1/N" counter when there is more than one
        // image, then the fixed preview text. For example, no title and three images gives "1/3".
        if (title != null) {
            setToolbarTitle(title);
        } else if (imgs.size() > 1) {
            setToolbarTitle(1 + "/" + imgs.size());
        } else {
            setToolbarTitle("图片预览");
        }
        initViewPager();
        // Status 0 and above means this is an approval message, so the bottom bar is drawn from
        // the current status.
        if (status > -1) {
            refreshApprovalStatus();
        }
        // A non-empty smallPicName puts the activity in screenshot mode. The reply listener is
        // registered before the command is sent so the reply cannot arrive unheard. The command is
        // sent on the io scheduler and retried through RetryWhenHandler. Its subscriber does
        // nothing with the result; the full-size URL comes back only through screenshotListener.
        if (!TextUtils.isEmpty(smallPicName)) {
            registerCallback(HMessage.class, screenshotListener);
            CommandSender.getInstance().send(
                            String.valueOf(deviceId), new CmdScreenshotOriginal(smallPicName))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .retryWhen(new RetryWhenHandler())
                    .subscribe(
                            new DefaultSubscriber() {
                            });
        }
        // Repeats the menu logic of onCreateOptionsMenu for the case where the menu already
        // exists. When it does not exist yet, that callback applies the same rule later.
        if ((!TextUtils.isEmpty(rightText) || (title != null && imgs.size() > 1)) && menu != null) {
            menu.findItem(R.id.action_confirm).setTitle(
                    TextUtils.isEmpty(rightText) ? 1 + "/" + imgs.size() : rightText);
            menu.findItem(R.id.action_confirm).setVisible(true);
        }
        // A device check description replaces the approval buttons with a single disabled left
        // button that shows the description in white.
        if (deviceCheckDesc != null) {
            ll_bottom.setVisibility(View.VISIBLE);
            mrl_right.setVisibility(View.GONE);
            mrl_left.setEnabled(false);
            tv_msg_left.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_msg_left.setText(deviceCheckDesc);
        }
        if (areaName != null && goodsStr != null) {
            showGoodsInfo();
        }
    }

    private void initViewPager() {
        // Must run before the adapter is attached, because instantiateItem indexes into previews.
        initPreviews();
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void initPreviews() {
        previews = new ArrayList<>();
        // Four views are shared by all positions through position % 4. With the ViewPager default
        // of one page kept on each side, at most three consecutive positions are alive at once,
        // and these always map to different slots.
        for (int i = 0; i < 4; i++) {
            ImagePreview imagePreview = new ImagePreview(this);
            previews.add(imagePreview);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored in the inherited menu field so onCreate and onPageSelected can update the counter
        // item later.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // The item is hidden when there is no rightText and the toolbar already shows the counter
        // or there is only one image. Otherwise it shows rightText, or "1/N" when the toolbar
        // holds a title; for example, a title with five images and no rightText shows "1/5" here.
        if (TextUtils.isEmpty(rightText)
                && (title == null || imgs.size() <= 1)) {
            menu.findItem(R.id.action_confirm).setVisible(false);
        } else {
            menu.findItem(R.id.action_confirm).setTitle(
                    TextUtils.isEmpty(rightText) ? 1 + "/" + imgs.size() : rightText);
            menu.findItem(R.id.action_confirm).setVisible(true);
        }
        return true;
    }

    private void refreshApprovalStatus() {
        // Only a message titled as an ad-change review gets the link to its order.
        if ("更换广告审核".equals(title)) {
            ll_lookorder.setVisibility(View.VISIBLE);
        }
        ll_bottom.setVisibility(View.VISIBLE);
        // Status 0 is pending: the bar stays visible with both buttons active.
        if (status == 0) {
            return;
        }
        mrl_left.setEnabled(false);
        mrl_right.setEnabled(false);
        // Maps 1 to agreed, 2 to refused, 3 to order already settled, 4 to revoked, and any other
        // value to an empty string.
        tv_msg_left.setText(status == 1 ? "已同意" : status == 2 ? "已拒绝" : status == 3 ? "订单已到期结算，无法审核" : status == 4 ? "已撤销" : "");
        tv_msg_left.setTextColor(ContextCompat.getColor(this, status == 1 ? R.color.green1 : (status == 2 ? R.color.red1 : ((status == 3 || status == 4) ? R.color.white_70 : 0))));
        // Shrinking the left button to its content width lets the right text, now restyled as a
        // small left-aligned note, take the remaining width. The note shows the remark with the
        // time in brackets, or only the time when the remark is empty.
        LinearLayout.LayoutParams leftP = (LinearLayout.LayoutParams) mrl_left.getLayoutParams();
        leftP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        leftP.weight = 0;
        tv_msg_right.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv_msg_right.setTextColor(ContextCompat.getColor(this, R.color.white_70));
        tv_msg_right.setTextSize(12);
        tv_msg_right.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_msg_right.setText(TextUtils.isEmpty(remark) ? modifiedTime : remark + "(" + modifiedTime + ")");
    }

    @OnClick(R.id.sdv_picture_preview_video_btnplay)
    public void playVideo() {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("mVideoPath", imgs.get(0));
        startActivity(intent);
    }

    @OnClick(R.id.ll_picture_preview_lookorder)
    public void lookOrder() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // orderId is -1 when the extra was not supplied.
        intent.putExtra("id", orderId);
        startActivity(intent);
    }

    private void showGoodsInfo() {
        // Returns only when both values are null, so it still runs when just one of them is
        // present.
        if (areaName == null && goodsStr == null) {
            return;
        }
        ll_goodsinfo.setVisibility(View.VISIBLE);
        if (areaName != null) {
            tv_goodsinfo_throwArea.setText("投播区域:" + areaName);
        }
        // goodsStr is a JSON array of OrderGoods.
        List<OrderGoods> ogs = JsonUtil.parseList(goodsStr, OrderGoods.class);
        GoodsListAdapter goodsAdapter = new GoodsListAdapter(this, R.layout.view_goods_list, ogs);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is added on every call. This is done once because onCreate is the only
        // caller.
        rv_goods.addItemDecoration(new DividerItemDecoration(DisplayUtils.dp2px(this, 12), true));
        rv_goods.setHasFixedSize(true);
        rv_goods.setAdapter(goodsAdapter);
        // More than three goods caps the list at 250dp and lets it scroll; three or fewer keep the
        // layout's height.
        if (ogs != null && ogs.size() > 3) {
            LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) rv_goods.getLayoutParams();
            rp.height = DisplayUtils.dp2px(this, 250);
        }
        // Syncs the toggle label and icon with the initial visibility of the extra section.
        updateGoodsInfoMoreButton();
    }

    /**
     * Shows each good as its first cover image and its name, reusing the generic goods row layout.
     */
    private class GoodsListAdapter extends BaseRecyclerAdapter<OrderGoods> {
        private int itemSize;

        public GoodsListAdapter(Context context, int layoutId, List<OrderGoods> datas) {
            super(context, layoutId, datas);
            // 48dp in pixels, passed to Fresco as the decode width and height for each cover.
            itemSize = DisplayUtils.dp2px(context, 48);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderGoods goods, int position) {
            MaterialRippleLayout goodslist_item = (MaterialRippleLayout) holder.getView(R.id.mrl_goods_list_item);
            SimpleDraweeView goods_list_icon = (SimpleDraweeView) holder.getView(R.id.sdv_goods_list);
            TextView goodslist_text1 = (TextView) holder.getView(R.id.tv_goods_list_text1);
            TextView goodslist_text2 = (TextView) holder.getView(R.id.tv_goods_list_text2);
            ViewFlipper goodslist_right = (ViewFlipper) holder.getView(R.id.vf_goods_list_right);
            // Holders are recycled, so every bind resets the background and hides the flipper and
            // second line that this screen does not use.
            goodslist_item.setBackgroundResource(R.drawable.bg_white30_corner2dp);
            goodslist_right.setVisibility(View.GONE);
            goodslist_text2.setVisibility(View.GONE);
            // 商品图片
            DraweeController controller = FrescoImageLoader.loadImage(
                    Uri.parse(goods.getFirstCoverImg()), goods_list_icon.getController(), itemSize, itemSize);
            goods_list_icon.setController(controller);
            // 商品名称
            goodslist_text1.setText(goods.getGoodsName()!=null?goods.getGoodsName() :"");
            goodslist_text1.setTextColor(Color.WHITE);
        }

    }

    private void updateGoodsInfoMoreButton() {
        // The icons are loaded once. Their bounds must be set because setCompoundDrawables draws
        // with the drawables' existing bounds.
        if (unfoldIcon == null) {
            unfoldIcon = ContextCompat.getDrawable(this, R.mipmap.ic_unfold2_n);
            unfoldIcon.setBounds(0, 0, unfoldIcon.getMinimumWidth(), unfoldIcon.getMinimumHeight());
            packUpIcon = ContextCompat.getDrawable(this, R.mipmap.ic_packup_h);
            packUpIcon.setBounds(0, 0, packUpIcon.getMinimumWidth(), packUpIcon.getMinimumHeight());
        }
        // The label describes the next action: when the extra section is hidden it offers "more
        // info" with the unfold icon, and when it is visible it offers "collapse".
        if (ll_goodsinfo_more.getVisibility() == View.GONE) {
            tv_goodsinfo_more.setText("更多信息");
            tv_goodsinfo_more.setCompoundDrawables(null, null, unfoldIcon, null);
        } else {
            tv_goodsinfo_more.setText("收起");
            tv_goodsinfo_more.setCompoundDrawables(null, null, packUpIcon, null);
        }
    }

    @OnClick(R.id.mrl_picture_preview_goodsinfo)
    public void goodsInfoMore() {
        if (ll_goodsinfo_more.getVisibility() == View.GONE) {
            ll_goodsinfo_more.setVisibility(View.VISIBLE);
        } else {
            ll_goodsinfo_more.setVisibility(View.GONE);
        }
        updateGoodsInfoMoreButton();
    }

    @OnClick(R.id.mrl_picture_preview_right)
    public void agree() {
        // Agreeing sends status 1 with no remark.
        submitApproval("正在同意", 1, null);
    }

    @OnClick(R.id.mrl_picture_preview_left)
    public void refuse() {
        showInputDialog("拒绝理由", "", "确定", "取消", new TextCallback() {
            @Override
            public void onResult(String text) {
                // An empty reason becomes null, so no remark extra is broadcast and only the time
                // shows in the note.
                String re = TextUtils.isEmpty(text) ? null : text;
                submitApproval("正在拒绝", 2, re);
            }
        });
    }

    private void submitApproval(String loadingTitle, Integer approveStatus, String approveRemark) {
        // Ad-change review messages use the material-change endpoint, which takes only the message
        // id. All others use the audit endpoint with both auditId and msgId.
        if (msgType != null && msgType.equals("change_send_check")) {
            submitChangeAdApproval(loadingTitle, msgId, approveStatus, approveRemark);
        } else {
            submitApprovalWithIds(loadingTitle, auditId, msgId, approveStatus, approveRemark);
        }
    }

    private void submitApprovalWithIds(
            String loadingTitle, Long approveId, Long approveMsgId, final Integer approveStatus, final String approveRemark) {
        showLoading(loadingTitle);
        // Stored in the inherited subscription field. onError only hides the loading dialog and
        // shows the error text, leaving the status and buttons unchanged.
        subscription = ApiClient.create(MessageApi.class)
                .approveMessageUpdate(approveId, approveMsgId, approveStatus, UserManager.getInstance().getUserId(), approveRemark)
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
                    public void onNext(Object object) {
                        hideLoading();
                        // Success updates the local state first, so refreshApprovalStatus disables
                        // the buttons and shows the new result and the current time.
                        status = approveStatus;
                        remark = approveRemark;
                        modifiedTime = FormatUtils.formatDateTime(Calendar.getInstance().getTime());
                        refreshApprovalStatus();
                        // The list screen matches on this action string and uses position to
                        // update the row for this message without reloading.
                        Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.approve.result");
                        intent.putExtra("position", position);
                        intent.putExtra("status", status);
                        if (remark != null) {
                            intent.putExtra("remark", remark);
                        }
                        intent.putExtra("modifieddtm", modifiedTime);
                        LocalBroadcastManager.getInstance(PicturePreviewActivity.this).sendBroadcast(intent);
                        RxBus.getInstance().post("orderUpdate");
                    }
                });
    }

    private void submitChangeAdApproval(
            String loadingTitle, Long msgId, final Integer approveStatus, final String approveRemark) {
        showLoading(loadingTitle);
        // Same flow as submitApprovalWithIds, differing only in the endpoint and the broadcast
        // action. The msgId parameter shadows the field, which the caller passes in.
        subscription = ApiClient.create(MessageApi.class)
                .approveChangeMaterial(msgId, approveStatus, approveRemark)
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
                    public void onNext(Object object) {
                        hideLoading();
                        status = approveStatus;
                        remark = approveRemark;
                        modifiedTime = FormatUtils.formatDateTime(Calendar.getInstance().getTime());
                        refreshApprovalStatus();
                        Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.approve.changead.result");
                        intent.putExtra("position", position);
                        intent.putExtra("status", status);
                        if (remark != null) {
                            intent.putExtra("remark", remark);
                        }
                        intent.putExtra("modifieddtm", modifiedTime);
                        LocalBroadcastManager.getInstance(PicturePreviewActivity.this).sendBroadcast(intent);
                        RxBus.getInstance().post("orderUpdate");
                    }
                });
    }

    /**
     * Handles the device's reply to the full-size screenshot request sent in onCreate.
     */
    ResultCallback<HMessage> screenshotListener =
            new ResultCallback<HMessage>() {
                @Override
                public void onResult(HMessage message) {
                    // Ignores messages from any device other than the one the request was sent to.
                    // Both ids are unboxed, so each must be non-null.
                    if (deviceId.longValue() != message.getSenderid().longValue()) {
                        return;
                    }
                    if (message.getMsgtype().equals("check_original_screen_resp")) {
                        Log.d("lwl", "收到截屏原图消息, " + JsonUtil.toJson(message));
                        if (TextUtils.isEmpty(message.getMsgcontent())) {
                            return;
                        }
                        // The message content is a JSON MsgScreenshotResponse that carries the
                        // full-size image URL.
                        MsgScreenshotResponse screenshot = JsonUtil.fromJson(message.getMsgcontent(), MsgScreenshotResponse.class);
                        String url = screenshot.getUrl();
                        Log.d("lwl", "原图url, " + url);
                        // Setting the flag makes instantiateItem pass false as showPhoto's second
                        // argument from now on, and the URL replaces the first entry.
                        originalLoaded = true;
                        imgs.set(0, url);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread because this callback may run on another
                                // thread. Since getItemPosition returns POSITION_NONE, every live
                                // page is rebuilt and loads the new URL.
                                viewPager.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }
                }
            };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d("lwl", "viewPager, onPageSelected");
            if (title != null) {
                menu.findItem(R.id.action_confirm).setTitle((position + 1) + "/" + imgs.size());
            } else {
                setToolbarTitle((position + 1) + "/" + imgs.size());
            }
        }
    };

    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d("lwl", "PagerAdapter, destroyItem, position = " + position);
            // 4个预览视图循环复用
            position %= 4;
            container.removeView(previews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("lwl", "PagerAdapter, instantiateItem, position = " + position);
            // 4个预览视图循环复用
            ImagePreview imagePreview = previews.get(position % 4);
            // Normal mode sets each view up for an image or a video, with an optional thumbnail
            // taken from smallImgs at the same index. Screenshot mode shows the single photo from
            // imgs.
            if (TextUtils.isEmpty(smallPicName)) {
                String img = imgs.get(position);
                String small = (smallImgs != null ? smallImgs.get(position) : null);
                boolean isVideo = ImageUtils.isVideoFile(img);
                imagePreview.setVideoPreview(PicturePreviewActivity.this, small, img, isVideo);
            } else {
                imagePreview.showPhoto(imgs.get(position), !originalLoaded);
            }
            container.addView(imagePreview);
            return imagePreview;
        }

        @Override
        public int getCount() {
            // One page per URL. In screenshot mode imgs holds the screenshot that is later swapped
            // for the full-size URL.
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes notifyDataSetChanged destroy and recreate the
            // live pages instead of keeping stale views.
            return POSITION_NONE;
        }
    }
}
