/*
 * Runs the Axis side of UPI Bolt on top of Olive's OliveUpiManager, which reports back to this
 * class as its event listener. initiateWrapperSDK checks permissions and dependencies, builds a
 * checksummed token request and sends it to the auth token API. Its AuthTokenCallback leads to the
 * Olive handshake, whose answer arrives here as type 107 and opens the session. Every other Olive
 * answer is mapped to a PayU response type, turned into PayU models, logged and handed to the
 * callback stored under 127.
 */
package com.payu.upibolt.payUAxisImpl

import androidx.fragment.app.FragmentActivity
import com.olive.upi.OliveUpiEventListener
import com.olive.upi.OliveUpiManager
import com.olive.upi.transport.model.Account
import com.olive.upi.transport.model.Bank
import com.olive.upi.transport.model.BeneVpa
import com.olive.upi.transport.model.CustomerBankAccounts
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIParams
import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upibolt.utils.CommonPluginImpl
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upibolt.utils.UpiUtils
import com.payu.upibolt.utils.payUAxisResponseTypeMap
import java.security.MessageDigest
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONObject

abstract class AxisUpiPluginBase(activity: FragmentActivity) :
    CommonPluginImpl(activity), OliveUpiEventListener {

    val tag = "AxisUpiPlugin"
    var oliveUpiManager: OliveUpiManager? = OliveUpiManager(activity, this)

    /**
     * Runs action only when the Olive manager, the Axis wrapper and the NPCI CL classes are all on
     * the classpath, giving each job a fresh 32-character hex referenceId. Otherwise it answers
     * failure with response type code and result code 1.
     */
    fun ensureSdkReady(code: Int, callback: PayUUPIBoltCallBack, action: () -> Unit) {
        if (UpiUtils.isClassAvailable("com.olive.upi.OliveUpiManager") && UpiUtils.isClassAvailable("com.payu.upiboltaxiswrapper.Test") && UpiUtils.isClassAvailable("org.npci.upi.security.services.CLServices")) {
            referenceId = UUID.randomUUID().toString().replace("-", "")
            action()
        } else {
            callback.onPayUFailure(PayUUPIBoltResponse(code, 1, "Mandatory param missing runtime dependency"))
        }
    }

    // The Olive session lasts from the handshake until clearPayUSdk
    final override fun isSessionValid(): Boolean = UpiSdkState.startTime != 0L

    /**
     * RegisteredNumberLookup fills the ref; null comes back if it sets nothing.
     */
    final override fun getRegisteredMobile(): String? {
        val registeredNumber = Ref.ObjectRef<String?>()
        RegisteredNumberLookup(registeredNumber, this).invoke()
        return registeredNumber.element
    }

    // Pays the merchant VPA of the initiated payment from the chosen account
    final override fun makePayment(payUUPIParams: PayUUPIParams) {
        val paymentParams = payUUPIParams.params
        // Nothing is sent when the params or the account are missing. The payee VPA and name fall
        // back to empty when no initiate-pay answer is held.
        paymentParams?.accountDetail?.let {
            val merchantName = initiatePayResponse?.merchantName.orEmpty()
            val payee = BeneVpa(initiatePayResponse?.merchantVpa.orEmpty(), merchantName, merchantName)
            axisStartTimeMap["pay"] = System.currentTimeMillis()
            val requestJson = prepareInitiatePayJson(it, payee, paymentParams.amount.orEmpty(), paymentParams.productInfo.orEmpty(), paymentParams.txnId.orEmpty())
            logAxisFunctionsRequest(103, requestJson.toString(), paymentParams.txnId, referenceId, paymentParams.amount)
            // Olive gets the reference from the initiate-pay answer, not the referenceId this
            // plugin logs with.
            oliveUpiManager?.pay(it.toAccount(), payee, paymentParams.amount.orEmpty(), initiatePayResponse?.referenceId.orEmpty(), paymentParams.productInfo.orEmpty())
        }
    }

    final override fun initiateWrapperSDK(callback: UpiInitiateCallback, otpVerificationInterface: OTPVerificationInterface?, apiFailureCallback: ApiFailedCallback?) {
        // Stored before the checks so that the 107 answer from Olive can reach it later.
        upiInitiateCallback = callback
        if (!hasSmsAndPhonePermissions()) {
            callback.onSdKError(106, "SMS and Phone permission not granted")
            return
        }
        val (isAvailable, param) = UpiUtils.checkUpiBoltAvailability()
        if (!isAvailable) {
            callback.onSdKError(1, "Mandatory param missing  - ${param ?: ""}")
            return
        }
        // Needs the PG details and config already in UpiSdkState; without them the method returns
        // and no callback is called.
        val pgDetails = UpiSdkState.pgDetails ?: return
        val upiConfig = UpiSdkState.upiConfig ?: return
        // A fresh 32-hex-character id per handshake, kept as paymentId and passed on to
        // AuthTokenCallback.
        val txnId = UUID.randomUUID().toString().replace("-", "")
        UpiSdkState.paymentId = txnId
        val merchId = pgDetails.merchId.orEmpty()
        val mobile = UpiSdkState.getMobileNumber()
        val deviceId = UpiUtils.getDeviceId(activity).orEmpty()
        // Lowercase hex SHA-256 of merchId|txnId|mobile|deviceId. Its 32 bytes are each written as
        // two digits, giving 64 characters.
        val checksum = MessageDigest.getInstance("SHA-256").digest("$merchId|$txnId|$mobile|$deviceId".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val request = JSONObject().apply {
            put("merchId", merchId)
            put("unqTxnId", txnId)
            put("mobilenumber", mobile)
            put("deviceId", deviceId)
            put("emailId", upiConfig.email.orEmpty())
            put("merchChecksum", checksum)
        }
        // The request is kept so the handshake can reuse its merchId, mobile number and device id.
        // The error handler is given the current time.
        val tokenManager = AuthTokenManager(request, SdkHandshakeHandler(this), SdkErrorHandler(this, System.currentTimeMillis(), callback))
        AxisAuthTokenClient(activity).callApi(request, upiConfig.isProduction, AuthTokenCallback(tokenManager, txnId))
    }

    // Olive answers: every Axis job parked its callback under 127, the handshake waits on upiInitiateCallback
    @Suppress("UNCHECKED_CAST")
    final override fun onSuccessResponse(reqType: Int, data: Any?) {
        // Olive request types without a mapping answer as type 123.
        val responseType = payUAxisResponseTypeMap[reqType] ?: 123
        // The server transaction id is logged only with payment answers (type 103).
        val txnId = UpiSdkState.serverTxnId.takeIf { responseType == 103 }
        // Builds the log text. Balance, account and customer-account answers become JSON, other
        // lists only their size, and a null answer SUCCESS.
        val axisJson = when {
            responseType == 113 -> prepareAxisAccountJson(data as ArrayList<Account>)
            responseType == 116 -> prepareAxisCustomerAccountJson(data as ArrayList<CustomerBankAccounts>)
            responseType == 104 -> prepareJsonFromCheckBalanceResponse(data.toString(), "0")
            data is Account -> prepareJsonFromAccount(data)
            data is List<*> -> "count: ${data.size}"
            else -> data ?: "SUCCESS"
        }.toString()
        logAxisSuccessResponse(reqType, axisJson, txnId)
        // A handshake answer records the SIM and sets the shared startTime, which makes
        // isSessionValid true. It ends at upiInitiateCallback without reaching callBack[127].
        if (responseType == 107) {
            val phone = getRegisteredMobile().orEmpty()
            storeSimInfoInSharedPref(UpiSdkState.subscriptionId.orEmpty(), phone, getCarrierNameFromPhone(phone))
            UpiSdkState.startTime = startTime
            // The regex turns everything up to the last four digits into a single star, so
            // 919876543210 is logged as *3210.
            logSuccessResponse(reqType, JSONObject().put("mobileNo", phone.replace(".*\\d(?=\\d{4})".toRegex(), "*")).toString())
            upiInitiateCallback?.onSDKSuccess()
            return
        }
        // Balance text becomes a Double and Olive accounts become PayUAccountDetail. Each customer
        // account group expands into its accounts, banks become PayUBankData, and other list items
        // pass through unchanged.
        val result = when {
            responseType == 104 -> data.toString().toDouble()
            data is Account -> data.toAccountDetail()
            data is List<*> -> data.flatMap {
                when (it) {
                    is Account -> listOf(it.toAccountDetail())
                    is CustomerBankAccounts -> it.accounts.map { account -> account.toAccountDetail() }
                    is Bank -> listOf(PayUBankData(it.name, it.iin, it.code))
                    else -> listOf(it)
                }
            }
            else -> data
        }
        val response = PayUUPIBoltResponse(responseType, 0, null, result)
        logSuccessResponse(reqType, if (responseType == 104) prepareJsonForCheckBalanceMerchant(response).toString() else axisJson, txnId)
        // Type 112 ends the Olive session before the caller is told.
        if (responseType == 112) clearPayUSdk()
        callBack[127]?.onPayUSuccess(response)
    }

    final override fun onFailureResponse(reqType: Int, errorCode: String, errorMessage: String) {
        val responseType = payUAxisResponseTypeMap[reqType] ?: 123
        // A non-numeric error code is reported as 1.
        val code = errorCode.toIntOrNull() ?: 1
        val txnId = UpiSdkState.serverTxnId.takeIf { responseType == 103 }
        logAxisFailureResponse(reqType, errorCode, errorMessage, referenceId, txnId)
        logFailureResponse(reqType, code, errorMessage, referenceId, txnId)
        // Handshake failures go to the initiate callback; every other failure goes to the job
        // callback under 127.
        if (responseType == 107) {
            upiInitiateCallback?.onSdKError(code, errorMessage)
        } else {
            callBack[127]?.onPayUFailure(PayUUPIBoltResponse(responseType, code, errorMessage))
        }
    }
}
