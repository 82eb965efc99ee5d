/*
 * Shows a paged, pull-to-refresh list of programs the user can pick from, either one at a time or
 * several with check boxes, as chosen by the "isSingle" argument. loadPrograms sends pageIndex and
 * pageSize and parses each program's preview XML before the results reach the main thread. It then
 * replaces the list for page 1, or appends to it, and advances pageIndex. Scrolling to the last
 * row loads the next page, and a swipe starts again at page 1. Multi-select state lives in
 * checkedItems and positionById, keyed by adapter position, and the getChecked methods read it
 * back; single-select keeps one selectedPosition. Inside ProgramActivity, rows already stored in
 * the local database show as downloaded and ignore taps.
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
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.ProgramApi;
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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProgramFragment extends BaseFragment {

    @BindView(R.id.rv_program_fm)
    RecyclerView rv_program;

    @BindView(R.id.srl_program_fm)
    SwipeRefreshLayout swipeRefreshLayout;

    private ProgramAdapter adapter;

    /**
     * The next page to request. It starts at 1 and advances only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set while a request runs, so the scroll listener does not start a second one.
     */
    private boolean isLoading = false;
    /**
     * Updated only by loads that show the loading page inside ProgramActivity.
     */
    private boolean hasMore = false;
    private boolean singleMode = false;
    /**
     * Reused across loads; only the two paging keys are rewritten each time.
     */
    private Map<String,String> requestParams;

    // multi select
    private SparseBooleanArray checkedItems;
    /**
     * Maps a program id to its row position, so uncheckPrograms can find rows by id.
     */
    private Map<Long, Integer> positionById;
    /**
     * The number of true entries in checkedItems; both getChecked methods return null while it is
     * zero.
     */
    private int checkedCount = 0;
    // single select
    private int selectedPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_program;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            // Defaults to multi-select when the argument is absent.
            singleMode = getArguments().getBoolean("isSingle",false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

         /*
        设置刷新时动画的颜色，可以设置4个
         */
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        rv_program.addOnScrollListener(scrollListener);

        initRecyclerView();
        loadPrograms(true);
    }

    private void initRecyclerView(){
        adapter = new ProgramAdapter(getContext(), R.layout.adapter_program_dataitem, null);

        rv_program.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_program.setHasFixedSize(true);
        rv_program.setAdapter(adapter);

        // Row taps reach itemClickListener through ItemClickHelper.
        new ItemClickHelper(getContext(),rv_program).setOnItemClickListener(itemClickListener);
    }

    /**
     * Adds an unchecked entry for each new row, keyed by adapter position. Page 1 starts at 0 and
     * drops the old entries and count, since it replaces the list. Later pages start at the
     * current item count, so this must run before addAll appends the rows. Example: with 10 rows
     * shown, a page of 10 gives keys 10 to 19.
     */
    private void indexItems(List<ProgramData> programs){
        if(checkedItems==null){
            checkedItems = new SparseBooleanArray();
        }

        if(positionById==null){
            positionById = new HashMap<>();
        }

        int startKey = 0;
        if(pageIndex!=1){
            startKey = adapter.getItemCount();
        }else {
            checkedItems.clear();
            positionById.clear();
            checkedCount = 0;
        }
        for(int i=startKey;i<(startKey+programs.size());i++){
            checkedItems.put(i, false);
            // programs.get(i-startKey) maps a position back into the page list. A duplicate id
            // keeps the later position.
            positionById.put(programs.get(i-startKey).getId(),i);
        }
    }

    private void loadPrograms(final boolean showLoading){
        if(showLoading){
            loadingLayout.showLoading();
        }

        // Set before the request is built, and cleared in both onError and handleLoaded.
        isLoading = true;

        if(requestParams==null){
            requestParams = new HashMap<>();
        }
        requestParams.put("pageIndex", String.valueOf(pageIndex));
        requestParams.put("pageSize", String.valueOf(pageSize));

        // doOnNext comes before observeOn, so the XML is parsed on the thread that emits the
        // response, before the switch to the main thread.
        subscription = ApiClient.create(ProgramApi.class)
                .findAppProgrammes(requestParams)
                .compose(RxTransformers.transformResponse())
                .doOnNext(new Action1<List<ProgramData>>() {
                    @Override
                    public void call(List<ProgramData> o) {
                        parsePreviewXml(o);
                    }

                    void parsePreviewXml(List<ProgramData> datas){
                        for (ProgramData data:datas){
                            // Programs without a description or preview content are left unparsed,
                            // and the adapter then passes null to showProgram.
                            if(data.getProgrammeDescribe()!=null&&
                                    data.getProgrammeDescribe().getPreviewcontent()!=null){
                                data.getProgrammeDescribe().setPreviewContentXML(
                                        ProgramService.getInstance().parseProgramXml(data.getProgrammeDescribe().getPreviewcontent()));
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ProgramData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        // pageIndex is unchanged here, so the next scroll to the bottom asks for
                        // the same page again.
                        isLoading = false;
                        // A first load has only its loading page to replace.
                        if(showLoading){
                            loadingLayout.showEmpty(null, e.getMessage(), null);
                        }
                    }

                    @Override
                    public void onNext(List<ProgramData> o) {
                        handleLoaded(o);
                    }

                    public void handleLoaded(List<ProgramData> datas){
                        if(datas!=null&&datas.size()!=0){
                            // Indexing must come before setData or addAll, because on later pages
                            // it reads the item count before the rows are appended.
                            if(!singleMode){
                                indexItems(datas);
                            }

                            // A new first page drops the single selection, since positions now
                            // refer to new rows.
                            if(singleMode&&pageIndex==1){
                                selectedPosition = -1;
                            }

                            if(pageIndex==1){
                                adapter.setData(datas);
                            }else {
                                adapter.addAll(datas);
                            }

                            if(showLoading){
                                loadingLayout.showContent();
                            }
                            // An empty page does not advance pageIndex, so the next load asks for
                            // the same page.
                            pageIndex++;
                        }else {
                            if(showLoading){
                                loadingLayout.showEmpty(
                                        "res://com.melrelor.cloudpublishapp/2131558483","节目为空",null);
                            }else {
                                ToastUtils.show("没有更多节目了");
                            }
                        }

                        isLoading = false;

                        // For example, a first load that returns 10 rows sets hasMore to true and
                        // passes it to the activity. Scroll and refresh loads leave hasMore
                        // unchanged.
                        if(showLoading&&getActivity() instanceof ProgramActivity){
                            hasMore = ((datas!=null)&&(datas.size()>0));
                            ((ProgramActivity)getActivity()).updateOperVisibility(hasMore);
                        }
                    }
                });
    }

    public boolean hasMoreData(){
        return hasMore;
    }

    /**
     * Returns copies that carry only the id, walking every position and keeping those checked. It
     * returns null rather than an empty list when nothing is checked.
     */
    public ArrayList<ProgramData> getCheckedProgramStubs(){
        if(checkedCount==0)
            return null;

        ArrayList<ProgramData> checkedProgramStubs = new ArrayList<>();
        for(int i=0;i<adapter.getItemCount();i++){
            if(checkedItems.get(i)){
                ProgramData data = new ProgramData();
                data.setId(adapter.getItem(i).getId());
                checkedProgramStubs.add(data);
            }
        }
        return checkedProgramStubs;
    }

    /**
     * Unlike the stub version, this returns the adapter's own objects.
     */
    public ArrayList<ProgramData> getCheckedPrograms(){
        if(checkedCount==0)
            return null;

        ArrayList<ProgramData> checkedPrograms = new ArrayList<>();
        for(int i=0;i<adapter.getItemCount();i++){
            if(checkedItems.get(i)){
                checkedPrograms.add(adapter.getItem(i));
            }
        }
        return checkedPrograms;
    }

    /**
     * Shows a toast and returns null in multi-select mode; otherwise returns null until a row has
     * been picked.
     */
    public ProgramData getSingleSelectedProgram(){
        if(!singleMode){
            ToastUtils.show("多选模式");
            return null;
        }

        if(selectedPosition<0)
            return null;

        return adapter.getItem(selectedPosition);
    }

    /**
     * Programs not in this list (or a list never loaded) are skipped. The count drops only for
     * rows that were checked.
     */
    public void uncheckPrograms(List<ProgramData> programDatas){
        for(ProgramData data:programDatas){
            Integer position = positionById!=null?positionById.get(data.getId()):null;
            // The range check skips positions beyond the rows currently held by the adapter.
            if(position!=null&&position>-1&&position<adapter.getItemCount()){
                if(checkedItems.get(position)){
                    checkedCount--;
                }
                checkedItems.put(position,false);
                adapter.notifyItemChanged(position);
            }
        }
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to page 1 makes the response replace the list instead of appending. A
            // page request still in flight is dropped, so its answer is not taken for page 1. The
            // spinner stops before the request returns.
            if(subscription!=null){
                subscription.unsubscribe();
            }
            pageIndex = 1;
            loadPrograms(false);
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * A load starts only when scrolling settles with the last row visible and no load running. For
     * example, with 10 rows and last visible index 9, 9 + 1 == 10 loads the next page.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean scrollingDown = false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if(newState==RecyclerView.SCROLL_STATE_IDLE){
                if(lastVisibleItem+1==adapter.getItemCount()&&!isLoading){
                    loadPrograms(false);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollingDown = dy>0;
        }
    };

    /**
     * Inside ProgramActivity each tap queries the local database, and rows already stored there
     * cannot be selected.
     */
    ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View childView) {
            if(getActivity() instanceof ProgramActivity){
                ProgramData localProgram = GreenDaoManager.getInstance()
                        .getDaoSession().getProgramDataDao().load(adapter.getItem(position).getId());
                if(localProgram!=null){
                    return;
                }
            }

            if(!singleMode){
                // Toggles the row and updates the count from its new value. Checking a row raises
                // checkedCount by 1; tapping it again lowers it back.
                checkedItems.put(position,!checkedItems.get(position));
                adapter.notifyItemChanged(position);
                checkedCount = checkedItems.get(position)?checkedCount+1:checkedCount-1;
            }else {
                // Tapping the selected row again changes nothing. Otherwise the old row is redrawn
                // to hide its mark and the new row is redrawn to show it.
                if(position==selectedPosition)
                    return;

                int lastPosition = selectedPosition;
                selectedPosition = position;
                if(lastPosition>-1){
                    adapter.notifyItemChanged(lastPosition);
                }
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    };

    public class ProgramAdapter extends BaseRecyclerAdapter<ProgramData>{

        private int imageSize;

        public ProgramAdapter(Context context, int layoutId, List<ProgramData> datas) {
            super(context, layoutId, datas);

            imageSize = DisplayUtils.dp2px(context,48);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ProgramData itemData, int position) {
            ProgramPreview pp_program = viewHolder.getView(R.id.program_preview);
            TextView tv_name = viewHolder.getView(R.id.tv_program_name);
            TextView tv_playtime = viewHolder.getView(R.id.tv_program_bottom1);
            TextView tv_size = viewHolder.getView(R.id.tv_program_bottom2);
            SimpleDraweeView icon_playtime = viewHolder.getView(R.id.sdv_program_bottom1);
            SimpleDraweeView icon_size = viewHolder.getView(R.id.sdv_program_bottom2);
            ViewFlipper vf_right = viewHolder.getView(R.id.vf_program_right);
            CheckBox cb_program = viewHolder.getView(R.id.checkbox_program);
            TextView tv_downloaded = viewHolder.getView(R.id.tv_program_right);
            SimpleDraweeView sdv_check = viewHolder.getView(R.id.sdv_program_radio);


            // The preview XML was filled in during doOnNext; it is null when the program has no
            // description.
            pp_program.showProgram(itemData.getProgrammeDescribe() != null ? itemData.getProgrammeDescribe().getPreviewContentXML() : null, imageSize, imageSize);
            tv_name.setText(itemData.getProgrammename());

            vf_right.setVisibility(View.VISIBLE);

            // Flipper child 1 is the downloaded label, child 2 the single-select mark and child 0
            // the check box. Inside ProgramActivity the database is queried each time a row binds.
            if(getActivity() instanceof ProgramActivity){
                ProgramData localProgram = GreenDaoManager.getInstance()
                        .getDaoSession().getProgramDataDao().load(itemData.getId());
                if(localProgram!=null){
                    vf_right.setDisplayedChild(1);
                    tv_downloaded.setText("已下载");
                }else if(singleMode) {
                    vf_right.setDisplayedChild(2);
                    int selectVisibility = position != selectedPosition ? View.GONE : View.VISIBLE;
                    sdv_check.setVisibility(selectVisibility);
                }else {
                    vf_right.setDisplayedChild(0);
                    // SparseBooleanArray.get returns false for a missing key, so unindexed
                    // positions show unchecked.
                    cb_program.setChecked(checkedItems.get(position));
                }
            }else if(singleMode) {
                vf_right.setDisplayedChild(2);
                int selectVisibility = position != selectedPosition ? View.GONE : View.VISIBLE;
                sdv_check.setVisibility(selectVisibility);
            }else {
                vf_right.setDisplayedChild(0);
                cb_program.setChecked(checkedItems.get(position));
            }


            icon_playtime.getHierarchy().setPlaceholderImage(R.mipmap.ic_time_n);
            icon_size.getHierarchy().setPlaceholderImage(R.mipmap.ic_storage_n);
            // A missing play time or size shows as zero instead of being left blank.
            if(itemData.getPlaytime()!=null){
                tv_playtime.setText(itemData.getPlaytime()+"s");
            }else {
                tv_playtime.setText("0s");
            }
            if(itemData.getMaterialtotalsize()!=null){
                tv_size.setText(FormatUtils.formatBytesAuto(itemData.getMaterialtotalsize()));
            }else {
                tv_size.setText("0.0KB");
            }
        }
    }
}
