/*
 * Fixes the row holder type of BaseRecyclerAdapter to ViewHolder. createHolder inflates the single
 * layoutResId for every viewType, and the final convert narrows the holder before passing it to
 * the subclass's typed convert.
 */
package com.gardetro.mylibrary.modules.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.List;

/**
 * BaseRecyclerAdapter with one row layout, whose rows are this package's ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseRecyclerAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without being attached, so the row gets RecyclerView layout
        // params.
        return new ViewHolder(context, LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    protected final void convert(BaseViewHolder holder, T elem, int position) {
        // The cast relies on createHolder producing a ViewHolder.
        convert((ViewHolder) holder, elem, position);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
