/*
 * Invoking this builds a history request body from the two date strings, logs it under code 109,
 * stores the start time and gives session validation a callback carrying the dates and that time.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class FetchTransactionHistoryAction(
    private val plugin: AxisUpiPlugin,
    private val fromDate: String,
    private val toDate: String,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {
        // The built body is used here only for the log entry; the raw date strings go on to the
        // callback.
        val requestBodyJson = plugin.txnHistoryRequestJson(fromDate, toDate)
        plugin.logPayUFunctionsRequest(
            109,
            requestBodyJson.toString(),
            referenceId = plugin.referenceId
        )
        val startTimeMillis =
            System.currentTimeMillis()
        plugin.payuStartTimeMap["fetchTransactionHistory"] =
            startTimeMillis
        plugin.validateSDKSession(
            109,
            FetchTransactionHistoryCallback(
                plugin,
                callBack,
                fromDate,
                toDate,
                startTimeMillis
            )
        )
    }
}
