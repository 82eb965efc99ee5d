package com.bignerdranch.expandablerecyclerview.a;

import java.util.List;

/**
 * 分组item的基本实现，初始化后是收缩状态
 *
 * @param <C> 孩子类型
 */

public class c<C> implements b<C> {

    private List<C> a;

    /**
     * Keeps the given list reference, so later edits to that list show through getChildList.
     */
    protected c(List<C> childList) {
        this.a = childList;
    }

    @Override
    public List<C> getChildList() {
        return a;
    }

    // 替换孩子列表
    public void a(List<C> childList) {
        this.a = childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
