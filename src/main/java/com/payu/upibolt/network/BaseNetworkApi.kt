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
        val txnId = UpiSdkState.serverTxnId
            ?: UpiSdkState.paymentId

        val endTime = System.currentTimeMillis()
        val responseTime = endTime - startTime

        AnalyticsUtils.logEventNameForKibana(
            context = context,
            eventName = eventName,
            responseInfo = response,
            txnId = txnId,
            responseTime = responseTime,
            logCategory = "SDK_PAYU_Response",
            txnStatus = "success",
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
            responseInfo = errorMessage,
            txnId = txnId,
            responseTime = responseTime,
            logCategory = "API_PAYU_ERROR",
            bankCode = errorCode.toString(),
            txnStatus = "failure",
            eventType = AnalyticsUtils.EventType.Error,
            eventSeverity = AnalyticsUtils.EventSeverity.High
        )
    }
}
