/*
 * Receives the generated hash for a payment status check and calls the verify API for txnId. The
 * hash is read through the hashName entry, as in PaymentHashListener. A missing or empty hash ends
 * with a logged failure. Otherwise the request is logged as JSON and VerifyPaymentCallback handles
 * the reply with the same startTime, callback and txnId.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.VerifyApiRequest
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.network.VerifyPaymentApi

class VerifyHashListener(
    private val startTime: Long,
    private val callback: PayUUPIBoltCallBack,
    private val plugin: CommonPluginImpl,
    private val txnId: String
) : PayUHashGeneratedListener {

    override fun onHashGenerated(map: HashMap<String?, String?>) {
        val hashKey = map["hashName"]

        val paymentHash = map[hashKey]

        if (paymentHash.isNullOrEmpty()) {
            val response = PayUUPIBoltResponse(
                120,
                1,
                "Hash is missing"
            )

            plugin.logFailureResponse(
                "pay",
                response.code,
                response.message.orEmpty(),
                System.currentTimeMillis() - startTime,
                txnId,
                plugin.referenceId,
                plugin.amount
            )

            callback.onPayUFailure(response)
            return
        }

        // merchantKey is null when no config is set, and the request is still sent.
        val request = VerifyApiRequest(
            plugin.activity,
            UpiSdkState.upiConfig?.merchantKey,
            txnId,
            paymentHash
        )

        val requestJson = plugin.prepareVerifyRequestJson(request)

        plugin.logPayUFunctionsRequest(
            120,
            "verifyPaymentHashReceived_$requestJson",
            txnId,
            plugin.referenceId,
            plugin.amount
        )

        // The production flag is fixed to true here, while the payment flow reads it from the
        // config.
        VerifyPaymentApi(plugin.activity).callApi(
            request,
            true,
            VerifyPaymentCallback(startTime, callback, plugin, txnId)
        )
    }
}
