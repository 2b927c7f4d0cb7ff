// Stand-in for the Firebase realtime client's DataSnapshot (com.firebase.client): the data at one
// location of the tree, as parsed from the REST answer. getValue() gives Map, List, Long, Double,
// Boolean or String (whole numbers as Long); getValue(Class) maps the data onto the class asked
// for, whole numbers then coming as Integer when they fit and as Long otherwise.
package com.firebase.client;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object json;

    DataSnapshot(String key, Object json) {
        this.key = key;
        this.json = json;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return convert(json, true);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(convert(json, false));
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + json + " }";
    }

    private static Object convert(Object value, boolean wholeAsLong) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, convert(object.opt(name), wholeAsLong));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i), wholeAsLong));
            }
            return list;
        }
        if (value instanceof Integer || value instanceof Long) {
            long whole = ((Number) value).longValue();
            if (wholeAsLong || whole < Integer.MIN_VALUE || whole > Integer.MAX_VALUE) {
                return whole;
            }
            return (int) whole;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
