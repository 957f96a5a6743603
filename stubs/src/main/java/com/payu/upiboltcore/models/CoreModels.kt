// Stand-in for the models of PayU's HDFC core SDK (com.payu.upiboltcore.models), written from their
// readers in payUHDFCImpl; the real SDK can't be had.
package com.payu.upiboltcore.models

import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import org.json.JSONObject

class PayUPluginInitParams(
    val merchantKey: String,
    appId: String,
    val subscriptionId: String,
    val mobileNumber: String,
    email: String,
    refId: String,
    txnId: String,
    isProduction: Boolean,
    pluginTypes: List<PluginType>,
    otpVerification: OTPVerificationInterface,
    apiFailedCallback: ApiFailedCallback?,
)

data class AccountInfo(
    val accountName: String? = null,
    val accountId: String? = null,
    val accountNumber: String? = null,
    val accountType: String = "",
    val aeba: String? = null,
    val aepsFlag: String? = null,
    val atmPinLength: String? = null,
    val bankCode: String? = null,
    val bankId: String? = null,
    val bankName: String? = null,
    val credentialLength: String? = null,
    val credentialType: String? = null,
    val formatType: String? = null,
    val ifscCode: String? = null,
    val mbeba: String? = null,
    val otpDataType: String? = null,
    val otpLength: String? = null,
    val refUrl: String? = null,
    val iin: String? = null,
    val vpa: String? = null,
    val accountBalance: String? = null,
)

data class UserInfo(
    val name: String?,
    val accountId: String?,
    val accountNo: String?,
    val virtualAddress: String,
    val accountType: String?,
    val ifscCode: String?,
    val iin: String?,
    val mpinFlag: Boolean?,
    val bankFormat: String?,
)

data class RegisterVPAResponseResult(val userInfo: UserInfo)

class RemoveAccountResponseResult

class DeRegisterVPAResponseResult

data class ApiResp(val upiTransRefNo: Long)

data class TransactionHistoryListResponseResult(
    val npciTxnId: String,
    val apiResp: ApiResp?,
    val addedOn: String,
    val clientTxnId: String,
    val amount: String,
    val payerAccountNumber: String,
    val payerVpa: String,
    val txnStatus: String,
    val mobileNumber: String,
    val payerBankName: String,
)

data class ComplaintInfo(
    val actionType: String,
    val disputeType: String,
    val onBehalfOf: String,
    val orgRrn: String,
    val orgTxnDate: String,
    val orgTxnId: String,
    val rrn: String,
    val txnId: String,
    val userMsg: String,
    val crn: String,
    val expectedResolDate: String,
    val ticketNo: String,
) {
    fun getJSONObject(): JSONObject = JSONObject().put("actionType", actionType).put("disputeType", disputeType)
        .put("onBehalfOf", onBehalfOf).put("orgRrn", orgRrn).put("orgTxnDate", orgTxnDate).put("orgTxnId", orgTxnId)
        .put("rrn", rrn).put("txnId", txnId).put("userMsg", userMsg).put("crn", crn)
        .put("expectedResolDate", expectedResolDate).put("ticketNo", ticketNo)
}

data class RaiseDisputeResponseResult(val complaintInfo: ComplaintInfo)

data class CustDisputeList(val txnid: String, val status: String, val amount: String, val ticketNo: String, val crtDate: String)

data class DisputeType(val reasonCode: String, val reasonDesc: String)

data class TxnStatusDetails(val txnId: String, val result: String)

data class CheckTransactionStatusResponseResult(val txnStatusDetails: TxnStatusDetails, val amount: String)
