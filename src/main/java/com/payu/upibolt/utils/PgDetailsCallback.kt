/*
 * Handles the reply to the UPI Bolt enablement (PG details) API call made by
 * PgDetailsHashListener. On success the reply is cached in UpiSdkState.pgDetails, logged as JSON
 * with the elapsed time and returned to the caller inside the response. On error the API's code
 * and message are logged and passed on unchanged.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PgDetails
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse

class PgDetailsCallback(
    private val startTime: Long,
    private val callback: PayUUPIBoltCallBack,
    private val plugin: CommonPluginImpl
) : ApiBaseCallback {

    override fun onApiSuccess(response: Any) {
        // The reply must be a PgDetails; any other type makes this cast throw before anything is
        // cached, logged or reported.
        UpiSdkState.pgDetails = response as PgDetails

        val responseTime = System.currentTimeMillis() - startTime

        val responseJson =
            plugin.preparePgDetailsResponseJson(UpiSdkState.pgDetails).toString()

        plugin.logSuccessResponse(
            "isUpiBoltEnabled",
            responseJson,
            responseTime,
            referenceId = plugin.referenceId
        )

        val payUResponse = PayUUPIBoltResponse(
            100,
            0,
            "SUCCESS",
            UpiSdkState.pgDetails
        )

        callback.onPayUSuccess(payUResponse)
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        val responseTime = System.currentTimeMillis() - startTime

        plugin.logFailureResponse(
            "isUpiBoltEnabled",
            errorCode,
            errorMessage,
            responseTime,
            referenceId = plugin.referenceId
        )

        val response = PayUUPIBoltResponse(
            100,
            errorCode,
            errorMessage
        )

        callback.onPayUFailure(response)
    }
}
