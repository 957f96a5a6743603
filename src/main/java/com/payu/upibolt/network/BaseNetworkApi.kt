/*
 * Gives network API classes shared analytics logging: each result is sent to
 * AnalyticsUtils.logEventNameForKibana, tagged with the API name, a transaction id and the time
 * since startTime. Subclasses must set startTime just before sending, or the logged time is
 * measured from zero. Success and failure go to different index names and carry different status
 * and severity values.
 */
package com.payu.upibolt.network

import android.content.Context
import com.payu.commonmodelssdk.listeners.ApiCallbacks
import com.payu.upibolt.utils.AnalyticsUtils
import com.payu.upibolt.utils.UpiSdkState

abstract class BaseNetworkApi(
    protected val context: Context,
    private val apiName: String
) : ApiCallbacks {

    // Set by subclasses right before a request is sent, used to measure the response time
    protected var startTime: Long = 0

    fun logResponse(response: String) {
        val eventName = "PAYU_Bolt_API:$apiName"
        // Uses the server transaction id and falls back to the payment id when that is null.
        val txnId = UpiSdkState.serverTxnId
            ?: UpiSdkState.paymentId

        val endTime = System.currentTimeMillis()
        // Elapsed milliseconds; for example, a start of 1000 and an end of 1450 give 450.
        val responseTime = endTime - startTime

        AnalyticsUtils.logEventNameForKibana(
            context = context,
            eventName = eventName,
            eventData = response,
            txnId = txnId,
            timeDiff = responseTime,
            indexName = "SDK_PAYU_Response",
            externalStatusValue = "success",
            eventType = AnalyticsUtils.EventType.Info
        )
    }

    fun logError(errorCode: Int, errorMessage: String) {
        val eventName = "PAYU_Bolt_API:$apiName"
        val txnId = UpiSdkState.serverTxnId ?: UpiSdkState.paymentId
        val endTime = System.currentTimeMillis()
        val responseTime = endTime - startTime

        AnalyticsUtils.logEventNameForKibana(
            context = context,
            eventName = eventName,
            eventData = errorMessage,
            txnId = txnId,
            timeDiff = responseTime,
            indexName = "API_PAYU_ERROR",
            errorCode = errorCode.toString(),
            externalStatusValue = "failure",
            eventType = AnalyticsUtils.EventType.Error,
            eventSeverity = AnalyticsUtils.EventSeverity.High
        )
    }
}
