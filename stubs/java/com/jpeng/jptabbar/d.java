// Stand-in for JPTabBar's tab-select listener (OnTabSelectListener), under the letter its callers
// use.
package com.jpeng.jptabbar;

public interface d {
    /** onTabSelect: the tab at index was selected. */
    void a(int index);
}
