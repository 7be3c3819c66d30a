package com.cs.csgamesdk.http.work;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.parserinterface.BaseParser;

/**
 * Parses a JSON reply body into the given class with fastjson.
 */
public class FastJsonParser<T> implements BaseParser<T> {

    private final Class<T> clazz;

    public FastJsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parse(String response) throws Exception {
        return JSON.parseObject(response, clazz);
    }
}
