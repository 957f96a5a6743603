/*
 * Starts the Axis device binding. It stores the phone and subscription id in UpiSdkState, then
 * runs the handshake with the merchant's callback wrapped as an UpiInitiateCallback.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.upibolt.payUHDFCImpl.UpiInitiateCallbackAdapter
import com.payu.upibolt.utils.UpiSdkState

class DeviceStatusAction(
    private val plugin: AxisUpiPlugin,
    private val phone: String,
    private val subscriptionId: String,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {
        // Set before the handshake starts, because the handshake's success path reads
        // subscriptionId from UpiSdkState to record the SIM.
        UpiSdkState.mobileNumber = phone
        UpiSdkState.subscriptionId = subscriptionId
        plugin.initiateWrapperSDK(
            UpiInitiateCallbackAdapter(callBack),
            null,
            UpiSdkState.upiConfig?.apiFailureCallback
        )
    }
}
