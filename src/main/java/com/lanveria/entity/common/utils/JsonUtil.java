package com.lanveria.entity.common.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a map of parameters into the JSON object text handed to Lua.
 */
public class JsonUtil {

    private final Map<String, ?> map;

    public JsonUtil(Map<String, ?> map) {
        this.map = map;
    }

    @Override
    public String toString() {
        return new JSONObject(map).toString();
    }
}
