package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class BankListAction(val context: PayUHdfcUpiPlugin, val callBack: PayUUPIBoltCallBack) : () -> Unit {
    override fun invoke() {
        context.logPayUFunctionsRequest(105, "", referenceId = context.referenceId)
        val startTime = System.currentTimeMillis()
        context.payuStartTimeMap["fetchBankList"] = startTime
        context.validateSDKSession(105, BankListCallback(context, callBack, startTime))
    }
}
