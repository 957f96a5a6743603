/*
 * Continues the add-account flow once session validation reports back. On success it logs the
 * account as JSON, stores the merchant callback under key 132 in the plugin's callBack map, and
 * passes the mapped AccountInfo to the core addAccount with the plugin as listener. On error it
 * sends a code-132 failure, timed from startTime, to the merchant callback.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

/**
 * Callback invoked after SDK session validation completes.
 *
 * - On success, adds an account using the core plugin.
 * - On failure, delivers error response to merchant.
 */
class AddAccountCallback(
    private val startTime: Long,
    private val callback: PayUUPIBoltCallBack,
    private val accountDetail: PayUAccountDetail,
    private val plugin: PayUHdfcUpiPlugin
) : UpiInitiateCallback {

    override fun onSDKSuccess() {
        val json = plugin.prepareJsonFromAccount(accountDetail)

        plugin.logPayUFunctionsRequest(
            132,
            json.toString(),
            referenceId = plugin.referenceId
        )

        // Stored before addAccount is called, so the entry for 132 already exists when the core
        // plugin responds.
        plugin.callBack[132] = callback

        val info = AccountInfoMapper.toAccountInfo(accountDetail)

        PayUUPIPlugin.addAccount(info, plugin)
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {

        val response = PayUUPIBoltResponse(
            132,
            errorCode,
            errorMessage
        )

        // A null message becomes an empty string only in the log; the response passed to the
        // merchant keeps the null.
        plugin.logFailureResponse(
            "addAccount",
            response.code,
            response.message ?: "",
            System.currentTimeMillis() - startTime,
            referenceId = plugin.referenceId
        )

        callback.onPayUFailure(response)
    }
}
