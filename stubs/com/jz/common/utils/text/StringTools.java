// Stand-in for the maker's common utils library, which no registry serves: only the members the cache calls.
package com.jz.common.utils.text;

/**
 * @description 字符串工具类
 * */
public class StringTools {

    /**
     * @description: 文本为null、空串或只含空白字符时返回true
     * @param text: 文本
     * @return: boolean
     */
    public static boolean isEmptyAndBlank(String text) {
        return text == null || text.isBlank();
    }
}
