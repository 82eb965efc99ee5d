/*
 * Shows the details of one message and picks what to load and draw from the msgType extra.
 * onCreate reads the intent extras and calls loadDetail, which fetches either the message's device
 * and review lists or its publish info; the subscriber then fills rv_detail, an optional
 * horizontal program carousel and a publish list. For approval messages the current user's review
 * entry is taken from the returned list, and its id, status and remark are kept in fields that the
 * bottom bar's approve and reject buttons act on. After a successful submit the bar is redrawn
 * from those fields, and a local broadcast sends the result and list position back. Private
 * adapter classes bind each list's rows.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.MessageDetailPublish;
import com.melrelor.cloudpublishapp.bean.message.MessageDevice;
import com.melrelor.cloudpublishapp.bean.message.MessageProgram;
import com.melrelor.cloudpublishapp.bean.message.MessageProgramReview;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Id sent with every request on this screen. leftClick and rightClick also parse it as a Long,
     * so for approval messages it must hold a decimal number.
     */
    private String handlerId;
    private String msgType;
    private String time;
    private String content;
    /**
     * Index of this message in the list screen that opened it, -1 if absent. It is only echoed
     * back in the approve-result broadcast.
     */
    private int position;
    /**
     * Chooses how programme checks are drawn: 1 lists every reviewer, 2 shows the programs and the
     * current user's approve bar, and -1 shows the empty state.
     */
    private int approveType;

    private HMessage message;

    @BindView(R.id.rv_message_detail) RecyclerView rv_detail;
    @BindView(R.id.tv_message_detail) TextView tv_content;
    @BindView(R.id.rv_message_detail_program) RecyclerViewPager rv_program;
    @BindView(R.id.tv_message_detail_list1) TextView tv_list1;
    @BindView(R.id.rv_message_detail_list2) RecyclerView rv_list2;
    @BindView(R.id.tv_message_detail_list2) TextView tv_list2;
    @BindView(R.id.ll_message_detail_bottom) LinearLayout ll_bottom;
    @BindView(R.id.mrl_message_detail_left) MaterialRippleLayout mrl_left;
    @BindView(R.id.mrl_message_detail_right) MaterialRippleLayout mrl_right;
    @BindView(R.id.tv_message_detail_left) TextView tv_msg_left;
    @BindView(R.id.tv_message_detail_right) TextView tv_msg_right;

    /**
     * Resolved once in initColors so that adapters binding many rows don't look each color up per
     * row.
     */
    private int blackColor;
    private int primaryColor;
    private int grayColor;
    private int greenColor;
    private int redColor;

    /**
     * Only programStatusAdapter is reused across loads (see showPrograms); the others are rebuilt
     * on each call.
     */
    private ProgramStatusAdapter programStatusAdapter;
    private DeviceAdapter deviceAdapter;
    private ReviewAdapter reviewAdapter;
    private ProgramAdapter programAdapter;

    /**
     * The current user's own review: reviewId is the entry to approve or reject, and status is
     * null while no entry has been found or submitted. Once status is set, showApproveStatus skips
     * the lookup and draws from these fields.
     */
    private Long reviewId;
    private Integer status;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        // position and approvetype default to -1 when absent. For programme checks, an approvetype
        // of -1 matches neither 1 nor 2, so no reviews or approve bar are drawn: the empty state
        // shows.
        handlerId = getIntent().getStringExtra("handlerId");
        msgType = getIntent().getStringExtra("msgType");
        time = getIntent().getStringExtra("time");
        content = getIntent().getStringExtra("content");
        position = getIntent().getIntExtra("position", -1);
        approveType = getIntent().getIntExtra("approvetype", -1);

        setToolbarTitle("消息详情");
        if (this.time != null) {
            setToolbarSubtitle(this.time);
        }

        if (this.content != null) {
            tv_content.setText(this.content);
        }

        // Must run before loadDetail, because the subscribers and adapters read these color fields
        // when they bind rows.
        initColors();

        // These lists sit inside the screen's own scroll container, so their nested scrolling is
        // turned off to let the outer view scroll as one piece.
        rv_detail.setNestedScrollingEnabled(false);
        rv_list2.setNestedScrollingEnabled(false);

        loadDetail();
    }

    private void initColors() {
        blackColor = ContextCompat.getColor(this, R.color.black1);
        grayColor = ContextCompat.getColor(this, R.color.gray1);
        greenColor = ContextCompat.getColor(this, R.color.green1);
        redColor = ContextCompat.getColor(this, R.color.red1);
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
    }

    /**
     * msgType is dereferenced directly here and in many other places, so the msgType extra must be
     * present or these calls throw.
     */
    private boolean isTaopingCheck() {
        return msgType.equals("taoping_send_check");
    }

    private boolean isProgrammeCheck() {
        return msgType.equals("programme_send_check") || msgType.equals("programme_update_send_check");
    }

    /**
     * A null or empty list switches the whole loading layout to its empty state rather than
     * showing an empty list. A new adapter and decoration are attached on every call.
     */
    private void showDevices(List<MessageDevice> devices) {
        if (devices == null || devices.size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
            return;
        }

        loadingLayout.showContent();

        deviceAdapter = new DeviceAdapter(this, R.layout.adapter_settingview, devices);
        rv_detail.setLayoutManager(new LinearLayoutManager(this));
        rv_detail.addItemDecoration(new DividerItemDecoration(1, true));
        rv_detail.setHasFixedSize(true);
        rv_detail.setAdapter(deviceAdapter);
    }

    /**
     * update_paper calls this again on every carousel page change, so after the first call it only
     * swaps the data into the existing adapter. This keeps rv_detail from gaining another divider
     * decoration and layout manager per page.
     */
    private void showPrograms(List<MessageProgram> programs) {
        if (programs == null || programs.size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
            return;
        }

        loadingLayout.showContent();

        if (programStatusAdapter == null) {
            programStatusAdapter = new ProgramStatusAdapter(this, R.layout.adapter_settingview, programs);
            rv_detail.setLayoutManager(new LinearLayoutManager(this));
            rv_detail.addItemDecoration(new DividerItemDecoration(1, true));
            rv_detail.setHasFixedSize(true);
            rv_detail.setAdapter(programStatusAdapter);
        } else {
            programStatusAdapter.setData(programs);
        }
    }

    /**
     * Besides the rows, this reveals the section header above rv_detail. An empty list leaves that
     * header hidden and shows the empty state.
     */
    private void showReviews(List<MessageProgramReview> reviews) {
        if (reviews == null || reviews.size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
            return;
        }

        loadingLayout.showContent();

        reviewAdapter = new ReviewAdapter(this, R.layout.view_goods_list, reviews);
        rv_detail.setLayoutManager(new LinearLayoutManager(this));
        rv_detail.addItemDecoration(new DividerItemDecoration(1, true));
        rv_detail.setHasFixedSize(true);
        rv_detail.setAdapter(reviewAdapter);
        tv_list1.setText("审核情况");
        tv_list1.setVisibility(View.VISIBLE);
    }

    /**
     * Used only for programme checks with approveType 2, where the program list goes in rv_detail
     * in place of the reviews.
     */
    private void showProgramData(List<ProgramData> data) {
        if (data == null || data.size() == 0) {
            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
            return;
        }

        loadingLayout.showContent();

        ProgramAdapter programAdapter = new ProgramAdapter(this, R.layout.adapter_program_dataitem, data);
        rv_detail.setLayoutManager(new LinearLayoutManager(this));
        rv_detail.addItemDecoration(new DividerItemDecoration(1, true));
        rv_detail.setHasFixedSize(true);
        rv_detail.setAdapter(programAdapter);
        tv_list1.setText("投放节目");
        tv_list1.setVisibility(View.VISIBLE);
    }

    /**
     * Called with the server's review list, or with null after a submit. A null list still works
     * then because status is already set and the lookup is skipped.
     */
    private void showApproveStatus(List<MessageProgramReview> reviews) {
        if (status == null) {
            if (reviews == null) {
                return;
            }

            // Find the current user's own review entry
            for (MessageProgramReview review : reviews) {
                if (UserManager.getInstance().getUserId().equals(String.valueOf(review.getUserid()))) {
                    status = review.getStatus();
                    if (remark == null) {
                        remark = review.getRemark();
                    }
                    reviewId = review.getId();
                    break;
                }
            }
        }

        // No entry for the current user was found, so the bottom bar stays hidden and the buttons
        // stay inert because reviewId is also null.
        if (status == null) {
            return;
        }

        // The bar is shown for every known status. Status 0 (not yet decided) leaves both buttons
        // enabled with their default layout.
        ll_bottom.setVisibility(View.VISIBLE);

        if (status == 0) {
            return;
        }

        // For a decided review both buttons are disabled and the right one loses its ripple color,
        // so the bar only reports the result.
        mrl_left.setEnabled(false);
        mrl_right.setEnabled(false);
        mrl_right.setRippleBackground(ContextCompat.getColor(this, R.color.white));

        // Status 1 hides the reject side and turns the right button into a green "approved" label.
        // Any other non-zero status is drawn as rejected.
        if (status == 1) {
            mrl_left.setVisibility(View.GONE);
            tv_msg_right.setText("已同意");
            tv_msg_right.setTextColor(greenColor);
        } else {
            tv_msg_left.setText("已拒绝");

            // Rejected with no remark: only the left label is shown. With a remark, the left side
            // shrinks to its text width and the freed space holds the remark in small gray
            // left-aligned text.
            if (TextUtils.isEmpty(remark)) {
                mrl_right.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) mrl_left.getLayoutParams();
                leftParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                leftParams.weight = 0;

                tv_msg_right.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv_msg_right.setTextColor(grayColor);
                tv_msg_right.setTextSize(12);
                tv_msg_right.setText(remark);
            }
        }
    }

    /**
     * Fills the second list from organization groups plus single devices. This runs for programme
     * checks whatever the approve type.
     */
    private void showPublish(MessageDetailPublish details) {
        if (details == null) {
            return;
        }

        // Devices are appended into the list the server returned, so that list itself gains the
        // extra rows.
        List<DeviceGroup> data = details.getOrganizationGroupList();
        if (data == null) {
            data = new ArrayList<>();
        }

        // Each device becomes a DeviceGroup of type 1, which GroupAdapter draws with the
        // single-device icon; groups from the server keep their own type.
        if (details.getDeviceList() != null) {
            DeviceGroup deviceGroup;
            for (DeviceDetail device : details.getDeviceList()) {
                deviceGroup = new DeviceGroup();
                deviceGroup.setId(device.getId());
                deviceGroup.setName(device.getDevicename());
                deviceGroup.setType(1);
                data.add(deviceGroup);
            }
        }

        // With nothing to list, the section and its header stay hidden; unlike the other show
        // methods, this does not switch to the empty state.
        if (data.size() == 0) {
            return;
        }

        GroupAdapter groupAdapter = new GroupAdapter(this, R.layout.adapter_settingview, data);
        rv_list2.setLayoutManager(new LinearLayoutManager(this));
        rv_list2.addItemDecoration(new DividerItemDecoration(1, true));
        rv_list2.setHasFixedSize(true);
        rv_list2.setAdapter(groupAdapter);
        tv_list2.setText("投放列表");
        tv_list2.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the horizontal program carousel. The scroll listener scales pages, the page listener
     * reloads publish info for the selected program, and the layout listener sets the first
     * scaling before any scroll happens.
     */
    private void showProgramPreview(List<ProgramData> programs) {
        if (programs == null || programs.size() == 0) {
            return;
        }

        rv_program.setVisibility(View.VISIBLE);

        programAdapter = new ProgramAdapter(this, R.layout.adapter_program_dataitem, programs);
        rv_program.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_program.setAdapter(programAdapter);
        rv_program.setHasFixedSize(true);
        rv_program.setLongClickable(true);

        // Scale pages down towards 95% as they move away from the center
        rv_program.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float childWidth;
                float childLeft;
                float scaleFactor;
                int itemCount = rv_program.getChildCount();
                int firstWidth = rv_program.getChildAt(0).getWidth();
                // centerX is the left edge a page has when it is centered: for a 1000px pager and
                // 800px pages it is (1000 - 800) / 2 = 100.
                int centerX = (rv_program.getWidth() - firstWidth) / 2;
                for (int i = 0; i < itemCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    childLeft = child.getLeft();
                    childWidth = child.getWidth();
                    if (childLeft <= centerX) {
                        // A page left of center shrinks with its offset, capped at one page width.
                        // With centerX 100 and width 800, left -300 gives (100 + 300) / 800 = 0.5
                        // and a scale of 1 - 0.5 * 0.05 = 0.975; left 100 gives a scale of 1.
                        scaleFactor = centerX - childLeft >= childWidth ? 1 : (centerX - childLeft) * 1.0f / childWidth;
                        float f = 1 - scaleFactor * 0.05f;
                        child.setScaleY(f);
                        child.setScaleX(f);
                    } else {
                        // A page right of center grows as it nears the center. The right limit is
                        // 1000 - 100 = 900, so left 900 gives 0.95 and left 500 gives (900 - 500)
                        // / 800 = 0.5, which is 0.975. A page past the limit stays at 0.95.
                        scaleFactor = childLeft <= recyclerView.getWidth() - centerX ? (recyclerView.getWidth() - centerX - childLeft) * 1.0f / childWidth : 0.0f;
                        float f = 0.95f + scaleFactor * 0.05f;
                        child.setScaleY(f);
                        child.setScaleX(f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // Each page change requests publish info for that program. For update_paper, a non-null id
        // keeps handlePublish from rebuilding this carousel.
        rv_program.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                loadPublish(programs.get(newPosition).getId());
            }
        });

        rv_program.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // With fewer than three attached pages, the one that is not current is the side
                // page: child 1 when the first page is current, otherwise child 0. With three,
                // children 0 and 2 flank the centered child 1. Side pages start at the 0.95 scale
                // the scroll listener would give them.
                if (rv_program.getChildCount() < 3) {
                    if (rv_program.getChildAt(1) != null) {
                        if (rv_program.getCurrentPosition() == 0) {
                            View view1 = rv_program.getChildAt(1);
                            view1.setScaleY(0.95f);
                            view1.setScaleX(0.95f);
                        } else {
                            View view1 = rv_program.getChildAt(0);
                            view1.setScaleY(0.95f);
                            view1.setScaleX(0.95f);
                        }
                    }
                } else {
                    if (rv_program.getChildAt(0) != null) {
                        View view1 = rv_program.getChildAt(0);
                        view1.setScaleY(0.95f);
                        view1.setScaleX(0.95f);
                    }
                    if (rv_program.getChildAt(2) != null) {
                        View view1 = rv_program.getChildAt(2);
                        view1.setScaleY(0.95f);
                        view1.setScaleX(0.95f);
                    }
                }
            }
        });
    }

    /**
     * update_paper, programme_invalid and the programme checks go through the publish endpoint
     * with no program id; other types use the message endpoint.
     */
    private void loadDetail() {
        loadingLayout.showLoading();

        if (msgType.equals("update_paper") || msgType.equals("programme_invalid") || isProgrammeCheck()) {
            loadPublish(null);
        } else {
            loadMessage();
        }
    }

    /**
     * Each load replaces the subscription field with its new request.
     */
    private void loadMessage() {
        subscription = ApiClient.create(MessageApi.class)
                .getMessageDevices(handlerId)
                .compose(RxTransformers.transformResponse())
                .doOnNext(new Action1<HMessage>() {
                    @Override
                    public void call(HMessage m) {
                        handleMessage(m);
                    }

                    public void handleMessage(HMessage m) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HMessage>() {
                    @Override
                    public void onNext(HMessage m) {
                        handleMessage(m);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request falls back to the empty state; no error text
                        // is shown.
                        loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
                    }

                    // Keeps the whole response in message, then routes by type: taoping checks
                    // list reviews, programme checks follow approveType, and all other types list
                    // devices with their delivery status.
                    private void handleMessage(HMessage m) {
                        if (m == null) {
                            return;
                        }

                        message = m;

                        if (isTaopingCheck()) {
                            showReviews(m.getMessageApproveList());
                        } else if (isProgrammeCheck()) {
                            if (approveType == -1) {
                                showReviews(null);
                            } else if (approveType == 1) {
                                showReviews(m.getMessageApproveList());
                            } else if (approveType == 2) {
                                showApproveStatus(m.getMessageApproveList());
                            }
                        } else {
                            showDevices(m.getMessageDeviceList());
                        }
                    }
                });
    }

    private void loadPublish(final Long programId) {
        subscription = ApiClient.create(MessageApi.class)
                .getMessageInfo(handlerId, programId)
                .compose(RxTransformers.transformResponse())
                .doOnNext(new Action1<MessageDetailPublish>() {
                    @Override
                    public void call(MessageDetailPublish details) {
                        handlePublish(details);
                    }

                    // Runs in doOnNext, before observeOn hands the result to the main thread. Each
                    // program's preview content is parsed into XML here, so ProgramAdapter only
                    // reads the parsed field when it binds.
                    private void handlePublish(MessageDetailPublish details) {
                        if (details == null || details.getProgrammeList() == null) {
                            return;
                        }

                        for (ProgramData data : details.getProgrammeList()) {
                            if (data.getProgrammeDescribe() != null) {
                                data.getProgrammeDescribe().setPreviewContentXML(ProgramService.getInstance().parseProgramXml(data.getProgrammeDescribe().getPreviewcontent()));
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MessageDetailPublish>() {
                    @Override
                    public void onNext(MessageDetailPublish details) {
                        handlePublish(details);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Page-change reloads that fail also replace the whole screen with the
                        // empty state.
                        loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", null, null);
                    }

                    // For programme checks, approveType 1 lists every reviewer's state, and 2
                    // shows the programs plus the current user's approve bar; without one (-1)
                    // the empty state shows, as for the message path. The publish list is
                    // filled whatever the approve type.
                    private void handlePublish(MessageDetailPublish details) {
                        if (isProgrammeCheck()) {
                            if (approveType == -1) {
                                showReviews(null);
                            } else if (approveType == 1) {
                                showReviews(details.getMessageApproveList());
                            } else if (approveType == 2) {
                                showProgramData(details.getProgrammeList());
                                showApproveStatus(details.getMessageApproveList());
                            }

                            showPublish(details);
                        } else if (msgType.equals("update_paper")) {
                            // programId is null only on the first load from loadDetail, so the
                            // carousel is built once; later page loads only refresh the status
                            // list below it.
                            if (programId == null) {
                                showProgramPreview(details.getProgrammeList());
                            }

                            // For update_paper, rv_detail lists each device's download state for
                            // the selected program.
                            showPrograms(details.getProgramStatusList());
                        } else if (msgType.equals("programme_invalid")) {
                            // Invalid-programme messages show the programs and the devices they
                            // were on. DeviceAdapter skips status text for this type, so only
                            // names appear.
                            showProgramPreview(details.getProgrammeList());
                            showDevices(toMessageDevices(details.getDeviceList()));
                        }
                    }
                });
    }

    /**
     * Returns null rather than an empty list for no input, so showDevices takes its empty-state
     * branch either way. Only the id and name are copied, so the status stays unset.
     */
    private List<MessageDevice> toMessageDevices(List<DeviceDetail> details) {
        if (details == null || details.size() == 0) {
            return null;
        }

        List<MessageDevice> devices = new ArrayList<>();
        MessageDevice device;

        for (DeviceDetail detail : details) {
            device = new MessageDevice();
            device.setTodeviceid(detail.getId());
            device.setDevicename(detail.getDevicename());
            devices.add(device);
        }

        return devices;
    }

    /**
     * Reject button; it does nothing until showApproveStatus has found the user's review and set
     * reviewId.
     */
    @OnClick(R.id.mrl_message_detail_left)
    public void leftClick() {
        if (this.reviewId == null) {
            return;
        }

        // handlerId is sent as the programId argument of the approve request.
        reject(reviewId, Long.parseLong(handlerId));
    }

    @OnClick(R.id.mrl_message_detail_right)
    public void rightClick() {
        if (this.reviewId == null) {
            return;
        }

        approve(reviewId, Long.parseLong(handlerId));
    }

    /**
     * Status 1 with no remark means approve, and it is submitted at once without any dialog.
     */
    private void approve(final Long reviewId, final Long programId) {
        submitApprove("正在同意", reviewId, programId, 1, null);
    }

    /**
     * Rejecting needs a reason. An empty input shows a toast and submits nothing; the dialog
     * result is what goes into submitApprove.
     */
    private void reject(final Long reviewId, final Long programId) {
        showInputDialog("拒绝理由", "", "确定", "取消", new TextCallback() {
            @Override
            public void onResult(String text) {
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show("请填写拒绝理由");
                    return;
                }

                submitApprove("正在拒绝", reviewId, programId, 2, text);
            }
        });
    }

    /**
     * Sends the decision for this user and shows a blocking loading hint until the request ends
     * either way. Errors only show the throwable's message.
     */
    private void submitApprove(String hint, final Long reviewId, final Long programId, final Integer status, final String remark) {
        showLoading(hint);

        subscription = ApiClient.create(MessageApi.class)
                .approveMessageUpdate(reviewId, programId, status, UserManager.getInstance().getUserId(), remark)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();

                        ToastUtils.show(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        hideLoading();

                        Log.d("lwl", "审核操作成功");

                        // The submitted values become the screen's state. Redrawing then skips the
                        // list lookup because status is non-null, and the bar switches to its
                        // decided layout.
                        MessageDetailActivity.this.status = status;
                        MessageDetailActivity.this.remark = remark;
                        showApproveStatus(null);

                        // Broadcast locally so the screen that opened this one can update the row
                        // at position with the new status and remark.
                        Intent intent = new Intent("com.melrelor.cloundpublishapp.operate.msg.approve.result");
                        intent.putExtra("position", MessageDetailActivity.this.position);
                        intent.putExtra("status", MessageDetailActivity.this.status);
                        intent.putExtra("remark", MessageDetailActivity.this.remark);
                        LocalBroadcastManager.getInstance(MessageDetailActivity.this).sendBroadcast(intent);
                    }
                });
    }

    /**
     * Binds update_paper rows: device name, or a device-id label when the name is null, plus a
     * download state. Status 0 reads 0%, 1 a live percentage, 2 success, 3 failure, and anything
     * else stays blank.
     */
    private class ProgramStatusAdapter extends BaseRecyclerAdapter<MessageProgram> {

        public ProgramStatusAdapter(Context context, int layoutResId, List<MessageProgram> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageProgram data, int position) {
            MaterialRippleLayout mrl_root = (MaterialRippleLayout) holder.getView(R.id.mrl_settingview);
            SimpleDraweeView sdv_icon = (SimpleDraweeView) holder.getView(R.id.sdv_settingview_left);
            TextView tv_name = (TextView) holder.getView(R.id.tv_settingview_left);
            ImageView iv_arrow = (ImageView) holder.getView(R.id.iv_settingview_arrow);
            TextView tv_status = (TextView) holder.getView(R.id.tv_settingview_right);

            // Rows are recycled, so every view is reset here, including the status text below,
            // before any early return could leave a previous row's values.
            iv_arrow.setVisibility(View.GONE);
            mrl_root.setBackgroundResource(R.color.white);
            sdv_icon.getHierarchy().setPlaceholderImage(R.mipmap.ic_onmachine_n);

            tv_name.setTextColor(blackColor);
            tv_name.setText(data.getDevicename() == null ? "终端ID" + data.getDeviceid() : data.getDevicename());

            tv_status.setText("");

            if (data.getStatus() == null) {
                return;
            }

            if (data.getStatus() == 0) {
                tv_status.setText("0%");
                tv_status.setTextColor(primaryColor);
            } else if (data.getStatus() == 1) {
                // The percentage is computed from downloaded and total size. For example, 30 of
                // 120 gives 30 * 100 / 120 = 25%. Sizes not reported yet, or a total of 0, give 0%.
                Long done = data.getDownloadedsize(), total = data.getTotalsize();
                tv_status.setText((done == null || total == null || total == 0 ? 0 : done * 100 / total) + "%");
                tv_status.setTextColor(primaryColor);
            } else if (data.getStatus() == 2) {
                tv_status.setText("成功");
                tv_status.setTextColor(greenColor);
            } else if (data.getStatus() == 3) {
                tv_status.setText("失败");
                tv_status.setTextColor(redColor);
            }
        }
    }

    /**
     * Binds device rows for the message endpoint and for programme_invalid. Statuses 0, 1 and 2
     * show running, success and failure in gray, green and red.
     */
    private class DeviceAdapter extends BaseRecyclerAdapter<MessageDevice> {

        public DeviceAdapter(Context context, int layoutResId, List<MessageDevice> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageDevice data, int position) {
            MaterialRippleLayout mrl_root = (MaterialRippleLayout) holder.getView(R.id.mrl_settingview);
            SimpleDraweeView sdv_icon = (SimpleDraweeView) holder.getView(R.id.sdv_settingview_left);
            TextView tv_name = (TextView) holder.getView(R.id.tv_settingview_left);
            ImageView iv_arrow = (ImageView) holder.getView(R.id.iv_settingview_arrow);
            TextView tv_status = (TextView) holder.getView(R.id.tv_settingview_right);
            iv_arrow.setVisibility(View.GONE);
            mrl_root.setBackgroundResource(R.color.white);
            sdv_icon.getHierarchy().setPlaceholderImage(R.mipmap.ic_onmachine_n);

            tv_name.setTextColor(blackColor);
            tv_name.setText(data.getDevicename() == null ? "终端ID" + data.getTodeviceid() : data.getDevicename());

            tv_status.setText("");

            // A row with no status, or any row of an invalid-programme message, keeps the blank
            // status set just above.
            if (data.getStatus() == null || msgType.equals("programme_invalid")) {
                return;
            }

            if (data.getStatus() == 0) {
                tv_status.setText("执行中");
                tv_status.setTextColor(grayColor);
            } else if (data.getStatus() == 1) {
                tv_status.setText("成功");
                tv_status.setTextColor(greenColor);
            } else if (data.getStatus() == 2) {
                tv_status.setText("失败");
                tv_status.setTextColor(redColor);
            }
        }
    }

    /**
     * Binds one reviewer per row: a round avatar, a display name, and a status label. The remark
     * line shows only for a rejection that has a remark.
     */
    private class ReviewAdapter extends BaseRecyclerAdapter<MessageProgramReview> {

        private int itemSize;

        public ReviewAdapter(Context context, int layoutResId, List<MessageProgramReview> datas) {
            super(context, layoutResId, datas);
            // 48dp in pixels, used as the size the avatar image is loaded at.
            itemSize = DisplayUtils.dp2px(context, 48);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageProgramReview data, int position) {
            SimpleDraweeView sdv_logo = (SimpleDraweeView) holder.getView(R.id.sdv_goods_list);
            TextView tv_text1 = (TextView) holder.getView(R.id.tv_goods_list_text1);
            TextView tv_text2 = (TextView) holder.getView(R.id.tv_goods_list_text2);
            ViewFlipper vf_text3 = (ViewFlipper) holder.getView(R.id.vf_goods_list_right);
            TextView tv_text3 = (TextView) holder.getView(R.id.tv_goods_list_right);

            // data.getUser() is dereferenced without a check, so each review must carry a user. A
            // null avatar URL becomes an empty string so that Uri.parse is never handed null.
            String headimg = data.getUser().getHeadimgurl();
            if (headimg == null) {
                headimg = "";
            }

            sdv_logo.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
            sdv_logo.getHierarchy().setPlaceholderImage(R.mipmap.ic_defaultavatar2_n);
            sdv_logo.setController(FrescoImageLoader.loadImage(Uri.parse(headimg), sdv_logo.getController(), itemSize, itemSize));
            tv_text1.setText(data.getUser().showName());

            // Selects the flipper's second child for the status text and hides the remark line,
            // clearing state left over from a recycled row.
            vf_text3.setDisplayedChild(1);
            tv_text3.setText("");
            tv_text2.setVisibility(View.GONE);

            if (data.getStatus() == null) {
                return;
            }

            if (data.getStatus() == 0) {
                tv_text3.setText("执行中");
                tv_text3.setTextColor(grayColor);
            } else if (data.getStatus() == 1) {
                tv_text3.setText("已同意");
                tv_text3.setTextColor(greenColor);
            } else if (data.getStatus() == 2) {
                tv_text3.setText("已拒绝");
                tv_text3.setTextColor(redColor);

                if (!TextUtils.isEmpty(data.getRemark())) {
                    tv_text2.setVisibility(View.VISIBLE);
                    tv_text2.setText(data.getRemark());
                }
            }
        }
    }

    /**
     * Binds program rows in both the carousel and rv_detail: a preview drawn from the XML parsed
     * in loadPublish, plus the program name. Both bottom rows of the item layout are hidden.
     */
    private class ProgramAdapter extends BaseRecyclerAdapter<ProgramData> {

        private int itemSize;

        public ProgramAdapter(Context context, int layoutResId, List<ProgramData> datas) {
            super(context, layoutResId, datas);

            itemSize = DisplayUtils.dp2px(context, 48);
        }

        @Override
        protected void convert(BaseViewHolder holder, ProgramData data, int position) {
            MaterialRippleLayout mrl_root = (MaterialRippleLayout) holder.getView(R.id.mrl_program_item);
            ProgramPreview pp_preview = (ProgramPreview) holder.getView(R.id.program_preview);
            TextView tv_title = (TextView) holder.getView(R.id.tv_program_name);
            LinearLayout ll_bottom1 = (LinearLayout) holder.getView(R.id.ll_program_bottom1);
            LinearLayout ll_bottom2 = (LinearLayout) holder.getView(R.id.ll_program_bottom2);

            // Only update_paper gives items the rounded white background, since only that type
            // shows them as carousel cards.
            if (msgType.equals("update_paper")) {
                mrl_root.setBackgroundResource(R.drawable.bg_white_corner2dp);
            }

            // Programs without a describe object pass a null preview to ProgramPreview; the
            // preview is drawn at 48dp square.
            pp_preview.showProgram(data.getProgrammeDescribe() == null ? null : data.getProgrammeDescribe().getPreviewContentXML(), itemSize, itemSize);
            tv_title.setText(data.getProgrammename());
            ll_bottom1.setVisibility(View.GONE);
            ll_bottom2.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the publish list: single devices, marked with type 1 in showPublish, get the device
     * icon, and any other or null type gets the group icon. A null or empty name is shown as blank
     * text.
     */
    private class GroupAdapter extends BaseRecyclerAdapter<DeviceGroup> {

        public GroupAdapter(Context context, int layoutResId, List<DeviceGroup> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, DeviceGroup data, int position) {
            MaterialRippleLayout mrl_root = (MaterialRippleLayout) holder.getView(R.id.mrl_settingview);
            SimpleDraweeView sdv_icon = (SimpleDraweeView) holder.getView(R.id.sdv_settingview_left);
            TextView tv_name = (TextView) holder.getView(R.id.tv_settingview_left);
            ImageView iv_arrow = (ImageView) holder.getView(R.id.iv_settingview_arrow);
            TextView tv_status = (TextView) holder.getView(R.id.tv_settingview_right);

            iv_arrow.setVisibility(View.GONE);
            mrl_root.setBackgroundResource(R.color.white);

            int iconId = data.getType() != null && data.getType() == 1 ? R.mipmap.ic_onmachine_n : R.mipmap.ic_machinegroup_n;
            sdv_icon.getHierarchy().setPlaceholderImage(iconId);

            tv_name.setTextColor(blackColor);
            tv_name.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        }
    }
}
