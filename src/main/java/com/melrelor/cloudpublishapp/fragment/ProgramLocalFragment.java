/*
 * Lists the programmes that ProgramService loads from local storage, lets the user toggle a
 * checked state on each row, and gives the host the selection and a way to remove programmes.
 * checkedItems maps adapter position to checked state, and idToPosition maps programme id to
 * position. recordPositions fills both on each successful load, and removePrograms updates them
 * together with the adapter data. Pull-to-refresh reloads without the loading overlay, then tells
 * a ProgramActivity host whether any data exists.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.ProgramActivity;
import com.melrelor.cloudpublishapp.base.BaseFragment;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.upgrade.ProgramService;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramLocalFragment extends BaseFragment {
    @BindView(R.id.srl_program_fm)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_program_fm)
    RecyclerView rv_program;

    private ProgramLocalAdapter adapter;
    /**
     * Checked state by adapter position; convert reads it to set each row's CheckBox.
     */
    private SparseBooleanArray checkedItems;
    private Map<Long, Integer> idToPosition;
    /**
     * Running count of checked rows, kept by checkListener; getSelectedPrograms returns null when
     * it is 0.
     */
    private int checkedCount = 0;
    private boolean hasData = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        setupRecycler();

        loadPrograms(true);
    }

    private void setupRecycler() {
        // The adapter starts with null data and is filled by setData after a non-empty load.
        adapter = new ProgramLocalAdapter(getContext(), R.layout.adapter_program_dataitem, null);
        rv_program.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_program.setHasFixedSize(true);
        rv_program.setAdapter(adapter);

        // A row tap toggles the row's checked state through checkListener.
        new ItemClickHelper(getContext(), rv_program)
                .setOnItemClickListener(checkListener);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadPrograms(false);
            // The spinner is hidden right after the load starts, not when it ends.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    private void recordPositions(List<ProgramData> programs) {
        if (checkedItems == null) {
            checkedItems = new SparseBooleanArray();
        }
        if (idToPosition == null) {
            idToPosition = new HashMap<>();
        }

        // Each index from 0 to size-1 is reset to unchecked, and each id maps to its index; for
        // example, programmes [id 7, id 9] give 7→0 and 9→1.
        for (int i = 0; i < programs.size(); i++) {
            checkedItems.put(i, false);
            idToPosition.put(programs.get(i).getId(), i);
        }
    }

    private void loadPrograms(final boolean showLoading) {
        if (showLoading) {
            loadingLayout.showLoading();
        }

        subscription = ProgramService.getInstance().loadPrograms(new ProgramService.ListCallback() {
            @Override
            public void onFail(String error) {
                ToastUtils.show(error);
            }

            @Override
            public void onLoaded(List<ProgramData> programs) {
                // For a non-empty list, positions are recorded before the adapter gets the data.
                // For an empty or null list, only the first load (showLoading true) switches to
                // the empty view.
                if (programs != null && programs.size() != 0) {
                    recordPositions(programs);
                    adapter.setData(programs);

                    if (showLoading) {
                        loadingLayout.showContent();
                    }
                } else {
                    if (showLoading) {
                        loadingLayout.showEmpty(
                                "res://com.melrelor.cloudpublishapp/2131558483",
                                "本地没有节目,赶紧去下载吧", null);
                    }
                }

                hasData = (programs != null && programs.size() > 0);

                // Only refreshes notify the ProgramActivity host.
                if (!showLoading) {
                    if (getActivity() instanceof ProgramActivity)
                        ((ProgramActivity) getActivity()).updateOperVisibility(hasData);
                }
            }
        });
    }

    ItemClickHelper.OnItemClickListener checkListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // SparseBooleanArray.get returns false for a missing key, so the first tap on a row
            // checks it; the count then changes by one according to the new state.
            checkedItems.put(position, !checkedItems.get(position));
            adapter.notifyItemChanged(position);
            checkedCount = checkedItems.get(position) ? checkedCount + 1 : checkedCount - 1;
        }
    };

    public boolean hasData() {
        return hasData;
    }

    public void refresh() {
        loadPrograms(true);
    }

    /**
     * Returns new ProgramData objects that carry only the id of each checked row, in list order,
     * or null when checkedCount is 0.
     */
    public ArrayList<ProgramData> getSelectedPrograms() {
        if (checkedCount == 0)
            return null;

        ArrayList<ProgramData> programs = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (checkedItems.get(i)) {
                ProgramData program = new ProgramData();
                program.setId(adapter.getItem(i).getId());
                programs.add(program);
            }
        }

        return programs;
    }

    public void removePrograms(List<ProgramData> removePrograms) {
        // The list is walked from its end, and each position comes from idToPosition as it was
        // before this call; positions outside 0 to itemCount-1 are skipped.
        for (int i = removePrograms.size() - 1; i > -1; i--) {
            int position = idToPosition.get(removePrograms.get(i).getId());
            if (position > -1 && position < adapter.getItemCount()) {
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
                // The removed position's checked flag is cleared.
                checkedItems.put(position, false);
            }
        }

        // When no rows remain, the empty view is shown and a ProgramActivity host is told that
        // there is no data.
        if (adapter.getItemCount() == 0) {
            hasData = false;
            loadingLayout.showEmpty(
                    "res://com.melrelor.cloudpublishapp/2131558483",
                    "本地没有节目,赶紧去下载吧", null);
            if (getActivity() instanceof ProgramActivity)
                ((ProgramActivity) getActivity()).updateOperVisibility(hasData);
        } else {
            // Re-index the remaining items
            for (int i = 0; i < adapter.getData().size(); i++)
                idToPosition.put(adapter.getData().get(i).getId(), i);
        }
    }

    /**
     * Single-level adapter that shows each local programme with its preview, name, playtime, size
     * and a checkbox.
     */
    public class ProgramLocalAdapter extends BaseRecyclerAdapter<ProgramData> {
        private int imageSize;

        public ProgramLocalAdapter(Context context, int layoutResId, List<ProgramData> data) {
            super(context, layoutResId, data);
            // 48dp in pixels, computed once and used as the preview's width and height.
            imageSize = DisplayUtils.dp2px(context, 48);
        }

        @Override
        protected void convert(BaseViewHolder holder, ProgramData data, int position) {
            ProgramPreview preview = holder.getView(R.id.program_preview);
            TextView nameView = holder.getView(R.id.tv_program_name);
            TextView playtimeView = holder.getView(R.id.tv_program_bottom1);
            TextView sizeView = holder.getView(R.id.tv_program_bottom2);
            SimpleDraweeView timeIcon = holder.getView(R.id.sdv_program_bottom1);
            SimpleDraweeView storageIcon = holder.getView(R.id.sdv_program_bottom2);
            ViewFlipper flipper = holder.getView(R.id.vf_program_right);
            CheckBox box = holder.getView(R.id.checkbox_program);

            preview.showProgram(data.getProgrammeDescribe() != null ? data.getProgrammeDescribe().getPreviewContentXML() : null, imageSize, imageSize);
            nameView.setText(data.getProgrammename());
            // The right-hand flipper that holds the checkbox is made visible for every row of this
            // list.
            flipper.setVisibility(View.VISIBLE);
            // The checkbox mirrors checkedItems for this position, so a rebind after
            // notifyItemChanged shows the toggled state.
            box.setChecked(checkedItems.get(position));

            timeIcon.getHierarchy().setPlaceholderImage(R.mipmap.ic_time_n);
            storageIcon.getHierarchy().setPlaceholderImage(R.mipmap.ic_storage_n);

            if (data.getPlaytime() != null) {
                playtimeView.setText(data.getPlaytime() + "");
            } else {
                playtimeView.setText("");
            }

            if (data.getMaterialtotalsize() != null) {
                sizeView.setText(FormatUtils.formatBytesAuto(data.getMaterialtotalsize()));
            } else {
                sizeView.setText("");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_program;
    }
}
