/*
 * Adapts UpiInitiateCallback events onto a PayUUPIBoltCallBack, wrapping each outcome in a
 * PayUUPIBoltResponse with 107 as its first argument and routing success and error to the matching
 * listener method.
 */
package com.payu.upibolt.payUHDFCImpl;

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack;
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse;
import com.payu.upibolt.listeners.UpiInitiateCallback;

public final class UpiInitiateCallbackAdapter implements UpiInitiateCallback {

    public final PayUUPIBoltCallBack callback;

    public UpiInitiateCallbackAdapter(PayUUPIBoltCallBack payUUPIBoltCallBack) {
        this.callback = payUUPIBoltCallBack;
    }

    @Override
    public final void onSDKSuccess() {
        // Success reports 0 in the code slot and leaves the message and remaining fields null.
        PayUUPIBoltResponse payUUPIBoltResponse = new PayUUPIBoltResponse(107, 0, null, null, null);
        this.callback.onPayUSuccess(payUUPIBoltResponse);
    }

    @Override
    public final void onSdKError(int errorCode, String errorMessage) {
        // The SDK's error code and message are passed straight through, so failures differ from
        // success only in these two fields and the callback used.
        PayUUPIBoltResponse payUUPIBoltResponse = new PayUUPIBoltResponse(107, errorCode, errorMessage, null, null);
        this.callback.onPayUFailure(payUUPIBoltResponse);
    }
}
