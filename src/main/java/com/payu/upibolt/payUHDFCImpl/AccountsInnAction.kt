/*
 * Starts the accounts-by-IIN fetch for code 113. Invoking this function object records a start
 * time and asks the plugin to validate the SDK session. It hands every request field to an
 * AccountsInnCallback, which continues once validation answers.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack

class AccountsInnAction(
    val plugin: PayUHdfcUpiPlugin,
    val iin: String?,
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
        // The same timestamp is kept in the plugin's shared map and is also given to the callback
        // for its own failure timing.
        plugin.payuStartTimeMap["fetchAccountsIIN"] = startTime
        plugin.validateSDKSession(
            113,
            AccountsInnCallback(
                plugin,
                iin,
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
