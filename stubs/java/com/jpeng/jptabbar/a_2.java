// Stand-in for JPTabBar's badge-dismiss listener (BadgeDismissListener), under the name its
// callers use.
package com.jpeng.jptabbar;

public interface a_2 {
    /** onDismiss: the badge of the tab at position was dismissed. */
    void b(int position);
}
