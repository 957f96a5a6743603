/*
 * Registers a VPA for an account once the SDK session check reports back. Success logs the account
 * JSON with a masked VPA, stores the caller's callback under 117 and calls
 * PayUUPIPlugin.registerVPA; error logs the elapsed time and reports the failure to the caller.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upibolt.utils.UpiUtils
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.models.AccountInfo
import org.json.JSONObject

class HdfcSetVpaCallback(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val vpa: String,
    private val callBack: PayUUPIBoltCallBack,
    private val startTime: Long
): UpiInitiateCallback {
    override fun onSDKSuccess() {
        // JSONObject.put replaces any existing vpa key, so only the form returned by
        // maskLastFiveDigits is logged, while registerVPA below gets the unmasked vpa.
        val details: JSONObject = plugin.prepareJsonFromAccount(accountDetail)
            .also { it.put("vpa", UpiUtils.maskLastFiveDigits(vpa)) }
        plugin.logPayUFunctionsRequest(
            117,
            details.toString(),
            referenceId=plugin.referenceId
        )
        val accountInfo: AccountInfo = accountDetail.toAccountInfo()
        plugin.callBack[117] = callBack
        PayUUPIPlugin.registerVPA(vpa, accountInfo, plugin)
    }
    override fun onSdKError(errorCode: Int, errorMessage: String?) {
        val response = PayUUPIBoltResponse(117, errorCode, errorMessage)
        plugin.logFailureResponse("setVPA", response.code, response.message ?: "", System.currentTimeMillis() - startTime, referenceId = plugin.referenceId)
        callBack.onPayUFailure(response)
    }
}
