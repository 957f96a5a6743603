/*
 * Implements the plugin interface on the Axis base class by tagging each UPI operation with a
 * numeric response type and routing it to a readiness gate or a session check. Most operations
 * hand the code, the caller's callback and an action object built over this plugin to
 * ensureSdkReady. The VPA save, list, delete and profile calls instead log the request themselves,
 * store a start time in payuStartTimeMap under the API name, and pass a callback object carrying
 * that time to validateSDKSession. Device binding gets its result in a direct call, and three
 * operations answer at once without touching the SDK.
 */
package com.payu.upibolt.payUAxisImpl

import androidx.fragment.app.FragmentActivity

import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.PluginInterface
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upibolt.utils.UpiUtils

import okhttp3.Call

import org.json.JSONObject

import java.util.UUID

class AxisUpiPlugin(activity: FragmentActivity) : AxisUpiPluginBase(activity),PluginInterface{

    override fun clearCache() {
        callBack.clear()
        upiInitiateCallback = null
        // Cancel pending network calls, except transaction cancellations
        val ongoingCalls = UpiSdkState.pendingRequests
        // Indexed walk over the shared pending list. Null entries are passed over through safe
        // calls, and only requests whose tag equals the string "cancelTransaction" are left
        // running.
        for (index in 0 until ongoingCalls.size) {
            val call: Call? = ongoingCalls[index]
            if (call?.request()?.tag() != "cancelTransaction") {
                call?.cancel()
            }
        }
    }

    override fun clearData() {
        // The order is: this plugin's listeners and calls first, then the Olive SDK if its manager
        // exists, then the PayU-side state.
        clearCache()
        oliveUpiManager?.clearSDK()
        clearPayUSdk()
    }

    // checkDisputeStatus
    override fun checkDisputeStatus(txnId: String, callback: PayUUPIBoltCallBack) {
        val message = "Method not supported"
        // Fails at once with type 133 and code 1, with no SDK check and no logging.
        callback.onPayUFailure(PayUUPIBoltResponse(133, 1, message))
    }

    // 102 setMPIN
    override fun setMPIN(accountDetail: PayUAccountDetail, cardNo: String, exp: String, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            102,
            callback,
            SetMpinLambda(this, accountDetail, cardNo, exp, callback)
        )
    }

    // 103 pay
    override fun pay(paymentParams: PayUUPIBoltPaymentParams, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            103,
            callback,
            PayStartLambda(this, paymentParams, callback)
        )
    }

    // 104 checkBalance
    override fun checkBalance(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            104,
            callback,
            CheckBalanceAction(this, accountDetail, callback)
        )
    }

    // 105 fetchBankList
    override fun fetchBankList(callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            105,
            callback,
            FetchBankListAction(this, callback)
        )
    }

    // 106 changeMPIN
    override fun changeMPIN(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            106,
            callback,
            ChangeMpinAction(this, accountDetail, callback)
        )
    }

    // 107 checkDeviceStatus
    override fun checkDeviceStatus(subscriptionId: String, phone: String, otpVerification: OTPVerificationInterface?, callback: PayUUPIBoltCallBack) {
        // The action takes phone before subscriptionId, the reverse of this method's parameter
        // order.
        ensureSdkReady(
            107,
            callback,
            DeviceStatusAction(this, phone, subscriptionId, callback)
        )
    }

    // 108 saveVPA
    override fun saveVPA(vpa: String, name: String, nickName: String, callback: PayUUPIBoltCallBack) {
        // Only vpa and nickName feed the logged JSON; name reaches just the callback object.
        val requestJson = prepareSaveVpaJson(vpa, nickName).toString()
        logPayUFunctionsRequest(108, requestJson, referenceId = referenceId)
        val startTime = System.currentTimeMillis()
        // The map is keyed by API name, so a second saveVPA started before the first finishes
        // overwrites the stored time. The callback object keeps its own copy of startTime.
        payuStartTimeMap["saveVPA"] = startTime

        // The request is logged and timed before validateSDKSession runs, so the measured duration
        // includes the session check.
        validateSDKSession(
            108,
            SaveVpaCallback(this, callback, vpa, name, nickName, startTime)
        )
    }

    // 109 fetchTransactionHistory
    override fun fetchTransactionHistory(fromDate: String, toDate: String, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            109,
            callback,
            FetchTransactionHistoryAction(this, fromDate, toDate, callback)
        )
    }

    // 110 raiseQuery
    override fun raiseQuery(txnId: String, remarks: String?, amount: Double, query: String, reason: String?, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            110,
            callback,
            RaiseQueryLambda(this, txnId, remarks, amount, query, callback)
        )
    }

    // 111 fetchQueryList
    override fun fetchQueryList(callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            111,
            callback,
            FetchQueryListAction(this, callback)
        )
    }

    // 112 deregister
    override fun deregister(callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            112,
            callback,
            DeregisterAction(this, callback)
        )
    }

    // 113 fetchAccountsWithIin
    override fun fetchAccountsWithIin(mobileNumber: String?, iin: String?, cardDetail: String?, maskedCardDetail: String?, bankCode: String?, isCardAdded: Boolean, token: String?, callback: PayUUPIBoltCallBack) {
        // The action's constructor takes cardDetail before iin and isCardAdded before bankCode,
        // unlike this method's parameter order.
        ensureSdkReady(
            113,
            callback,
            FetchAccountsIinAction(this, mobileNumber, cardDetail, iin, maskedCardDetail, isCardAdded, bankCode, callback)
        )
    }

                //114 fetchRegisteredVPAList
    override fun fetchRegisteredVPAList(callback: PayUUPIBoltCallBack) {
        // This call has no inputs, so nothing is put into the logged request.
        val requestJson=""
        logPayUFunctionsRequest(114, requestJson, referenceId = referenceId)
        val startTime = System.currentTimeMillis()
        payuStartTimeMap["fetchRegisteredVPAList"] = startTime
        validateSDKSession(
            114,
            FetchRegisteredVpaListCallback(startTime, callback, this)
        )
    }
    // 115 deleteVPA
    override fun deleteVPA(vpa: String, callback: PayUUPIBoltCallBack) {
        val requestData = JSONObject().apply {
            // Only the masked VPA goes into the log; DeleteVpaCallback receives the full vpa.
            put("vpa", UpiUtils.maskLastFiveDigits(vpa))
        }
        val requestJson = requestData.toString()
        logPayUFunctionsRequest(115, requestJson, referenceId = referenceId)
        val startTime = System.currentTimeMillis()
        payuStartTimeMap["deleteVPA"] = startTime

        validateSDKSession(
            115,
            DeleteVpaCallback(this, callback, vpa, startTime)
        )
    }

    // 116 fetchLinkedAccounts
    override fun fetchLinkedAccounts(callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            116,
            callback,
            FetchLinkedAccountsAction(this, callback)
        )
    }

    // 117 setVPA
    override fun setVPA(vpa: String, accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            117,
            callback,
            SetVpaLambda(this, accountDetail, vpa, callback)
        )
    }

    // 118 removeAccount
    override fun removeAccount(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack) {
        ensureSdkReady(
            118,
            callback,
            RemoveAccountLambda(this, accountDetail, callback)
        )
    }

    // 119 fetchVPAProfile
    override fun fetchVPAProfile(vpa: String, callback: PayUUPIBoltCallBack) {
        val requestData = JSONObject().apply {
            put("vpa", UpiUtils.maskLastFiveDigits(vpa))
        }
        // Unlike the other VPA calls, the start time is taken before logging here, so logging time
        // counts toward the measured duration.
        val startTime = System.currentTimeMillis()
        val requestJson=requestData.toString()
        logPayUFunctionsRequest(119, requestJson, referenceId = referenceId)
        payuStartTimeMap["fetchVPAProfile"] = startTime

        validateSDKSession(
            119,
            AxisVpaProfileCallback(this, callback, vpa, startTime)
        )
    }

    // addAccount
    override fun addAccount(accountDetail: PayUAccountDetail, callback: PayUUPIBoltCallBack) {
        val message = "Method not supported"
        // Fails at once with type 132 and code 1.
        callback.onPayUFailure(PayUUPIBoltResponse(132, 1, message))
    }

    // 121 checkDeviceBinding
    override fun checkDeviceBinding(mobileNo: String, subscriptionId: String, callback: PayUUPIBoltCallBack) {
        val apiName = "checkDeviceBindingStatus"
        // This local id shadows the plugin's referenceId. It is a random UUID with its four
        // hyphens removed, so 36 characters become 32 hex characters, and it tags both the request
        // log and the response log of this call.
        val referenceId = UUID.randomUUID().toString().replace("-", "")

        val requestJson = prepareCheckDeviceRequestJson(
            subscriptionId,
            mobileNo
        ).toString()
        logPayUFunctionsRequest(
            responseType = 121,
            request = requestJson,
            referenceId = referenceId
        )

        val startTime = System.currentTimeMillis()
        // Called with the mobile number first, then the subscription id. The result comes back
        // directly, so the callback fires before checkDeviceBinding returns.
        val payuResponse = checkDeviceStatus(
            mobileNo,
            subscriptionId
        )

        // Code 0 is the only success path. It logs the message, or "success" when the message is
        // null, together with the elapsed milliseconds, then returns early.
        if (payuResponse.code == 0) {
            logSuccessResponse(
                eventKey = apiName,
                eventData = payuResponse.message ?: "success",
                timeDiff = System.currentTimeMillis() - startTime,
                referenceId = referenceId
            )
            callback.onPayUSuccess(payuResponse)
            return
        }

        // Any non-zero code other than 108 is logged as a failure. A 108 skips that log, but every
        // non-zero code still reaches onPayUFailure.
        if (payuResponse.code != 108) {
            logFailureResponse(
                eventKey = apiName,
                errorCode = payuResponse.code,
                errorMessage = payuResponse.message ?: "failure",
                timeDiff = System.currentTimeMillis() - startTime,
                referenceId = referenceId
            )
        }
        callback.onPayUFailure(payuResponse)
    }
    override fun fetchQueryTypeList(referenceId: String?, callback: PayUUPIBoltCallBack) {
        // Replies with success right away: type 131, code 0, and no message or data.
        callback.onPayUSuccess(PayUUPIBoltResponse(131, 0, null, null))
    }
}
