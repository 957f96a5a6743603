/*
 * Holds process-wide state for the UPI flow in static fields, such as gateway details, hash
 * listener, config, identifiers, plugin type, a start timestamp and a list of OkHttp calls, so any
 * class can read or set them directly.
 */
package com.payu.upibolt.utils;

import com.payu.commonmodelssdk.enums.PluginType;
import com.payu.commonmodelssdk.listeners.PayUHashGenerationListener;
import com.payu.commonmodelssdk.model.PgDetails;
import com.payu.upibolt.models.PayUUPIBoltConfig;

import java.util.ArrayList;

import okhttp3.Call;

public abstract class UpiSdkState {

    public static PgDetails pgDetails;

    public static PayUHashGenerationListener hashGenerationListener;

    public static String appId;

    public static PayUUPIBoltConfig upiConfig;

    public static String paymentId;

    /**
     * Only the reference is final; the list contents can still change.
     */
    public static final ArrayList<Call> pendingRequests = new ArrayList<>();

    public static String mobileNumber;

    public static String subscriptionId;

    public static String serverTxnId;

    public static String transactionId;

    public static PluginType pluginType;

    public static long startTime;

    public static String getMobileNumber() {
        String str = mobileNumber;
        // A null number becomes an empty string before normalizing, so normalizeMobileNumber never
        // receives null from here.
        if (str == null) {
            str = "";
        }
        return UpiUtils.normalizeMobileNumber(str);
    }
}
