/*
 * Stores a value with parent and child links plus two flags. Tree reads expanded to decide which
 * rows show; loaded is kept for callers, and only createRoot sets it here. Level is not stored but
 * walked up the parent links on every call, so it always matches where the node currently hangs.
 */
package com.gardetro.mylibrary.modules.tree.recycler;

import com.gardetro.mylibrary.modules.tree.model.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A node holding one value. The node made by createRoot is never shown: it sits at level -1, so
 * its children are the top-level rows at level 0, theirs at level 1, and so on. A new node is
 * collapsed and not loaded (its children still have to be fetched).
 */
public class TreeNode<T> implements Node {

    private T value;
    private TreeNode<T> parent;
    private final List<TreeNode<T>> children = new ArrayList<>();
    private boolean expanded;
    private boolean loaded;

    public TreeNode(T value) {
        this.value = value;
    }

    public static <T> TreeNode<T> createRoot() {
        TreeNode<T> root = new TreeNode<>(null);
        root.setExpanded(true);
        root.setLoaded(true);
        return root;
    }

    public void addChild(TreeNode<T> child) {
        // Sets the back link that getLevel and isLast read.
        child.parent = this;
        children.add(child);
    }

    public T getValue() {
        return value;
    }

    @Override
    public List<TreeNode<T>> getChildren() {
        return children;
    }

    @Override
    public TreeNode<T> getParent() {
        return parent;
    }

    @Override
    public int getLevel() {
        // Example: the root gives -1, its child 0, a grandchild 1; a node never added to a parent
        // also gives -1, so isRoot is false for it.
        return parent == null ? -1 : parent.getLevel() + 1;
    }

    @Override
    public boolean isRoot() {
        return getLevel() == 0;
    }

    /** The last child of its parent. */
    public boolean isLast() {
        // Compared by identity, so only this exact object counts as last, even if an equal value
        // sits there.
        return parent != null && parent.children.get(parent.children.size() - 1) == this;
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isExpand() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
