/*
 * Draws the connector graphics for one row of a group tree: an arrow icon, a vertical line below
 * expanded nodes, an unfold icon, and a row of indent segments built by walking from the node up
 * to the top level. Two overloads serve two tree models: the library Node, whose top level is 0,
 * and the atv TreeNode, whose top level is 1. Each setExpandLine call clears and rebuilds the
 * indent segments, so the same view can be rebound to another node.
 */
package com.melrelor.cloudpublishapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.modules.tree.model.Node;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 分组列表树状线条
 */

public class TreeExpandLineView extends RelativeLayout {

    /**
     * Holds only the segment most recently created by addLines or addAtvLines. Every segment is
     * also kept as a child of lineContainer.
     */
    private SimpleDraweeView nodeLine;
    private LinearLayout lineContainer;
    private SimpleDraweeView arrowView;
    private SimpleDraweeView lineView;
    private SimpleDraweeView unfoldView;
    private int lineWidth;
    private int lineHeight;
    /**
     * One 12x48dp params object is shared by every segment view added to lineContainer.
     */
    private LinearLayout.LayoutParams lineParams;

    public TreeExpandLineView(Context context) {
        super(context);
        initView();
    }

    public TreeExpandLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TreeExpandLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_tree_expandline, this);
        lineContainer = rootView.findViewById(R.id.ll_expandline_line);
        arrowView = rootView.findViewById(R.id.sdv_expandline_arrow);
        lineView = rootView.findViewById(R.id.sdv_expandline_line);
        unfoldView = rootView.findViewById(R.id.sdv_expandline_arrow0);

        lineWidth = DisplayUtils.dp2px(getContext(), 12);
        lineHeight = DisplayUtils.dp2px(getContext(), 48);
        lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
    }

    public void setExpandLine(Node groupNode) {
        // A root node gets the root arrow, in its highlighted or normal form depending on
        // expansion. Other nodes show the open arrow only when expanded with children, and
        // otherwise the closed arrow.
        int arrow = groupNode.isRoot() ? groupNode.isExpand() ? R.mipmap.ic_root_h : R.mipmap.ic_root_n :
                groupNode.isExpand() && groupNode.hasChildren() ? R.mipmap.ic_open_n : R.mipmap.ic_close_n;
        // The downward line shows only under an expanded node that has children.
        int lineVisibility = groupNode.isExpand() && groupNode.getChildren().size() > 0 ? VISIBLE : GONE;
        arrowView.getHierarchy().setPlaceholderImage(arrow);
        lineView.setVisibility(lineVisibility);

        int icon = groupNode.isExpand() ? R.mipmap.ic_unfold_h : R.mipmap.ic_unfold_n;
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not a node
        // can unfold.
        int unfoldVisibility = groupNode.isRoot() || groupNode.hasChildren() ? VISIBLE : INVISIBLE;
        unfoldView.getHierarchy().setPlaceholderImage(icon);
        unfoldView.setVisibility(unfoldVisibility);
        lineContainer.removeAllViews();
        // Starts at the node itself with last set to true, so only the node's own segment can draw
        // the corner piece line_3.
        addLines(groupNode, true);
    }

    // 从当前节点逐级向上，为每一层级在左侧插入一段连线
    private void addLines(Node groupNode, boolean last) {
        // Level-0 nodes add no segment and end the recursion. A node at level n adds one segment
        // and recurses to its parent, giving n segments in total.
        if (groupNode.getLevel() < 1) {
            return;
        }
        // The node's position among its siblings decides which piece it gets.
        int size = groupNode.getParent().getChildren().size();
        int index = groupNode.getParent().getChildren().indexOf(groupNode);

        nodeLine = new SimpleDraweeView(getContext());
        nodeLine.setLayoutParams(lineParams);
        // Worked case: a level-2 node that is a last child adds line_3 for itself. Its parent then
        // adds a transparent segment if it is also a last child, or line_2 if it has later
        // siblings, showing that the parent's branch continues past this row.
        if (index == size - 1) {
            nodeLine.getHierarchy().setPlaceholderImage(last ? R.mipmap.line_3 : R.color.transparent);
        } else {
            nodeLine.getHierarchy().setPlaceholderImage(R.mipmap.line_2);
        }
        // Inserting at index 0 puts each ancestor's segment to the left of those already added, so
        // segments run from the outermost level on the left to the node's own level on the right.
        lineContainer.addView(nodeLine, 0);
        addLines(groupNode.getParent(), false);
    }

    /**
     * Same layout for the atv TreeNode. Its top level is 1, so every level check here is one
     * higher than in the Node version.
     */
    public void setExpandLine(com.unnamed.b.atv.model.TreeNode treeNode) {
        // Treats a null child list as empty for the arrow and unfold-icon choices.
        boolean childExist = treeNode.getChildren() != null && treeNode.getChildren().size() > 0;
        int arrow = treeNode.getLevel() == 1 ? treeNode.isExpanded() ? R.mipmap.ic_root_h : R.mipmap.ic_root_n :
                treeNode.isExpanded() && childExist ? R.mipmap.ic_open_n : R.mipmap.ic_close_n;
        int lineVisibility = treeNode.isExpanded() && treeNode.getChildren().size() > 0 ? VISIBLE : GONE;
        arrowView.getHierarchy().setPlaceholderImage(arrow);
        lineView.setVisibility(lineVisibility);

        int icon = treeNode.isExpanded() ? R.mipmap.ic_unfold_h : R.mipmap.ic_unfold_n;
        int unfoldVisibility = treeNode.getLevel() == 1 || childExist ? VISIBLE : INVISIBLE;
        unfoldView.getHierarchy().setPlaceholderImage(icon);
        unfoldView.setVisibility(unfoldVisibility);

        lineContainer.removeAllViews();
        addAtvLines(treeNode, true);
    }

    private void addAtvLines(com.unnamed.b.atv.model.TreeNode treeNode, boolean last) {
        // Level-1 nodes add no segment, so a node at level n gets n - 1 segments.
        if (treeNode.getLevel() < 2) {
            return;
        }
        int size = treeNode.getParent().getChildren().size();
        int index = treeNode.getParent().getChildren().indexOf(treeNode);

        nodeLine = new SimpleDraweeView(getContext());
        nodeLine.setLayoutParams(lineParams);
        if (index == size - 1) {
            nodeLine.getHierarchy().setPlaceholderImage(last ? R.mipmap.line_3 : R.color.transparent);
        } else {
            nodeLine.getHierarchy().setPlaceholderImage(R.mipmap.line_2);
        }
        lineContainer.addView(nodeLine, 0);
        addAtvLines(treeNode.getParent(), false);
    }
}
