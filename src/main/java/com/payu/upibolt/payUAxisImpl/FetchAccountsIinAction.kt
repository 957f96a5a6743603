package com.payu.upibolt.payUAxisImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class FetchAccountsIinAction(
    private val plugin: AxisUpiPlugin,
    private val vpa: String?,
    private val name: String?,
    private val iin: String?,
    private val mcc: String?,
    private val creditEnabled: Boolean,
    private val txnReferenceId: String?,
    private val callBack: PayUUPIBoltCallBack
) : Function0<Unit> {
    override fun invoke() {

        val requestBodyJson = plugin.prepareJsonFromAccountsInn(
            vpa,
            name,
            iin,
            mcc,
            creditEnabled,
            txnReferenceId
        )
        plugin.logPayUFunctionsRequest(
            113,
            requestBodyJson.toString(),
            referenceId = plugin.referenceId
        )
        val startTimeMillis =
            System.currentTimeMillis()
        plugin.payuStartTimeMap["fetchAccountsIIN"] =
            startTimeMillis
        plugin.validateSDKSession(
            113,
            FetchAccountsIinCallback(
                vpa,
                plugin,
                callBack,
                iin,
                creditEnabled,
                startTimeMillis
            )
        )
    }
}
