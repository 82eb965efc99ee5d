/*
 * Generic RecyclerView adapter that keeps a list of items and builds every row as a
 * BaseViewHolder, so a subclass only has to write convert. The constructor chooses where rows come
 * from: one layout resource, one prebuilt view, or an array of layouts indexed by view type, and
 * the array form turns off useSingleLayout. The list-changing methods create the list when it is
 * null and send the matching insert, remove or full-change notification. Edits made directly on
 * the list from getData() send no notification.
 */
package com.gardetro.mylibrary.modules.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected boolean useSingleLayout = true;

    protected Context context;
    protected int layoutResId;
    protected int[] layoutIds;
    protected View layoutView;
    protected List<T> data;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    public BaseRecyclerAdapter(Context context, View layoutView, List<T> data) {
        this.context = context;
        this.layoutView = layoutView;
        this.data = data;
    }

    /**
     * Sets no layout, so layoutResId stays 0 and layoutView stays null when createHolder reads
     * them.
     */
    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public BaseRecyclerAdapter(Context context, int[] layoutIds, List<T> data) {
        this.context = context;
        this.layoutIds = layoutIds;
        this.data = data;
        this.useSingleLayout = false;
    }

    public void add(T elem) {
        if (data==null){
            data = new ArrayList<>();
        }
        data.add(elem);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<T> elem) {
        if (data==null){
            data = new ArrayList<>();
        }
        // Recorded before adding so the notified range starts at the first new row. With 3 rows
        // and 2 added, rows 3 and 4 are reported.
        int startPosition = data.size();
        data.addAll(elem);
        notifyItemRangeInserted(startPosition, elem.size());
    }

    public void clear() {
        if (data == null || data.size() == 0) {
            return;
        }
        int removedCount = data.size();
        data.clear();
        notifyItemRangeRemoved(0, removedCount);
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // A position past the end, or any position while data is null, gives null, and convert
        // receives that null.
        return (data != null && data.size() > position) ? data.get(position) : null;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (useSingleLayout) {
            if (layoutView != null) {
                // Every holder made on this path wraps the same layoutView instance.
                return BaseViewHolder.create(context, layoutView);
            } else {
                return BaseViewHolder.createFromLayout(context, parent, layoutResId);
            }
        } else {
            // Unknown view types fall back to layoutIds[0]. Without an override of getItemViewType
            // every row has type 0 and so uses the first layout.
            viewType = (viewType < 0 || viewType >= layoutIds.length) ? 0 : viewType;
            return BaseViewHolder.createFromLayout(context, parent, layoutIds[viewType]);
        }
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        T elem = getItem(position);
        // convert gets holder.getAdapterPosition(), which can differ from position and is
        // RecyclerView.NO_POSITION (-1) while adapter updates are pending.
        convert(holder, elem, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return (data != null) ? data.size() : 0;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 把一个ViewHolder与一个Elem关联起来.
     *
     * @param holder   ViewHolder
     * @param elem     元素
     * @param position 该元素的位置
     */
    protected abstract void convert(BaseViewHolder holder, T elem, int position);
}
