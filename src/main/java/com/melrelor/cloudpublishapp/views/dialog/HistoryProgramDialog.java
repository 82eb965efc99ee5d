/*
 * Shows a bottom-anchored list of history statistics entries, each with an optional program
 * thumbnail, a name, a share button and a delete button. The caller passes the list and a
 * HistoryListener through setData before showing, and onCreateDialog then builds the window and
 * binds the list. Tapping an entry marks it selected, closes the dialog and reports it. Share
 * closes the dialog and passes the entry's id and name on. Delete asks the server to remove the
 * group and, on success, removes the row locally. selectedIndex is shared by the dialog and its
 * adapter, which uses it to colour the selected name.
 */
package com.melrelor.cloudpublishapp.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.statistics.HistoryStatistics;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.StatisticsApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;

import java.util.List;

public class HistoryProgramDialog extends DialogFragment {
    /**
     * This is the list object given to setData itself, so a successful delete also removes the
     * entry from the caller's list.
     */
    private List<HistoryStatistics> histories;
    private HistoryListener listener;
    /**
     * Index of the highlighted entry; setData resets it to 0, so the first entry starts out
     * selected.
     */
    private int selectedIndex;

    private RecyclerView historyList;
    private MaterialRippleLayout cancelLayout;
    private HistoryAdapter historyAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomFragmentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_statics_history_program);
        dialog.setCanceledOnTouchOutside(true);

        cancelLayout = dialog.findViewById(R.id.mrl_dialog_cancle);
        historyList = dialog.findViewById(R.id.rv_statics_history_program);

        initList();

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryProgramDialog.this.dismiss();
            }
        });

        // Pins the dialog to the bottom edge at full screen width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        return dialog;
    }

    private void initList() {
        // The adapter receives the histories list set by setData, so setData must run before the
        // dialog is created.
        historyAdapter = new HistoryAdapter(getContext(),
                R.layout.adapter_dialog_history_program, histories);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        // A 12 dp gap between rows, converted to pixels for this screen.
        historyList.addItemDecoration(new DividerItemDecoration(
                DisplayUtils.dp2px(getContext(), 12), false));
        historyList.setHasFixedSize(true);
        historyList.setAdapter(historyAdapter);
    }

    public HistoryProgramDialog setData(List<HistoryStatistics> histories, HistoryListener listener) {
        this.listener = listener;
        this.histories = histories;
        selectedIndex = 0;

        return this;
    }

    /**
     * Tapping the entry that is already selected only closes the dialog, with no callback.
     * Otherwise the old and new rows are both redrawn so their name colours swap, then the dialog
     * closes and the new entry is reported. For example, with selectedIndex 0 and a tap on row 2,
     * rows 0 and 2 redraw and entry 2 goes to the listener.
     */
    private void selectItem(int position) {
        if (position == selectedIndex) {
            dismiss();
            return;
        }

        int oldIndex = selectedIndex;
        selectedIndex = position;
        if (oldIndex > -1) {
            historyAdapter.notifyItemChanged(oldIndex);
        }
        historyAdapter.notifyItemChanged(selectedIndex);
        dismiss();

        if (listener != null) {
            listener.onHistorySelected(historyAdapter.getItem(selectedIndex));
        }
    }

    /**
     * The server delete runs first, and local state changes only in onNext; a failed request
     * leaves the list as it was and only shows the error message.
     */
    private void deleteHistory(Long statisticsGroupId, final int position) {
        ApiClient.create(StatisticsApi.class).deleteStatisticsGroup(statisticsGroupId)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        ToastUtils.show("删除成功");
                        histories.remove(position);
                        // Pairs with the remove above so the RecyclerView drops exactly that row.
                        historyAdapter.notifyItemRemoved(position);
                        if (listener != null) {
                            // The listener learns whether the selected entry was deleted before
                            // selectedIndex is adjusted, so the comparison uses the old index.
                            listener.onHistoryDeleted(position == selectedIndex);
                        }
                        // Keeps selectedIndex on the same entry. With 3 selected, deleting row 1
                        // moves it to 2 and deleting row 5 leaves it at 3. Deleting row 3 itself
                        // falls back to 0.
                        if (position == selectedIndex) {
                            selectedIndex = 0;
                        } else if (position < selectedIndex) {
                            selectedIndex--;
                        }
                        HistoryProgramDialog.this.dismiss();
                    }
                });
    }

    /**
     * Binds each entry's thumbnail, name and buttons; the name uses the primary colour when its
     * position equals selectedIndex and grey otherwise.
     */
    private class HistoryAdapter extends BaseRecyclerAdapter<HistoryStatistics> {
        private int selectedTextColor;
        private int normalTextColor;
        private int thumbSize;

        public HistoryAdapter(Context context, int layoutResId, List<HistoryStatistics> data) {
            super(context, layoutResId, data);
            // Thumbnail side of 48 dp in pixels, used as both width and height of the preview.
            this.thumbSize = DisplayUtils.dp2px(context, 48);
            this.normalTextColor = 0xFF808080;
            this.selectedTextColor = ContextCompat.getColor(context, R.color.colorPrimary);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, final HistoryStatistics item, final int position) {
            ProgramPreview previewView = viewHolder.getView(R.id.program_preview);
            TextView textView = viewHolder.getView(R.id.tv_dialog_history_program_name);
            MaterialRippleLayout layout = viewHolder.getView(R.id.mrl_item);
            MaterialRippleLayout delRipple = viewHolder.getView(R.id.mrl_dialog_history_program_del);
            MaterialRippleLayout shareRipple = viewHolder.getView(R.id.mrl_dialog_history_program_share);

            // A preview shows only when the entry has both a programme id and preview content;
            // otherwise the view is removed from the layout.
            if (item.getProgrammeid() != null && item.getPreviewContent() != null) {
                // The program XML is parsed once and stored on the entry, so later binds of the
                // same row reuse it.
                if (item.getPreviewContentXML() == null) {
                    item.setPreviewContentXML(ProgramService.getInstance().parseProgramXml(item.getPreviewContent()));
                }
                previewView.showProgram(item.getPreviewContentXML(), thumbSize, thumbSize);
                previewView.setVisibility(View.VISIBLE);
            } else {
                previewView.setVisibility(View.GONE);
            }
            textView.setText(item.getName());
            textView.setTextColor(selectedIndex == position ? selectedTextColor : normalTextColor);

            // Listeners are set again on each bind so they capture this row's item and position.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
            shareRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryProgramDialog.this.dismiss();
                    if (listener != null) {
                        listener.onShareRequested(item.getId(), item.getName());
                    }
                }
            });
            delRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteHistory(item.getId(), position);
                }
            });
        }
    }

    public interface HistoryListener {
        void onHistorySelected(HistoryStatistics history);

        void onShareRequested(Long statisticsGroupId, String programName);

        void onHistoryDeleted(boolean selectedDeleted);
    }
}
