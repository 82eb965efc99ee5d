/*
 * Lists message categories, and each row shows the category's icon, title, a preview of its newest
 * message and a new-message marker. Categories and their latest messages come from MessageManager.
 * A fetch runs when the view is ready and on every pull-to-refresh, and messageListener redraws
 * the single row at the position the manager reports. Tapping a row opens that category's message
 * screen. If the category's newest message had status 0, the tap also stores it with status 1 and
 * redraws the row.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.MessageCategoryActivity;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.modules.message.MessageCategory;
import com.melrelor.cloudpublishapp.modules.message.MessageManager;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MessageFragment extends BaseFragment {

    //message category的adapter
    private MessageAdapter messageAdapter;

    @BindView( R.id.srl_message )
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView( R.id.rv_message )
    RecyclerView rv_message;

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // The recycler is set up before the fetch starts, so the adapter already exists when
        // messageListener reports positions. Without that order, the null check would skip those
        // updates.
        setupRecycler();
        //拉取消息
        subscription = MessageManager.getInstance().fetchNewestMessages(messageListener);
    }

    /**
     * The spinner stops right away, not when the fetch finishes, and results arrive through
     * messageListener.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //拉取消息
            subscription = MessageManager.getInstance().fetchNewestMessages(messageListener);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    private void setupRecycler() {
        // The adapter holds MessageManager's category list, and row positions also serve as
        // indexes for getLatestMessage.
        messageAdapter = new MessageAdapter(getContext(), R.layout.adapter_message_list, MessageManager.getInstance().getCategories());
        rv_message.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_message.addItemDecoration(new DividerItemDecoration(1, true));
        rv_message.setHasFixedSize(true);
        rv_message.setAdapter(messageAdapter);
        ItemClickHelper itemClickHelper = new ItemClickHelper(getContext(), rv_message);
        itemClickHelper.setOnItemClickListener(itemClickListener);
    }

    /**
     * Each row update is posted to the UI thread before the adapter is touched, and fetch errors
     * are ignored.
     */
    MessageManager.Listener messageListener = new MessageManager.Listener() {
        @Override
        public void onResult(final int position) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("MessageFragment", "onNewMessage, position = " + position);
                    if (messageAdapter != null) {
                        messageAdapter.notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public void onError(String msg) {

        }
    };

    ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int pos, View itemView) {
            HMessage last = MessageManager.getInstance().getLatestMessage(pos);
            // Status 0 is the same rule the row uses to show its new marker. The screen receives 0
            // when the newest message has status 0, and 1 otherwise, including when there is no
            // message.
            Integer readStatus = -1;
            if (last != null && last.getStatus() != null && last.getStatus().intValue() == 0) {
                readStatus = 0;
            } else {
                readStatus = 1;
            }
            Intent intent = new Intent(getActivity(), MessageCategoryActivity.class);
            intent.putExtra("title", messageAdapter.getItem(pos).getTitle());
            intent.putExtra("msgtypes", messageAdapter.getItem(pos).getMsgTypes());
            intent.putExtra("readStatus", readStatus);
            startActivity(intent);


            // readStatus was computed before this change, so the opened screen still receives 0.
            // Only the newest message is updated, and insertOrReplace writes it back to the
            // database.
            if (last != null && last.getStatus() != null && last.getStatus().intValue() == 0) {
                last.setStatus(1);
                GreenDaoManager.getInstance().getDaoSession().getHMessageDao().insertOrReplace(last);

                if (messageAdapter != null) {
                    messageAdapter.notifyItemChanged(pos);
                }
            }

        }
    };

    public class MessageAdapter extends BaseRecyclerAdapter<MessageCategory> {
        public MessageAdapter(Context context, int layoutId, List<MessageCategory> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageCategory item, int position) {
            SimpleDraweeView sdv_icon = holder.getView(R.id.sdv_message_list_icon);
            TextView tv_title = holder.getView(R.id.tv_message_list_title);
            TextView tv_content = holder.getView(R.id.tv_message_list_content);
            ImageView iv_new = holder.getView(R.id.iv_message_new);
            sdv_icon.getHierarchy().setPlaceholderImage(item.getIconRes());
            tv_title.setText(item.getTitle());

            // The preview and the marker come from the newest message at this position, and a null
            // message hides the marker.
            HMessage msg = MessageManager.getInstance().getLatestMessage(position);
            tv_content.setText(MessageManager.getInstance().getPreview(msg));

            boolean isNew = msg != null && msg.getStatus() != null && msg.getStatus() == 0;
            iv_new.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
    }
}
