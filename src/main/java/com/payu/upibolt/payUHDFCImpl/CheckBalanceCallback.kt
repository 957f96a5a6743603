/*
 * Runs a balance check for an account once session validation succeeds. On success it logs the
 * request JSON and stores the merchant callback under 104. It then calls the core checkBalance
 * with the plugin as listener only when the mapped AccountInfo has mbeba "Y" and a non-empty VPA,
 * and otherwise sends a code-1 failure. Both failure paths measure elapsed time from
 * plugin.startTime, because this callback holds no start time of its own.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

/**
 * Callback invoked after SDK session validation.
 *
 * - Validates VPA / MBeba conditions
 * - Triggers balance check if valid
 * - Handles error responses
 */
class CheckBalanceCallback(
    private val plugin: PayUHdfcUpiPlugin,
    private val accountDetail: PayUAccountDetail,
    private val callback: PayUUPIBoltCallBack
) : UpiInitiateCallback {

    override fun onSDKSuccess() {

        val requestJson = plugin.prepareJsonFromAccount(accountDetail)

        plugin.logPayUFunctionsRequest(
            104,
            requestJson.toString(),
            referenceId = plugin.referenceId
        )

        // This happens before the mbeba and VPA test, so the entry for 104 is set even when the
        // flow ends in the local failure below.
        plugin.callBack[104] = callback

        val info = AccountInfoMapper.toAccountInfo(accountDetail)

        // The test reads the mapped AccountInfo rather than accountDetail, so it depends on the
        // values the mapper produces.
        if (info.mbeba == "Y" && !info.vpa.isNullOrEmpty()) {

            PayUUPIPlugin.checkBalance(info, plugin)

        } else {

            // A non-empty VPA with mbeba other than "Y" gives "Please set your mPIN"; a null or
            // empty VPA gives "Please set your UPI ID".
            val message = if (!info.vpa.isNullOrEmpty()) {
                "Please set your mPIN"
            } else {
                "Please set your UPI ID"
            }

            val response = PayUUPIBoltResponse(
                104,
                1,
                message
            )

            plugin.logFailureResponse(
                "checkBalance",
                response.code,
                response.message ?: "",
                System.currentTimeMillis() - plugin.startTime,
                referenceId = plugin.referenceId
            )

            callback.onPayUFailure(response)
        }
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {

        plugin.logFailureResponse(
            "checkBalance",
            errorCode,
            errorMessage ?: "",
            System.currentTimeMillis() - plugin.startTime,
            referenceId = plugin.referenceId
        )

        callback.onPayUFailure(
            PayUUPIBoltResponse(
                104,
                errorCode,
                errorMessage
            )
        )
    }
}
