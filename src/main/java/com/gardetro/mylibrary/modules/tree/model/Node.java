/*
 * Describes one tree row to a drawing view through its depth, parent, children and expanded state;
 * TreeNode is the implementation shown here.
 */
package com.gardetro.mylibrary.modules.tree.model;

import java.util.List;

/**
 * One row of a tree as a view that draws it sees it. Top-level rows are at level 0 and count as
 * roots; the hidden node above them has no row.
 */
public interface Node {

    /** A top-level row (level 0). */
    boolean isRoot();

    boolean isExpand();

    boolean hasChildren();

    List<? extends Node> getChildren();

    int getLevel();

    Node getParent();
}
