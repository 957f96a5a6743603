/*
 * Receives the generated payment hash and starts the payment-initiation API call. The hash is
 * found by indirection: the map's hashName entry names the key that holds it. A missing or empty
 * hash ends the flow with a logged failure. Otherwise the plugin builds the UPI params from the
 * payment params and the hash, and InitiatePaymentCallback, given the same startTime and callback,
 * handles the API reply.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.network.UpiPaymentApi

class PaymentHashListener(
    private val plugin: CommonPluginImpl,
    private val paymentParams: PayUUPIBoltPaymentParams,
    private val startTime: Long,
    val callback: PayUUPIBoltCallBack
) : PayUHashGeneratedListener {

    override fun onHashGenerated(map: HashMap<String?, String?>) {

        plugin.logPayUFunctionsRequest(
            103,
            "paymentHashReceived${map.entries}",
            paymentParams.txnId,
            plugin.referenceId,
            paymentParams.amount
        )

        // Example: {hashName=payment_hash, payment_hash=abc} gives hashKey payment_hash and
        // paymentHash abc; with no hashName entry the second lookup uses the null key.
        val hashKey = map["hashName"]
        val paymentHash = map[hashKey]

        if (paymentHash.isNullOrEmpty()) {
            val response = PayUUPIBoltResponse(
                103,
                1,
                "Hash is missing"
            )

            plugin.logFailureResponse(
                "pay",
                response.code,
                response.message.orEmpty(),
                System.currentTimeMillis() - startTime,
                paymentParams.txnId,
                plugin.referenceId,
                paymentParams.amount
            )

            callback.onPayUFailure(response)
            return
        }

        val params = plugin.getPayUUpiParams(
            paymentParams,
            paymentHash
        )

        // Without a stored config the call targets production, since the flag defaults to true.
        UpiPaymentApi(plugin.activity).callApi(params,
            UpiSdkState.upiConfig?.isProduction ?: true,
            InitiatePaymentCallback(plugin, params, startTime, paymentParams, callback)
        )
    }
}
