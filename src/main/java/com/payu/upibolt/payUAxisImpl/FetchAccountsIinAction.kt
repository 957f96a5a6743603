/*
 * Starts the fetch-accounts-by-IIN flow when invoked. It builds the request JSON and logs it under
 * 113, then records one start time. Finally it hands a FetchAccountsIinCallback to
 * validateSDKSession, so the SDK call happens only after the session check reports back.
 */
package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class FetchAccountsIinAction(
    private val plugin: AxisUpiPlugin,
    private val mobileNumber: String?,
    private val cardDetail: String?,
    private val iin: String?,
    private val maskedCardDetail: String?,
    private val creditEnabled: Boolean,
    private val bankCode: String?,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {

        val requestBodyJson = plugin.prepareJsonFromAccountsInn(
            mobileNumber,
            cardDetail,
            iin,
            maskedCardDetail,
            creditEnabled,
            bankCode
        )
        plugin.logPayUFunctionsRequest(
            113,
            requestBodyJson.toString(),
            referenceId = plugin.referenceId
        )
        // One timestamp feeds both payuStartTimeMap and the callback, so the failure log's elapsed
        // time counts from here: a start of 1,000 and an error at 1,250 logs 250 ms.
        val startTimeMillis =
            System.currentTimeMillis()
        plugin.payuStartTimeMap["fetchAccountsIIN"] =
            startTimeMillis
        plugin.validateSDKSession(
            113,
            FetchAccountsIinCallback(
                mobileNumber,
                plugin,
                callBack,
                iin,
                creditEnabled,
                startTimeMillis
            )
        )
    }
}
