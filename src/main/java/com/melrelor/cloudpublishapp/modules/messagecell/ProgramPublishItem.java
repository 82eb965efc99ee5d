/*
 * Row for a program-publish result, which lists the published programs in a nested RecyclerView.
 * bindDetail sizes that list to hold every program and gives it a ProgramListAdapter. Each adapter
 * row draws a program preview thumbnail. If a program's preview XML has not been parsed yet,
 * buildPreviewTask parses it on an IO thread and stores it back on the program's
 * ProgrammeDescribe; the row then draws it on the main thread, so later binds reuse the parsed
 * result.
 */
package com.melrelor.cloudpublishapp.modules.messagecell;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgRespProgramPublish;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProgramPublishItem extends BaseMessageItem<MsgRespProgramPublish> {

    private RecyclerView recyclerView;
    private ProgramListAdapter programAdapter;
    /**
     * Height in pixels (72dp) given to each program row when sizing the nested list.
     */
    private int itemHeight;

    public ProgramPublishItem(Context context, View view) {
        super(context, view);

        itemHeight = DisplayUtils.dp2px(context, 72);
    }

    @Override
    protected void bindDetail(BaseViewHolder holder, MsgRespProgramPublish t, int position) {

        if (t.getTitle() != null) {
            titleView.setText(t.getTitle());
        }
        contentView.setVisibility(View.GONE);

        // With no program list, the nested RecyclerView is left as it was.
        if (t.getProgramDataList() == null)
            return;

        recyclerView = holder.getView(R.id.rv_msgcategory_adapter);

        // Padding and margins are cleared so the list spans the full card width.
        recyclerView.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Fixed total height: for example, 3 programs at 72dp each give 216dp, so the nested list
        // shows every row at once. This matches the setHasFixedSize call below.
        layoutParams.height = t.getProgramDataList().size() * itemHeight;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;

        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on each bind, over the message's own program list.
        programAdapter = new ProgramListAdapter(context, R.layout.adapter_program_dataitem, t.getProgramDataList());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(programAdapter);
    }

    @Override
    protected String getSummary(MsgRespProgramPublish t) {
        return t.getCmdRequestStr();
    }


    /**
     * Cold Observable, so nothing is parsed until it is subscribed. It stores the parsed preview
     * XML on the ProgrammeDescribe and emits true whether or not there was preview content to
     * parse.
     */
    private Observable<Boolean> buildPreviewTask(final ProgramData programData) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (programData.getProgrammeDescribe() != null && programData.getProgrammeDescribe().getPreviewcontent() != null) {
                    programData.getProgrammeDescribe().setPreviewContentXML(ProgramService.getInstance().parseProgramXml(programData.getProgrammeDescribe().getPreviewcontent()));
                }

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Adapter for the nested list. It is an inner class so that convert can call buildPreviewTask.
     */
    public class ProgramListAdapter extends BaseRecyclerAdapter<ProgramData> {

        /**
         * Thumbnail edge in pixels (48dp), used as both the width and the height of the preview.
         */
        private int thumbSize;

        public ProgramListAdapter(Context context, int layoutId, List<ProgramData> listDatas) {
            super(context, layoutId, listDatas);
            thumbSize = DisplayUtils.dp2px(context, 48);
        }

        @Override
        protected void convert(BaseViewHolder holder, final ProgramData programData, final int position) {
            final ProgramPreview preview = holder.getView(R.id.program_preview);
            TextView programNameView = holder.getView(R.id.tv_program_name);
            TextView playTimeView = holder.getView(R.id.tv_program_bottom1);
            TextView sizeView = holder.getView(R.id.tv_program_bottom2);

            SimpleDraweeView playTimeIconView = holder.getView(R.id.sdv_program_bottom1);
            SimpleDraweeView storageIconView = holder.getView(R.id.sdv_program_bottom2);

            ViewFlipper flipper = holder.getView(R.id.vf_program_right);

            if (programData.getProgrammeDescribe() != null) {
                // The preview was already parsed on an earlier bind, so it is drawn at once.
                if (programData.getProgrammeDescribe().getPreviewContentXML() != null) {
                    preview.showProgram(programData.getProgrammeDescribe().getPreviewContentXML(), thumbSize, thumbSize);
                }else {
                    // Parsing runs off the main thread and drawing runs on it. Errors are dropped,
                    // which leaves the preview as it was.
                    buildPreviewTask(programData)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    showPreview((Boolean) o);
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }

                                public void showPreview(Boolean isSuccess) {
                                    preview.showProgram(programData.getProgrammeDescribe().getPreviewContentXML(), thumbSize, thumbSize);
                                }
                            });
                }
            } else {
                // With no description, the preview is drawn with no content.
                preview.showProgram(null, thumbSize, thumbSize);
            }

            programNameView.setText(programData.getProgrammename());
            // The right-hand flipper is hidden for every row in this list.
            flipper.setVisibility(View.GONE);

            GenericDraweeHierarchy playTimeIconHierarchy = playTimeIconView.getHierarchy();
            playTimeIconHierarchy.setPlaceholderImage(R.mipmap.ic_time_n);

            GenericDraweeHierarchy storageIconHierarchy = storageIconView.getHierarchy();
            storageIconHierarchy.setPlaceholderImage(R.mipmap.ic_storage_n);

            // Play time is shown in seconds with an "s" suffix, so 15 gives "15s"; a missing value
            // gives "0s".
            if (programData.getPlaytime() != null) {
                playTimeView.setText(programData.getPlaytime() + "s");
            } else {
                playTimeView.setText("0s");
            }

            // A missing size shows the fixed text "0.0KB" instead of calling formatBytesAuto.
            if (programData.getMaterialtotalsize() != null) {
                sizeView.setText(FormatUtils.formatBytesAuto(programData.getMaterialtotalsize()));
            } else {
                sizeView.setText("0.0KB");
            }
        }
    }
}
