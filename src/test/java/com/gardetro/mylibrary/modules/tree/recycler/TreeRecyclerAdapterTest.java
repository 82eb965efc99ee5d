/*
 * Builds a fixed tree: the root holds A and B, A holds A1 and A2, and A1 holds A1x. A and A1 are
 * marked expanded, then Tree.collapseAll runs before the tree is wrapped in a TreeRecyclerAdapter.
 * A data observer records insert and remove notifications as "+start,count" and "-start,count",
 * and rows() renders the visible rows as value@level, so each test compares plain strings.
 */
package com.gardetro.mylibrary.modules.tree.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeRecyclerAdapterTest {

    private TreeNode<String> a, a1, a1x, a2, b;
    private TreeRecyclerAdapter<String> adapter;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TreeNode<String> root = TreeNode.createRoot();
        a = new TreeNode<>("A");
        a1 = new TreeNode<>("A1");
        a1x = new TreeNode<>("A1x");
        a2 = new TreeNode<>("A2");
        b = new TreeNode<>("B");
        root.addChild(a);
        root.addChild(b);
        a.addChild(a1);
        a.addChild(a2);
        a1.addChild(a1x);
        // collapseAll below undoes these expansions, which the first test checks.
        a.setExpanded(true);
        a1.setExpanded(true);

        Tree<String> tree = new Tree<>(root);
        tree.collapseAll();
        adapter = new TreeRecyclerAdapter<String>(RuntimeEnvironment.getApplication(), tree) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Bare views are enough, because the tests never bind; they only read nodes and
                // notifications.
                return new TreeViewHolder(new View(context), this);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("-" + start + "," + count);
            }
        });
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TreeNode<String> node = adapter.getNode(i);
            rows.add(node.getValue() + "@" + node.getLevel());
        }
        return rows;
    }

    @Test
    public void collapseAllLeavesTheTopLevelRowsAtLevelZero() {
        assertEquals("[A@0, B@0]", rows().toString());
        // A, a child of the created root, still reports isRoot(), and B, the root's last child,
        // reports isLast().
        assertTrue(a.isRoot());
        assertTrue(b.isLast());
    }

    @Test
    public void toggleShowsAndHidesTheRowsBelowANode() {
        // Opening A inserts its two children after it, notified as +1,2; A1 shows collapsed
        // because collapseAll ran.
        adapter.toggle(0);
        assertEquals("[A@0, A1@1, A2@1, B@0]", rows().toString());
        // Opening A1, now at row 1, inserts A1x at row 2, notified as +2,1.
        adapter.toggle(1);
        assertEquals("[A@0, A1@1, A1x@2, A2@1, B@0]", rows().toString());
        // Closing A removes all three visible rows under it (A1, A1x and A2) in a single -1,3
        // notification.
        adapter.toggle(0);
        assertEquals("[A@0, B@0]", rows().toString());
        assertEquals("[+1,2, +2,1, -1,3]", events.toString());
    }
}
