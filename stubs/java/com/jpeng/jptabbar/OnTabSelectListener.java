// Stand-in for JPTabBar's OnTabSelectListener.
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    /** The tab at index was selected. */
    void onTabSelect(int index);
}
