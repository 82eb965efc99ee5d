package com.bignerdranch.expandablerecyclerview.a;

import java.util.List;

/**
 * 单个分组item
 * @param <C> 孩子类型
 */

public interface b<C> extends com.bignerdranch.expandablerecyclerview.model.Parent<C> {

    /**
     * 这里是定义一个组的每个孩子
     */
    List<C> getChildList();

	/**
	 * 这里是返回组初始化后是否是展开状态
	 */
    boolean isInitiallyExpanded();
}
