// Stand-in for the maker's common utils library, which no registry serves: only the members the cache calls.
package com.jz.common.utils.collection;

import java.util.List;
import java.util.Map;

/**
 * @description 集合工具类，判断列表与映射是否为空
 * */
public class ArrayMapTools {

    /**
     * @description: 列表为null或没有元素时返回true
     * @param list: 列表
     * @return: boolean
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * @description: 列表不为null且至少有一个元素时返回true
     * @param list: 列表
     * @return: boolean
     */
    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    /**
     * @description: 映射不为null且至少有一个键时返回true
     * @param map: 映射
     * @return: boolean
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
