/*
 * Maps adapter positions onto the Tree's visible-node list. getNode and getItemCount rebuild that
 * list on every call, so positions always follow the current expanded flags. Rows call toggle
 * through TreeViewHolder.Callback; toggle flips the node's flag and reports the block of
 * descendant rows right after it. Depth-first order keeps that block contiguous.
 */
package com.gardetro.mylibrary.modules.tree.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Shows the visible nodes of a Tree, one row each. toggle expands or collapses a row and notifies
 * the rows that appear or disappear below it; subclasses create and bind the rows.
 */
public abstract class TreeRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements TreeViewHolder.Callback {

    protected Context context;
    protected Tree<T> tree;

    public TreeRecyclerAdapter(Context context, Tree<T> tree) {
        this.context = context;
        this.tree = tree;
    }

    /** Replaces the tree. The caller notifies the change. */
    public void setTree(Tree<T> tree) {
        this.tree = tree;
    }

    public TreeNode<T> getNode(int position) {
        return tree.getVisibleNodes().get(position);
    }

    @Override
    public int getItemCount() {
        return tree == null ? 0 : tree.getVisibleNodes().size();
    }

    @Override
    public void toggle(int position) {
        TreeNode<T> node = getNode(position);
        if (node.isExpanded()) {
            int count = tree.countVisibleChildren(node);
            node.setExpanded(false);
            // Example: a node at position 3 with 2 visible descendants removes rows 4 and 5; a
            // childless node notifies nothing.
            if (count > 0) notifyItemRangeRemoved(position + 1, count);
        } else {
            node.setExpanded(true);
            int count = tree.countVisibleChildren(node);
            if (count > 0) notifyItemRangeInserted(position + 1, count);
        }
    }
}
