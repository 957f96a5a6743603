/*
 * Checks an account balance by plugging OliveUpiManager::checkBalance into the shared
 * account-action flow, with response type 104 and the name checkBalance.
 */
package com.payu.upibolt.payUAxisImpl

import com.olive.upi.OliveUpiManager
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

class CheckBalanceAction(plugin: AxisUpiPlugin, accountDetail: PayUAccountDetail, callBack: PayUUPIBoltCallBack) :
    OliveAccountAction(plugin, accountDetail, callBack, 104, "checkBalance", OliveUpiManager::checkBalance)
