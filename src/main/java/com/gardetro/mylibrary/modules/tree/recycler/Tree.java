/*
 * Holds the hidden root of a TreeNode structure and works out the rows to show from the nodes'
 * expanded flags on every call, never storing them. getVisibleNodes and countVisibleChildren share
 * the recursive addVisible walk. collapseAll clears every flag below the root, so the next walk
 * yields only level-0 rows. A null root gives no rows.
 */
package com.gardetro.mylibrary.modules.tree.recycler;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree under a hidden root. Its rows are the nodes below the root, in depth-first order, whose
 * ancestors below the root are all expanded.
 */
public class Tree<T> {

    private TreeNode<T> root;

    public Tree(TreeNode<T> root) {
        this.root = root;
    }

    public void setRoot(TreeNode<T> root) {
        this.root = root;
    }

    /** Collapses every node below the root, so only the top-level rows show. */
    public void collapseAll() {
        if (root != null) {
            collapse(root.getChildren());
        }
    }

    private void collapse(List<TreeNode<T>> nodes) {
        for (TreeNode<T> node : nodes) {
            node.setExpanded(false);
            collapse(node.getChildren());
        }
    }

    public List<TreeNode<T>> getVisibleNodes() {
        List<TreeNode<T>> visible = new ArrayList<>();
        if (root != null) {
            addVisible(root.getChildren(), visible);
        }
        return visible;
    }

    /** The rows below node that show while node is expanded. */
    public int countVisibleChildren(TreeNode<T> node) {
        // Starts at node's children, so node's own flag is ignored: children A (expanded, with two
        // children) and B give 4.
        List<TreeNode<T>> visible = new ArrayList<>();
        addVisible(node.getChildren(), visible);
        return visible.size();
    }

    private void addVisible(List<TreeNode<T>> nodes, List<TreeNode<T>> out) {
        for (TreeNode<T> node : nodes) {
            out.add(node);
            if (node.isExpanded()) {
                addVisible(node.getChildren(), out);
            }
        }
    }
}
