/*
 * Base row holder that gives each row a way back to its adapter, so a click can ask for the node
 * at its own position to expand or collapse.
 */
package com.gardetro.mylibrary.modules.tree.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a TreeRecyclerAdapter, holding the adapter as its Callback.
 */
public class TreeViewHolder extends RecyclerView.ViewHolder {

    /** What a row can ask of its adapter. */
    public interface Callback {
        /** Expands or collapses the node at this adapter position. */
        void toggle(int position);
    }

    protected final Callback callback;

    public TreeViewHolder(View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
    }
}
