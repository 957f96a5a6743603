/*
 * Decides, after session validation, whether an MPIN change can go ahead for the given account.
 * The change proceeds only when mbeba is "Y" and the VPA is present: the account JSON is logged,
 * the merchant callback is stored under 106, and the core changeMpin runs with that callback.
 * Every other case, and every validation error, becomes a code-106 failure that is logged with the
 * time since startTime and sent to the merchant callback.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.PayUUPIPlugin

/**
 * Callback invoked after session validation for change MPIN flow.
 *
 * - Validates MBeba requirement
 * - Triggers change MPIN if conditions are met
 * - Sends failure response otherwise
 */
class ChangeMpinCallback(
    private val startTime: Long,
    private val callback: PayUUPIBoltCallBack,
    private val accountDetail: PayUAccountDetail,
    private val plugin: PayUHdfcUpiPlugin
) : UpiInitiateCallback {

    override fun onSDKSuccess() {

        val vpa = accountDetail.vpa

        // Both checks must pass. A missing VPA fails even when mbeba is "Y", and mbeba must equal
        // "Y" exactly, so "y" or null fails.
        if (accountDetail.mbeba == "Y" && vpa.isNullOrEmpty().not()) {

            val json = plugin.prepareJsonFromAccount(accountDetail)
            plugin.logPayUFunctionsRequest(
                106,
                json.toString(),
                referenceId = plugin.referenceId
            )

            plugin.callBack[106] = callback

            val info = AccountInfoMapper.toAccountInfo(accountDetail)

            PayUUPIPlugin.changeMpin(info, callback)

        } else {
            // Only the VPA decides the message. For example, mbeba "N" with VPA "a@b" gives
            // "Please set your mPIN", while a null or empty VPA gives "Please set your UPI ID"
            // whatever mbeba holds.
            val message = if (vpa.isNullOrEmpty().not()) {
                "Please set your mPIN"
            } else {
                "Please set your UPI ID"
            }

            // Error code 1 is used for both precondition failures, and only the message tells them
            // apart.
            val response = PayUUPIBoltResponse(
                106,
                1,
                message
            )

            plugin.logFailureResponse(
                "changeMPIN",
                response.code,
                response.message ?: "",
                System.currentTimeMillis() - startTime,
                referenceId = plugin.referenceId
            )

            callback.onPayUFailure(response)
        }
    }

    override fun onSdKError(errorCode: Int, errorMessage: String?) {

        val response = PayUUPIBoltResponse(
            106,
            errorCode,
            errorMessage
        )

        plugin.logFailureResponse(
            "changeMPIN",
            response.code,
            response.message ?: "",
            System.currentTimeMillis() - startTime,
            referenceId = plugin.referenceId
        )

        callback.onPayUFailure(response)
    }
}
