package com.bignerdranch.expandablerecyclerview.a;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个分组或者一个孩子，并记录展开状态
 * @param <P> 分组类型
 * @param <C> 孩子类型
 */

public class a<P extends b<C>, C> {

    // 是否包装的是分组
    private boolean c;
    private P a;
    private List<a<P, C>> e;

    private C b;
    // 是否已展开
    private boolean d;

    /**
     * Wrapping a parent copies its current child list into new child wrappers. Expansion always
     * starts false here, whatever isInitiallyExpanded returns.
     */
    public a(@NonNull P parent) {
        this.a = parent;

        this.c = true;
        this.d = false;
        this.e = b(parent);
    }

    /**
     * A child wrapper has no child list, so e() and f() throw for it.
     */
    public a(@NonNull C child) {
        this.b = child;

        this.c = false;
        this.d = false;
    }

    // 返回被包装的分组
    public P a() {
        return a;
    }

    // 替换分组并重新包装它的孩子
    public void a(@NonNull P parent) {
        this.a = parent;
        this.e = b(parent);
    }

    // 返回被包装的孩子
    public C b() {
        return b;
    }

    // 是否已展开
    public boolean c() {
        return d;
    }

    // 设置展开状态
    public void a(boolean expanded) {
        this.d = expanded;
    }

    // 是否包装的是分组
    public boolean d() {
        return c;
    }

    // 分组初始化后是否是展开状态
    public boolean e() {
        if (!c) {
            throw new IllegalStateException("Parent not wrapped");
        }

        return a.isInitiallyExpanded();
    }

    // 返回分组下已包装的孩子
    public List<a<P, C>> f() {
        if (!c) {
            throw new IllegalStateException("Parent not wrapped");
        }

        return e;
    }

    /**
     * One new wrapper per child, in list order. An empty list gives an empty list.
     */
    private List<a<P, C>> b(P parent) {
        List<C> children = parent.getChildList();
        List<a<P, C>> childList = new ArrayList<>();

        for (C child : children) {
            childList.add(new a<>(child));
        }

        return childList;
    }

    /**
     * Only the wrapped parent and child are compared, so the expansion flag never affects
     * equality. hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        a wrapper = (a) o;

        if (a != null ? !a.equals(wrapper.a) : wrapper.a != null) return false;
        return b != null ? b.equals(wrapper.b) : wrapper.b == null;
    }

    @Override
    public int hashCode() {
        int result = a != null ? a.hashCode() : 0;
        result = 31 * result + (b != null ? b.hashCode() : 0);
        return result;
    }
}
