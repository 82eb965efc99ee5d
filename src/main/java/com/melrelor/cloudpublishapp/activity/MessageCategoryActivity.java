/*
 * Shows a paged, pull-to-refresh list of the user's messages for the message types given in the
 * launching intent, with a different row holder for each message type. onCreate and onNewIntent
 * read the intent extras and call loadMessages, which fetches one page through MessageApi. Page 1
 * replaces the adapter's data, and later pages are appended when the list is scrolled to its last
 * row. The fields pageIndex, loading and noMoreData are shared by the refresh listener, the scroll
 * listener and the load callback: they keep those two listeners from starting a request while one
 * is pending, and they stop paging after a short or empty page. A local broadcast receiver,
 * registered in onStart and removed in onDestroy, updates one row's approval state in place.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.MessageProgramReview;
import com.melrelor.cloudpublishapp.modules.message.holder.*;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.message.MessageManager;
import com.melrelor.cloudpublishapp.modules.message.MessageType;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.List;

/**
 * 消息分类页面
 */

public class MessageCategoryActivity extends BaseActivity {

    @BindView(R.id.srl_message_category)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_message_category)
    RecyclerView rv_message;

    /**
     * Read from the launching intent. msgTypes must be non-null, because loadMessages strips its
     * first and last character before every request. readStatus is null when the intent has no
     * readStatus extra.
     */
    private String title;
    private String msgTypes;
    private Integer readStatus;


    private MessageCategoryAdapter adapter;

    /**
     * Next page to request, counted from 1. It is reset to 1 on refresh and on a new intent, and
     * it advances only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * loading is true while a request from loadMessages is pending. noMoreData is set once a page
     * comes back empty or shorter than pageSize, and it blocks scroll-triggered loads until a
     * reset.
     */
    private boolean loading = false;
    private boolean noMoreData = false;

    /**
     * The spinner is hidden at once, and a pull made while a request is pending is dropped.
     * Otherwise paging restarts at page 1 without the full-screen loading state, so the result
     * replaces the list through setData.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(false);
            if(loading) {
                return;
            }

            pageIndex = 1;
            noMoreData = false;
            loadMessages(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category);

        title = getIntent().getStringExtra("title");
        msgTypes = getIntent().getStringExtra("msgtypes");
        // -1 is the default when the extra is missing, and it is turned into null before being
        // passed to getUserMessages.
        readStatus = getIntent().getIntExtra("readStatus", -1);
        if(readStatus == -1) {
            readStatus = null;
        }

        setToolbarTitle(title);

        swipeRefreshLayout.setColorSchemeResources(R.color.yellow1);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        rv_message.addOnScrollListener(scrollListener);

        initRecyclerView();

        // The first load shows the loading layout, so an empty or failed first page replaces that
        // layout with an empty view.
        loadMessages(true);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d("lwl", "MessageCategoryActivity, onNewIntent");

        // setIntent makes later getIntent calls see the new extras. Only title and msgtypes are
        // read again, so readStatus keeps the value set in onCreate.
        setIntent(intent);

        title = getIntent().getStringExtra("title");
        msgTypes = getIntent().getStringExtra("msgtypes");
        setToolbarTitle(title);

        pageIndex = 1;
        noMoreData = false;

        // Jumps back to the top because page 1 will replace the list; any exception from scrolling
        // is ignored.
        try {
            rv_message.scrollToPosition(0);
        } catch (Exception e) {}

        loadMessages(true);
    }

    private void initRecyclerView() {
        // Starts with no data; loadMessages fills it later through setData and addAll.
        adapter = new MessageCategoryAdapter(this, null);
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        rv_message.setAdapter(adapter);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean scrolledDown = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolledDown = dy > 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {// 滑动停止
                // findLastVisibleItemPosition counts from 0, so adding one gives the number of
                // rows up to the last visible one. With 10 rows and row 9 visible, 9 + 1 equals
                // getItemCount, and the next page is then loaded without the full-screen loading
                // state.
                lastItem += 1;
                if(lastItem == adapter.getItemCount() && !loading && !noMoreData) {
                    Log.d("newMessage", "pageIndex=" + pageIndex);
                    loadMessages(false);
                }
            }
        }
    };

    /**
     * Requests page pageIndex of pageSize messages for the stored msgTypes and readStatus.
     * msgTypes is sent without its first and last character, so a 5-character value sends only its
     * middle 3. The subscription is kept in the subscription field. showLoading decides whether
     * the loading layout shows progress, the empty state and errors.
     */
    private void loadMessages(final boolean showLoading) {
        // Set before the request so the scroll and refresh callbacks skip starting a second one.
        loading = true;
        if(showLoading) {
            loadingLayout.showLoading();
        }
        subscription = ApiClient.create(MessageApi.class)
                .getUserMessages(
                        this.msgTypes.substring(1, this.msgTypes.length() - 1),
                        pageIndex,
                        pageSize,
                        readStatus)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<List<HMessage>>() {
                    @Override
                    public void onNext(List<HMessage> messages) {
                        handleMessages(messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets a later scroll or refresh retry. pageIndex is
                        // unchanged, so the same page is requested again. A failed first load
                        // shows the error in place of the loading state.
                        loading = false;
                        if(showLoading) {
                            loadingLayout.showEmpty("res://com.melrelor.cloudpublishapp/2131558483", e.getMessage(), null);
                        }
                    }

                    // Runs for the list the request emits. It clears loading first, then treats an
                    // empty page separately from a non-empty one.
                    public void handleMessages(final List<HMessage> list) {
                        loading = false;
                        if(list == null || list.size() == 0) {
                            // An empty page always ends paging, whichever page number it was.
                            noMoreData = true;
                            if(showLoading) {
                                loadingLayout.showEmpty(
                                        "res://com.melrelor.cloudpublishapp/2131558480",
                                        "暂无此类消息",
                                        null);
                            } else {
                                // pageIndex > 1 means earlier pages are already shown, so this is
                                // the end of the list. An empty page 1 during a refresh silently
                                // clears the messages shown before.
                                if(pageIndex > 1) {
                                    ToastUtils.show("没有更多消息");
                                } else {
                                    adapter.setData(list);
                                }
                            }

                            return;
                        }

                        if(showLoading) {
                            loadingLayout.showContent();
                        }

                        // A short page is the last one. With pageSize 10, a page of 7 is still
                        // shown, but it sets noMoreData, so scrolling to the end requests nothing
                        // more.
                        if(list.size() < pageSize) {
                            noMoreData = true;
                        }

                        // Page 1 replaces whatever is listed, whether it comes from the first
                        // load, a refresh or a new intent; later pages are appended.
                        if(1 == pageIndex) {
                            adapter.setData(list);
                        }
                        else {
                            adapter.addAll(list);
                        }

                        // Advanced only after data has arrived, so the next scroll asks for the
                        // following page.
                        pageIndex++;
                    }
                });
    }

    /**
     * Listens for three local broadcast actions inside this app's process; each broadcast carries
     * the adapter position of the row it changes.
     */
    private void registerApproveReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MessageCategoryActivity.ACTION_APPROVE_RESULT);
        intentFilter.addAction(MessageCategoryActivity.ACTION_ORDER3_PROCESS);
        intentFilter.addAction(MessageCategoryActivity.ACTION_CHANGE_AD_APPROVE_RESULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                approveReceiver,
                intentFilter);
    }

    public static final String  ACTION_APPROVE_RESULT = "com.melrelor.cloundpublishapp.operate.msg.approve.result";// 审核的广播
    public static final String  ACTION_CHANGE_AD_APPROVE_RESULT = "com.melrelor.cloundpublishapp.operate.msg.approve.changead.result";
    public static final String  ACTION_ORDER3_PROCESS = "com.melrelor.cloundpublishapp.operate.msg.order3.process";
    /**
     * Each action updates the HMessage at the given adapter position in place, then calls
     * notifyItemChanged so only that row is redrawn. If the position extra is missing, or the
     * status extra for either approval action, the receiver returns without changes, because both
     * extras default to -1.
     */
    BroadcastReceiver approveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_APPROVE_RESULT)) {
                int position = intent.getIntExtra("position", -1);
                if(position == -1) {
                    return;
                }
                int approveStatus = intent.getIntExtra("status", -1);
                if(approveStatus == -1) {
                    return;
                }
                String remark = intent.getStringExtra("remark");
                String modifieddtm = intent.getStringExtra("modifieddtm");
                HMessage message = (HMessage) adapter.getItem(position);
                if(message.getMessageApproveList() == null) {
                    return;
                }
                // Only the review entry whose userid, compared as a string, equals the current
                // user's id is changed; remark and modifieddtm overwrite it only when they were
                // sent. The loop stops at the first match, and if nothing matches the row is still
                // redrawn unchanged.
                for(MessageProgramReview messageProgramReview : message.getMessageApproveList()) {
                    if(!UserManager.getInstance().getUserId().equals(String.valueOf(messageProgramReview.getUserid()))) {
                        continue;
                    }

                    messageProgramReview.setStatus(approveStatus);
                    if(remark != null) {
                        messageProgramReview.setRemark(remark);
                    }
                    if(modifieddtm != null) {
                        messageProgramReview.setModifieddtm(modifieddtm);
                    }
                    break;
                }
                // set puts the same object back at its position, and notifyItemChanged makes the
                // RecyclerView rebind that row so the new status is drawn.
                adapter.getData().set(position, message);

                adapter.notifyItemChanged(position);
            }
            else if(intent.getAction().equals(ACTION_CHANGE_AD_APPROVE_RESULT)) {
                int position = intent.getIntExtra("position", -1);
                if(position == -1) {
                    return;
                }
                int approveStatus = intent.getIntExtra("status", -1);
                if(approveStatus == -1) {
                    return;
                }
                String remark = intent.getStringExtra("remark");
                String modifieddtm = intent.getStringExtra("modifieddtm");

                HMessage message = (HMessage) adapter.getItem(position);
                // This action changes the message's own approval status, not a per-user review
                // entry.
                message.setApprovalstatus(approveStatus);
                adapter.getData().set(position, message);
                adapter.notifyItemChanged(position);
            }
            else if(intent.getAction().equals(ACTION_ORDER3_PROCESS)) {
                int position = intent.getIntExtra("position", -1);
                if(position == -1) {
                    return;
                }
                HMessage message = (HMessage) adapter.getItem(position);
                // This action carries no status extra; the message's approval status is set to 1.
                message.setApprovalstatus(1);
                adapter.getData().set(position, message);
                adapter.notifyItemChanged(position);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start; the matching unregister is in onDestroy.
        registerApproveReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(approveReceiver);
    }

    /**
     * View-type ids. getItemViewType returns MessageType.getTarget values, and createMessageHolder
     * matches them against these constants; each of the 23 has a branch there.
     */
    public static int VIEW_TYPE_SOFTWARE_UPGRADE_MSG = 1;
    public static int VIEW_TYPE_SYSTEM_UPGRADE_MSG = 2;
    public static int VIEW_TYPE_AUTHORIZATION_FRIEND = 3;
    public static int VIEW_TYPE_UPDATE_PAPER = 4;
    public static int VIEW_TYPE_PROGRAMME_INVALID = 5;
    public static int VIEW_TYPE_PROGRAMME_SEND_CHECK = 6;
    public static int VIEW_TYPE_PROGRAMME_UPDATE_SEND_CHECK = 7;
    public static int VIEW_TYPE_MATERIAL = 8;
    public static int VIEW_TYPE_SET_ACTIVATE_TIME = 9;
    public static int VIEW_TYPE_SELECTED_POINT_APP = 10;
    public static int VIEW_TYPE_SELECTED_POINT_WEB = 11;
    public static int VIEW_TYPE_ORDER = 12;
    public static int VIEW_TYPE_ORDER_SETTLEMENT = 13;
    public static int VIEW_TYPE_TAOPING_SEND_CHECK = 14;
    public static int VIEW_TYPE_CHANGE_SEND_CHECK = 15;
    public static int VIEW_TYPE_DEVICE_CHECK = 16;
    public static int VIEW_TYPE_ALARM_PHONE = 17;
    public static int VIEW_TYPE_RESTART = 18;
    public static int VIEW_TYPE_USER_SET_BATCH = 19;
    public static int VIEW_TYPE_LOCK_DEVICE = 20;
    public static int VIEW_TYPE_SOFTWARE_UPGRADE = 21;
    public static int VIEW_TYPE_SYSTEM_UPGRADE = 22;
    public static int VIEW_TYPE_OVER_THRESHOLD = 23;

    /**
     * Adapter over HMessage items whose view type comes from the MessageType registered for each
     * item's msgtype. Every row inflates the same adapter_msgcategory_normal layout, and the
     * holder class chosen for the view type does the type-specific binding.
     */
    public class MessageCategoryAdapter extends BaseRecyclerAdapter {

        private LayoutInflater inflater;

        public MessageCategoryAdapter(Context context, List<HMessage> data) {
            super(context, data);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Looks up the MessageType for the item's msgtype through MessageManager and uses its
            // target as the view type.
            MessageType messageType = MessageManager.getInstance().getMessageType(((HMessage) getItem(position)).getMsgtype());
            if(messageType != null) {
                return messageType.getTarget();
            }

            Log.d("lwl", "msgtype异常, msgtype = " + ((HMessage) getItem(position)).getMsgtype());
            // No branch in createMessageHolder handles 32, so items with an unknown msgtype get the
            // plain BaseViewHolder.
            return 32;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Only holders that are BaseMessageHolder instances get bindView; any other holder is left
         * as it was inflated.
         */
        protected void convert(BaseViewHolder holder, final HMessage data, int position) {
            if(holder instanceof BaseMessageHolder)/*判断ViewHolder来源*/{
                BaseMessageHolder vh = (BaseMessageHolder) holder;
                vh.bindView(holder, data, position);
            }
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object data, int position) {
            convert(viewHolder, (HMessage) data, position);
        }

        /**
         * Maps each view type to its holder class, all using the same normal layout. Types 6 and 7
         * share ProgramReviewHolder. Type 9 and any unmatched type, including the 32 returned by
         * getItemViewType, get a plain BaseViewHolder.
         */
        private BaseViewHolder createMessageHolder(ViewGroup parent, int viewType) {
            if(viewType == VIEW_TYPE_SOFTWARE_UPGRADE_MSG) {
                return new UpgradeSoftwareHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_SYSTEM_UPGRADE_MSG) {
                return new UpgradeSystemHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_AUTHORIZATION_FRIEND) {
                return new TextMessageHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_UPDATE_PAPER) {
                return new PaperUpdateHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_PROGRAMME_INVALID) {
                return new ProgramInvalidHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_SOFTWARE_UPGRADE) {
                return new UpgradeSoftwareStatusHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_SYSTEM_UPGRADE) {
                return new UpgradeSystemStatusHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_PROGRAMME_SEND_CHECK) {
                return new ProgramReviewHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_PROGRAMME_UPDATE_SEND_CHECK) {
                return new ProgramReviewHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_MATERIAL) {
                return new ReviewMaterialHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_SET_ACTIVATE_TIME) {
                return new BaseViewHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_SELECTED_POINT_APP) {
                return new PointAppHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_SELECTED_POINT_WEB) {
                return new PointWebHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_ORDER) {
                return new OrderAdHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_ORDER_SETTLEMENT) {
                return new OrderSettlementHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_TAOPING_SEND_CHECK) {
                return new TaoPingReviewHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_CHANGE_SEND_CHECK) {
                return new AdReviewHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_DEVICE_CHECK) {
                return new DeviceCheckHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_OVER_THRESHOLD) {
                return new ThresholdHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_ALARM_PHONE) {
                return new PhoneAlarmHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_RESTART) {
                return new RestartHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_USER_SET_BATCH) {
                return new BatchSetHolder(context, createNormalView(parent));
            }
            else if(viewType == VIEW_TYPE_LOCK_DEVICE) {
                return new DeviceLockHolder(context, createNormalView(parent));
            }

            return new BaseViewHolder(context, createNormalView(parent));
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            return createMessageHolder(parent, viewType);
        }

        private View createNormalView(ViewGroup parent) {
            // attachToRoot is false: parent only supplies layout params, and the RecyclerView adds
            // the view itself.
            return inflater.inflate(
                    R.layout.adapter_msgcategory_normal,
                    parent,
                    false);
        }

        private View createView(ViewGroup parent, int resId) {
            return inflater.inflate(resId, parent, false);
        }
    }
}
