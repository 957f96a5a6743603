package com.payu.upibolt.utils;

import com.payu.commonmodelssdk.enums.PluginType;
import com.payu.commonmodelssdk.listeners.PayUHashGenerationListener;
import com.payu.commonmodelssdk.model.PgDetails;
import com.payu.upibolt.models.PayUUPIBoltConfig;

import java.util.ArrayList;

public abstract class UpiSdkState {

    public static PgDetails pgDetails;

    public static PayUHashGenerationListener hashGenerationListener;

    public static String merchantKey;

    public static PayUUPIBoltConfig config;

    public static String clientId;

    public static final ArrayList entries = new ArrayList<>();

    public static String mobileNumber;

    public static String deviceId;

    public static String sessionToken;

    public static String transactionId;

    public static PluginType pluginType;

    public static long timestamp;

    public static String getHash() {
        String str = mobileNumber;
        if (str == null) {
            str = "";
        }
        return UpiUtils.normalizeMobileNumber(str);
    }
}
