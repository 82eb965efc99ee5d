// Stand-in for JPTabBar's BadgeDismissListener.
package com.jpeng.jptabbar;

public interface BadgeDismissListener {
    /** The badge of the tab at position was dismissed. */
    void onDismiss(int position);
}
