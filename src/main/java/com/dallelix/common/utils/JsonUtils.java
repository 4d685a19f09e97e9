package com.dallelix.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON处理工具类
 */
public class JsonUtils {
    /**
     * 将JSONObject转换成Map
     * 数组中的每个对象也会递归转换成Map
     * @param jsonStr
     * @return
     */
    public static Map<String, Object> parseJSON2Map(String jsonStr) {
        // Top-level values are copied as they are, except arrays, whose objects become maps.
        // Nested objects outside arrays stay JSONObject.
        Map<String, Object> map = new HashMap<>();
        //最外层解析
        JSONObject json = JSONObject.parseObject(jsonStr);
        for (Object k : json.keySet()) {
            Object v = json.get(k);
            //如果内层还是数组的话，继续解析
            if (v instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                // Each JSON object in the array is re-parsed from its string form, so each one
                // becomes a plain map; other values (strings, numbers) are kept as they are.
                Iterator<Object> it = ((JSONArray) v).iterator();
                while (it.hasNext()) {
                    Object json2 = it.next();
                    list.add(json2 instanceof JSONObject ? parseJSON2Map(json2.toString()) : json2);
                }
                map.put(k.toString(), list);
            } else {
                map.put(k.toString(), v);
            }
        }
        return map;
    }

    public static Map<String, String> parseJSON2MapString(String jsonStr)
    {
        Map<String, String> map = new HashMap<>();
        JSONObject json = JSONObject.parseObject(jsonStr);
        for (Object k : json.keySet()) {
            Object v = json.get(k);
            // Null values are dropped, so a key holding null reads the same as a missing key.
            if (v!=null) {
                map.put(k.toString(), v.toString());
            }
        }
        return map;
    }
}
