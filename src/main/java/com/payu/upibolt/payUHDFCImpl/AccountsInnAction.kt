package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class AccountsInnAction(
    val context: PayUHdfcUpiPlugin,
    val inn: String?,
    val customerId: String?,
    val mobileNumber: String?,
    val accountNumber: String?,
    val isCredit: Boolean,
    val bankCode: String?,
    val callBack: PayUUPIBoltCallBack,
    val deviceToken: String?
) : () -> Unit {
    override fun invoke() {
        val startTime = System.currentTimeMillis()
        context.payuStartTimeMap["fetchAccountsIIN"] = startTime
        context.validateSDKSession(
            113,
            AccountsInnCallback(
                context,
                inn,
                customerId,
                mobileNumber,
                accountNumber,
                isCredit,
                bankCode,
                callBack,
                deviceToken,
                startTime
            )
        )
    }
}
