/*
 * Thin static wrappers that parse JSON text with fastjson into one object or a list of the given
 * class.
 */
package com.mileza.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON text to module objects, over fastjson.
 */
public class FastjsonTools {

    public static <T> T toJsonObj(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static <T> List<T> toJsonArray(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }
}
