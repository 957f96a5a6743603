package com.payu.upibolt.utils;

import java.util.HashMap;

public abstract class HashMapUtils {
    // Stores value under key and returns result.
    public static Integer putAndReturn(int value, HashMap map, Integer key, int result) {
        // Any earlier mapping for key is replaced, and the caller's result comes back rather than
        // value.
        map.put(key, value);
        return result;
    }
}
