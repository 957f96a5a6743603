/*
 * Declares the UPI operations a plugin offers to the rest of the SDK. Nearly every operation
 * answers asynchronously through a PayUUPIBoltCallBack instead of returning a value. Only
 * getRegisteredMobile, hasPermissions, clearCache and clearData take no callback and act
 * synchronously. Account operations receive a PayUAccountDetail, which the Axis actions turn into
 * an Olive Account before calling the bank SDK.
 */
package com.payu.upibolt.listeners

import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

interface PluginInterface {
    fun isUpiBoltEnabled(payUUpiProCallBack: PayUUPIBoltCallBack)

    fun getSubscriberInfo(mobile: String, payUUpiProCallBack: PayUUPIBoltCallBack)

    fun verifyTransactionStatus(txnId: String, callback: PayUUPIBoltCallBack)

    fun cancelTransaction(callback: PayUUPIBoltCallBack)

    /**
     * Returns null when no mobile number is available, so callers must handle the missing case.
     */
    fun getRegisteredMobile(): String?

    fun hasPermissions(): Boolean

    fun clearCache()

    fun clearData()

    fun checkDisputeStatus(txnId: String, callback: PayUUPIBoltCallBack)

    fun setMPIN(accountDetail: PayUAccountDetail, cardNo: String, exp: String, callback: PayUUPIBoltCallBack)

    fun pay(paymentParams: PayUUPIBoltPaymentParams, callback: PayUUPIBoltCallBack)

    fun checkBalance(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack)

    fun fetchBankList(callback: PayUUPIBoltCallBack)

    fun changeMPIN(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack)

    /**
     * otpVerification is nullable, so implementations must work without an OTP handler.
     */
    fun checkDeviceStatus(subscriptionId: String, phone: String, otpVerification: OTPVerificationInterface?, callback: PayUUPIBoltCallBack)

    fun saveVPA(vpa: String, name: String, nickName: String, callback: PayUUPIBoltCallBack)

    fun fetchTransactionHistory(fromDate: String, toDate: String, callback: PayUUPIBoltCallBack)

    /**
     * remarks and reason may be null, while txnId, amount and query must always be supplied.
     */
    fun raiseQuery(txnId: String, remarks: String?, amount: Double, query: String, reason: String?, callback: PayUUPIBoltCallBack)

    fun fetchQueryList(callback: PayUUPIBoltCallBack)

    fun deregister(callback: PayUUPIBoltCallBack)

    /**
     * Every lookup input here is nullable; only isCardAdded and the callback are required.
     */
    fun fetchAccountsWithIin(
        mobileNumber: String?,
        iin: String?,
        cardDetail: String?,
        maskedCardDetail: String?,
        bankCode: String?,
        isCardAdded: Boolean,
        token: String?,
        callback: PayUUPIBoltCallBack
    )

    fun fetchRegisteredVPAList(callback: PayUUPIBoltCallBack)

    fun deleteVPA(vpa: String, callback: PayUUPIBoltCallBack)

    fun fetchLinkedAccounts(callback: PayUUPIBoltCallBack)

    fun setVPA(vpa: String, accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack)

    fun removeAccount(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack)

    fun fetchVPAProfile(vpa: String, callback: PayUUPIBoltCallBack)

    fun addAccount(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack)

    fun checkDeviceBinding(mobileNo: String, subscriptionId: String, callback: PayUUPIBoltCallBack)

    fun fetchQueryTypeList(referenceId: String?, callback: PayUUPIBoltCallBack)
}
