/*
 * Turns raw results from the UPI plugin core into the response models the rest of the SDK expects,
 * and logs each outcome before handing it to the listener registered for that response type. The
 * core calls onPayUSuccess or onPayUFailure with a numeric responseType, and that number selects
 * both the request name used for logging and the listener in the callBack map. Success branches
 * check the result's type, copy it into a response with code 0 and a null message, then call
 * dispatchSuccess; results of the wrong shape go to dispatchFailure as "Invalid Api Response".
 * Entry points such as makePayment, initiateWrapperSDK and getRegisteredMobile gather their inputs
 * from the shared UpiSdkState before calling into the core. referenceId, also shared, is
 * regenerated whenever runIfDependenciesPresent finds the core and NPCI classes, and the log calls
 * that follow use it.
 */
package com.payu.upibolt.payUHDFCImpl

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.constants.payuResponseTypeMap
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.commonmodelssdk.model.request.PayUUPIParams
import com.payu.commonmodelssdk.model.response.FetchAccountsIInResponse
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.commonmodelssdk.model.response.PayUCustomerBankAccounts
import com.payu.commonmodelssdk.model.response.PayUDisputeData
import com.payu.commonmodelssdk.model.response.PayUDisputeType
import com.payu.commonmodelssdk.model.response.PayUTransactionHistory
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upibolt.utils.CommonPluginImpl
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upibolt.utils.UpiUtils
import com.payu.upiboltcore.PayUUPIPlugin
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.CheckTransactionStatusResponseResult
import com.payu.upiboltcore.models.CustDisputeList
import com.payu.upiboltcore.models.DeRegisterVPAResponseResult
import com.payu.upiboltcore.models.DisputeType
import com.payu.upiboltcore.models.RaiseDisputeResponseResult
import com.payu.upiboltcore.models.RegisterVPAResponseResult
import com.payu.upiboltcore.models.RemoveAccountResponseResult
import com.payu.upiboltcore.models.TransactionHistoryListResponseResult
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Base for the HDFC-backed UPI plugin: it acts as the PayUUPIBoltCallBack it passes to the core,
 * so every core result comes back through the final overrides here before reaching the caller's
 * listeners.
 */
abstract class PayUHDFCUpiPluginBase(activity: FragmentActivity) :
    CommonPluginImpl(activity), PayUUPIBoltCallBack {

    /**
     * Type codes not matched below fall through the when with no log entry and no callback.
     */
    final override fun onPayUSuccess(response: PayUUPIBoltResponse) {
        // The request name keys both the log entry and the start-time lookup; a type missing from
        // payuResponseTypeMap is logged as "requestUnknown".
        val requestName: String = payuResponseTypeMap[response.responseType] ?: "requestUnknown"
        // With no recorded start time, 0 is passed on to the log calls as the start.
        val startTime = payuStartTimeMap[requestName] ?: 0L

        when (response.responseType) {
            102 -> {
                val resp = PayUUPIBoltResponse(
                    responseType = 102, code = 0, message = null, result = response.result
                )
                // The log message falls back from the result's text to the core's message, then to
                // "SUCCESS".
                dispatchSuccess(resp, requestName, response.result?.toString() ?: response.message ?: "SUCCESS", startTime)
            }

            103 -> {
                val resp = PayUUPIBoltResponse(
                    responseType = 103, code = 0, message = null, result = response.result
                )
                dispatchSuccess(resp, requestName, response.result?.toString() ?: response.message ?: "SUCCESS", startTime)

            }

            104 -> {
                // The balance arrives as text and must parse as a Double; for example "1500.50"
                // becomes 1500.5, while null, a non-String or "abc" takes the failure branch.
                val balance = (response.result as? String)?.toDoubleOrNull()
                if (balance != null) {
                    val resp = PayUUPIBoltResponse(
                        responseType = 104, code = 0, message = null, result = balance
                    )
                    // The rebuilt response was given a null message, so an empty string is logged
                    // here.
                    dispatchSuccess(resp, requestName, resp.message ?: "", startTime)
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }
            }

            105 -> handleBankListResponse(response, requestName, startTime)

            106 -> {

                val resp = PayUUPIBoltResponse(
                    responseType = 106, code = 0, message = null, result = response.result
                )
                dispatchSuccess(resp, requestName, response.result?.toString() ?: response.message ?: "SUCCESS", startTime)
            }

            107 -> {
                // getRegisteredMobile runs through runIfDependenciesPresent, so when the
                // dependencies are present this call also replaces referenceId before the log
                // calls in this branch use it.
                val phone = getRegisteredMobile()
                // Sim info is saved only when the core reports code 0 and a phone number is known.
                // Any other outcome, whatever the core's code, reaches the initiate callback as
                // error 103.
                if (response.code == 0 && !phone.isNullOrEmpty()){
                    // A missing subscription id is stored as an empty string.
                    storeSimInfoInSharedPref(UpiSdkState.subscriptionId?:"",phone,getCarrierNameFromPhone(phone))
                    // mask all but the last four digits before logging
                    val maskedJson = JSONObject().apply {
                        // The regex matches everything up to the last digit that still has four
                        // digits after it and replaces that whole run with a single star, so
                        // "9876543210" is logged as "*3210".
                        put("mobileNo", phone.replace(".*\\d(?=\\d{4})".toRegex(), "*"))
                    }.toString()
                    logSuccessResponse(requestName, maskedJson, startTime, referenceId = referenceId)
                    // Completion of setup goes to upiInitiateCallback, not to the callBack map
                    // used by dispatchSuccess.
                    upiInitiateCallback?.onSDKSuccess()
                }else{
                    logFailureResponse(requestName,103,response.message?:"Failure",startTime, referenceId = referenceId)
                    upiInitiateCallback?.onSdKError(103, response.message)
                }
            }

            109 -> {
                // A result of any other type becomes null and is reported as an invalid response.
                val result = response.result as? List<TransactionHistoryListResponseResult>
                if (result != null) {
                    val transactionList = result.map {
                        val npciTxnId = it.npciTxnId
                        // The bank reference number is kept as text; a missing apiResp gives null.
                        val bankTxnId = it.apiResp?.upiTransRefNo?.toString()
                        val txnDate = it.addedOn
                        // Parse with 12-hour format
                        val inputFormat = SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.getDefault())
                        val outputFormat = SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault())
                        // A date that cannot be parsed, or that parses to null, becomes an empty
                        // string, so one bad row does not fail the whole list.
                        val parsedDate = try {
                            val date = inputFormat.parse(txnDate)
                            date?.let { outputFormat.format(it) } ?: ""
                        } catch (e: Exception) {
                            ""
                        }
                        // History fields are filled from the core record as shown: mode from the
                        // payer account number, payTo from the payer VPA, senderName from the
                        // payer bank name.
                        PayUTransactionHistory(
                            clientTxnId = it.clientTxnId,
                            amount = it.amount,
                            mode = it.payerAccountNumber,
                            payTo = it.payerVpa,
                            txnId = npciTxnId,
                            bankTxnId = bankTxnId,
                            txnDate = parsedDate, // dd/MM/yyyy hh:mm:ss a format
                            txnStatus = it.txnStatus,
                            senderMobile = it.mobileNumber,
                            senderName = it.payerBankName
                        )
                    }
                    val resp = PayUUPIBoltResponse(
                        responseType = 109, code = 0, message = null, result = transactionList
                    )
                    // Only the number of records is logged, not their contents.
                    dispatchSuccess(resp, requestName, "txn_list_size: ${result.size}", startTime)
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }
            }

            110 -> {
                val result = response.result as? RaiseDisputeResponseResult
                if (result != null ) {
                    // Every dispute field is copied from result.complaintInfo.
                    val disputeData = PayUDisputeData(
                        actionType = result.complaintInfo.actionType,
                        disputeType = result.complaintInfo.disputeType,
                        onBehalfOf = result.complaintInfo.onBehalfOf,
                        orgRrn = result.complaintInfo.orgRrn,
                        orgTxnDate = result.complaintInfo.orgTxnDate,
                        orgTxnId = result.complaintInfo.orgTxnId,
                        rrn = result.complaintInfo.rrn,
                        txnId = result.complaintInfo.txnId,
                        userMsg = result.complaintInfo.userMsg,
                        crn = result.complaintInfo.crn,
                        expectedResolDate = result.complaintInfo.expectedResolDate,
                        ticketNo = result.complaintInfo.ticketNo
                    )
                    val resp = PayUUPIBoltResponse(responseType = 110, code = 0, message = null, result = disputeData)
                    // The full complaint info is logged as JSON.
                    dispatchSuccess(resp, requestName, result.complaintInfo.getJSONObject().toString(), startTime)
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }
            }

            111 -> {
                // The core's dispute list is expected as an ArrayList; any other type is reported
                // as an invalid response.
                val result = response.result as? ArrayList<CustDisputeList>
                if (result != null) {
                    val transactionList = result.map {
                        val txnId = it.txnid
                        val status = it.status
                        val amount = it.amount
                        val ticketNo = it.ticketNo
                        val crtDate = it.crtDate

                        // Dispute queries reuse PayUTransactionHistory, filling only id, status,
                        // amount, ticket number and creation date.
                        PayUTransactionHistory(
                            txnId = txnId,
                            status = status,
                            amount = amount,
                            ticketNo = ticketNo,
                            createdDate = crtDate
                        )
                    }
                    val resp = PayUUPIBoltResponse(
                        responseType = 111, code = 0, message = null, result = transactionList
                    )
                    dispatchSuccess(resp, requestName, "query_list_size: ${result.size}", startTime)

                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }
            }

            112 -> {
                // Only the result type is checked; its contents go to the listener unchanged.
                if (response.result is DeRegisterVPAResponseResult
                ) {

                    val resp = PayUUPIBoltResponse(
                        responseType = 112, code = 0, message = null, result = response.result
                    )
                    dispatchSuccess(resp, requestName, response.result?.toString() ?: "SUCCESS", startTime)
                    // Stored data is cleared only after the listener has been told of the
                    // deregistration.
                    PayUUPIPlugin.clearData()
                    clearPayUSdk()
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }

            }

            // Both account-list types share one mapper; only 113 is wrapped in
            // FetchAccountsIInResponse there.
            113, 116 -> handleAccountListResponse(response, requestName, startTime)

            117 -> {
                val result = response.result as? RegisterVPAResponseResult
                if (result != null) {
                    // Missing text fields become empty strings; only virtualAddress is passed on
                    // as it is.
                    val name = result.userInfo.name ?: ""
                    val accountId = result.userInfo.accountId ?: ""
                    val accountNo = result.userInfo.accountNo ?: ""
                    val vpa = result.userInfo.virtualAddress
                    val accountType = result.userInfo.accountType ?: ""
                    val ifsc = result.userInfo.ifscCode ?: ""
                    val iin = result.userInfo.iin ?: ""
                    // Only an explicit true maps to "Y"; false or null gives "N".
                    val mpinFlag = if (result.userInfo.mpinFlag==true) "Y" else "N"
                    val bankFormat = result.userInfo.bankFormat ?: ""

                    // Registration yields a single account, wrapped below in a one-element list so
                    // listeners get the same list shape as from the account-list calls.
                    val accountDetail = PayUAccountDetail(
                        name = name, accRefNumber = accountId, ifsc = ifsc, maskedAccnumber = accountNo, type = accountType, vpa = vpa, iin = iin, mbeba = mpinFlag, aeba = "", formatType = bankFormat
                    )
                    val accounts = arrayListOf(PayUCustomerBankAccounts(bankAccounts = accountDetail))
                    val resp = PayUUPIBoltResponse(responseType = 117, code = 0, message = null, result = accounts)
                    // The log message is built by preparePluginCoreAccountJson from the core
                    // result, not from the mapped account.
                    dispatchSuccess(resp, requestName, preparePluginCoreAccountJson(result).toString(), startTime)
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }
            }

            118 -> {
                if (response.result is RemoveAccountResponseResult) {
                    val resp = PayUUPIBoltResponse(
                        responseType = 118, code = 0, message = null, result = response.result
                    )
                    dispatchSuccess(resp, requestName, response.result?.toString() ?: "SUCCESS", startTime)
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }
            }

            131 -> {
                // Core reason codes and descriptions become the type and description of each
                // PayUDisputeType.
                val result = response.result as? ArrayList<DisputeType>
                if (result != null) {
                    val disputeTypes = result.map {
                        PayUDisputeType(
                            type = it.reasonCode, description = it.reasonDesc
                        )
                    }

                    val resp = PayUUPIBoltResponse(
                        responseType = 131, code = 0, message = null, result = disputeTypes
                    )
                    dispatchSuccess(resp, requestName, "query_type_list_size: ${result.size}", startTime)
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }
            }

            132 -> {
                // The result is forwarded as received, with no type check.
                val resp = PayUUPIBoltResponse(
                    responseType = 132, code = 0, message = null, result = response.result
                )
                dispatchSuccess(resp, requestName, response.result?.toString() ?: response.message ?: "SUCCESS", startTime)

            }

            133 -> {
                // Status, transaction id and amount come from the core result, both for the
                // listener and for the JSON that is logged.
                if (response.result is CheckTransactionStatusResponseResult) {
                    val customerTransaction = PayUTransactionHistory(
                        txnId = (response.result as CheckTransactionStatusResponseResult).txnStatusDetails.txnId,
                        status = (response.result as CheckTransactionStatusResponseResult).txnStatusDetails.result,
                        amount = (response.result as CheckTransactionStatusResponseResult).amount
                    )
                    val resp = PayUUPIBoltResponse(responseType = 133, code = 0, message = null, result = customerTransaction)
                    val jsonObject = JSONObject().apply {
                        put("txnId", (response.result as CheckTransactionStatusResponseResult).txnStatusDetails.txnId)
                        put("status", (response.result as CheckTransactionStatusResponseResult).txnStatusDetails.result)
                        put("amount", (response.result as CheckTransactionStatusResponseResult).amount)
                    }
                    dispatchSuccess(resp, requestName, jsonObject.toString(), startTime)
                } else {
                    dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
                }

            }
        }
    }

    /**
     * Failures from the core keep their own code and message; they are only routed and logged.
     */
    final override fun onPayUFailure(response: PayUUPIBoltResponse) {
        val requestName: String = payuResponseTypeMap[response.responseType] ?: "requestUnknown"
        val startTime = payuStartTimeMap[requestName] ?: 0L
        // Setup failures (type 107) go to the initiate callback with the core's code, not through
        // the callBack map.
        if (response.responseType==107){
            logFailureResponse(requestName,response.code,response.message?:"Failure",startTime, referenceId = referenceId)
            upiInitiateCallback?.onSdKError(response.code, response.message)
        } else dispatchFailure(response, requestName, startTime)
    }

    /**
     * The session counts as valid only while the current time is earlier than
     * UpiSdkState.startTime, so that value acts as the session's end time.
     */
    final override fun isSessionValid(): Boolean = System.currentTimeMillis() < UpiSdkState.startTime

    /**
     * Only runs when the params carry an account detail that AccountInfoMapper can convert;
     * otherwise nothing is sent and no callback fires.
     */
    final override fun makePayment(payUUPIParams: PayUUPIParams) {
        val accountInfo = payUUPIParams.params?.accountDetail?.let { AccountInfoMapper.toAccountInfo(it) }
        val pgDetails = UpiSdkState.pgDetails
        // Missing PG details give an empty merchant id and MCC.
        val merchantId = pgDetails?.merchId.orEmpty()
        val mcc = pgDetails?.mcc.orEmpty()

        accountInfo?.let {
            // Merchant name, VPA and reference id come from initiatePayResponse, each defaulting
            // to an empty string; initMode defaults to "10" and purpose to "00" when not supplied.
            PayUUPIPlugin.makePayment(
                payUUPIParams.params?.amount.orEmpty(),it,
                initiatePayResponse?.merchantName.orEmpty(),
                initiatePayResponse?.merchantVpa.orEmpty(),
                "Payment",initiatePayResponse?.referenceId.orEmpty(),
                mcc,merchantId,payUUPIParams.params?.initMode ?: "10",
                payUUPIParams.params?.purpose ?: "00",
                payUUPIParams.params?.refUrl.orEmpty(),null,this)
        }
    }

    /**
     * Checks run in order and the first that fails ends the call: permissions (error 106), then
     * the mandatory-parameter check (error 1, naming the missing parameter).
     */
    final override fun initiateWrapperSDK(initiateUpiCallback: UpiInitiateCallback, otpVerificationImpl: OTPVerificationInterface?, apiFailedCallback: ApiFailedCallback?) {
        // The callback is stored first, so the 107 results handled above can reach it.
        upiInitiateCallback = initiateUpiCallback
        if (!hasSmsAndPhonePermissions()) {
            initiateUpiCallback.onSdKError(106, "SMS and Phone permission not granted")
            return
        }
        val (isAvailable, param) = UpiUtils.checkUpiBoltAvailability()
        if (!isAvailable) {
            initiateUpiCallback.onSdKError(1, "Mandatory param missing  - ${param ?: ""}")
            return
        }
        val pgDetails = UpiSdkState.pgDetails
        val upiConfig = UpiSdkState.upiConfig
        // If either PG details or the UPI config is missing, no AuthFlow is built and no callback
        // is made.
        if (pgDetails != null && upiConfig != null) {
            // Success is passed to SdkInitCallback with this plugin and the OTP and API-failure
            // handlers; failure goes to SdkErrorCallback, which wraps the initiate callback.
            AuthFlow(
                context = activity, sdkInitParams = upiConfig, pgDetails = PgDetailsRequest(
                    merchantKey = pgDetails.mKey, pg = pgDetails.pgName
                ), onSuccess = SdkInitCallback(
                    plugin = this, config = upiConfig, otpVerification = otpVerificationImpl, apiFailedCallback = apiFailedCallback
                ), onFailure = SdkErrorCallback(callback = initiateUpiCallback)
            )
        }
    }

    final override fun getRegisteredMobile():String? {
        // A mutable holder lets RegisteredMobileFetcher hand back the number from inside the task.
        val userPhone = Ref.ObjectRef<String?>()
        // With null code and callback, missing dependencies produce no failure callback, and the
        // holder stays null.
        runIfDependenciesPresent(null, null, RegisteredMobileFetcher(userPhone, this))
        // Read right after runIfDependenciesPresent returns, so the fetcher has to fill the holder
        // within that call.
        return userPhone.element
    }

    /**
     * Same check as runIfDependenciesPresent, but code and callback are required, so missing
     * dependencies are always reported to the caller with that code.
     */
    fun andThen(code: Int, callback: PayUUPIBoltCallBack, task: () -> Unit) = runIfDependenciesPresent(code, callback, task)

    fun runIfDependenciesPresent(code: Int?, callback: PayUUPIBoltCallBack?, ifExists: () -> Unit) {
        // Both classes are looked up by name at run time; the task runs only if both are present.
        if (UpiUtils.isClassAvailable("com.payu.upiboltcore.PayUUPIPlugin")  && UpiUtils.isClassAvailable("org.npci.upi.security.services.CLServices")) {
            // Every run gets a fresh reference id, a UUID without dashes (32 hex characters),
            // which the later log calls use.
            referenceId = UUID.randomUUID().toString().replace("-", "")
            ifExists()
        } else {
            // Failure is reported only when both a response type and a callback are given.
            if (code!=null && callback!=null)
                callback.onPayUFailure(
                    PayUUPIBoltResponse(
                        responseType = code, code = 1, message = "Mandatory param missing runtime dependency"
                    )
                )
        }
    }

    fun handleBankListResponse(response: PayUUPIBoltResponse, requestName: String, startTime: Long) {
        // Only the container type is checked; the elements are passed on as PayUBankData without
        // checking.
        if (response.result is ArrayList<*>) {
            val bankList = (response.result as ArrayList<PayUBankData>)
            val resp = PayUUPIBoltResponse(
                responseType = 105, code = 0, message = null, result = bankList
            )
            dispatchSuccess(resp, requestName, "count: ${bankList.size}", startTime)
        } else {
            // The original response is attached as the result of the failure.
            dispatchFailure(PayUUPIBoltResponse(responseType = 105, code = 1, message = "Invalid Api Response", result = response), requestName, startTime)
        }
    }

    fun handleAccountListResponse(response: PayUUPIBoltResponse, requestName: String, startTime: Long) {
        // Any List passes this check, but a List that is not an ArrayList then maps to null,
        // giving a null result and a logged count of 0.
        if (response.result is List<*>) {
            val accountList = (response.result as? ArrayList<AccountInfo>)?.map {
                // Each core account is copied field by field, including credential, ATM and OTP
                // lengths and types, so later PIN entry can use them.
                val accountDetail = PayUAccountDetail(
                    name = it.accountName,
                    accRefNumber = it.accountId,
                    ifsc = it.ifscCode,
                    maskedAccnumber = it.accountNumber,
                    type = it.accountType,
                    vpa = it.vpa,
                    iin = it.iin,
                    mbeba = it.mbeba,
                    aeba = it.aeba,
                    dLength = it.credentialLength,
                    dType = it.credentialType,
                    balance = it.accountBalance,
                    bankCode = it.bankCode,
                    formatType = it.formatType,
                    atmdLength = it.atmPinLength,
                    bankName = it.bankName,
                    otpdType = it.otpDataType,
                    otpdLength = it.otpLength,
                    bankId = it.bankId,
                    aepsFlag = it.aepsFlag,
                    refUrl = it.refUrl
                )
                // Bank name and code are repeated at the top level, with null turned into an empty
                // string.
                val bankName = it.bankName ?: ""
                val bankCode = it.bankCode ?: ""
                PayUCustomerBankAccounts(
                    bankName = bankName, bankCode = bankCode, bankAccounts = accountDetail
                )
            }
            // in production, accounts with a known type are listed only when they are savings accounts
            val filteredList = accountList?.filter { payuCustomerBankAccounts ->
                if (UpiSdkState.upiConfig?.isProduction == true && payuCustomerBankAccounts.bankAccounts.type.isNotEmpty()){
                    // The comparison ignores case: "savings" is kept and "CURRENT" is dropped,
                    // while an empty type is always kept.
                    payuCustomerBankAccounts.bankAccounts.type.uppercase() == "SAVINGS"
                } else true
            }
            // response type 113 wraps the list in FetchAccountsIInResponse
            val result = if (response.responseType == 113) FetchAccountsIInResponse(filteredList, false) else filteredList
            // Unlike the other branches, the core's message is passed through here.
            val resp = PayUUPIBoltResponse(responseType = response.responseType, code = 0, message = response.message, result = result)
            // The count is taken before filtering, so three accounts with one current account in
            // production give a response with two and a logged count of 3.
            dispatchSuccess(resp, requestName, "count: ${accountList?.size ?: 0}", startTime)
        } else {
            dispatchFailure(PayUUPIBoltResponse(responseType = response.responseType, code = 1, message = "Invalid Api Response"), requestName, startTime)
        }
    }

    /**
     * Logging comes before delivery; if no listener is registered for the type, the result is only
     * logged.
     */
    fun dispatchSuccess(response: PayUUPIBoltResponse, requestName: String, message: String, startTime: Long) {
        logSuccessResponse(requestName, message, startTime, referenceId = referenceId)
        callBack[response.responseType]?.onPayUSuccess(response)
    }

    fun dispatchFailure(response: PayUUPIBoltResponse, requestName: String, startTime: Long) {
        // A null message is logged as an empty string, and the failure goes to the listener for
        // its response type, if one is registered.
        logFailureResponse(requestName, response.code, response.message ?: "", startTime, referenceId = referenceId)
        callBack[response.responseType]?.onPayUFailure(response)
    }

}
