package com.payu.upibolt.utils;

import java.util.HashMap;

public abstract class HashMapUtils {
    // Stores value under key and returns result.
    public static Integer putAndReturn(int i, HashMap hashMap, Integer num, int i2) {
        hashMap.put(num, i);
        return i2;
    }
}
