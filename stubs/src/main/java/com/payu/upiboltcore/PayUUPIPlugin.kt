// Stand-in for PayU's HDFC core SDK (com.payu.upiboltcore.PayUUPIPlugin), written from its callers in
// payUHDFCImpl; the real SDK can't be had. It binds the device to a mobile number once the access token
// checks out, then works on HdfcBankServer's accounts, payments and disputes. setMpin's card check and the
// MPIN flag stand in for NPCI's PIN pad, a device part.
package com.payu.upiboltcore

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upiboltcore.models.AccountInfo
import com.payu.upiboltcore.models.ApiResp
import com.payu.upiboltcore.models.CheckTransactionStatusResponseResult
import com.payu.upiboltcore.models.ComplaintInfo
import com.payu.upiboltcore.models.CustDisputeList
import com.payu.upiboltcore.models.DeRegisterVPAResponseResult
import com.payu.upiboltcore.models.PayUPluginInitParams
import com.payu.upiboltcore.models.RaiseDisputeResponseResult
import com.payu.upiboltcore.models.RegisterVPAResponseResult
import com.payu.upiboltcore.models.RemoveAccountResponseResult
import com.payu.upiboltcore.models.TransactionHistoryListResponseResult
import com.payu.upiboltcore.models.TxnStatusDetails
import com.payu.upiboltcore.models.UserInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object PayUUPIPlugin {
    private const val DEVICE_PREFS = "com.payu.upiboltcore_device"
    private const val DAY_MS = 86_400_000L
    private const val DISPUTE_DAYS = 5
    private const val DISPUTE_OPEN = "PENDING"
    private var device: SharedPreferences? = null
    private var bankList: ArrayList<PayUBankData>? = null

    fun initPayUSDK(activity: FragmentActivity, params: PayUPluginInitParams, authToken: String, callback: PayUUPIBoltCallBack) {
        val valid = HdfcBankServer.isTokenValid(authToken, params.merchantKey)
        if (valid) {
            device = activity.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE).apply {
                edit().putString("mobile", params.mobileNumber).putString("subscriptionId", params.subscriptionId).apply()
            }
        }
        // answered from the main looper, once the caller has stored the token's expiry
        Handler(Looper.getMainLooper()).post {
            if (valid) callback.onPayUSuccess(PayUUPIBoltResponse(107, 0, "Device registered"))
            else fail(callback, 107, "Auth token is invalid or expired")
        }
    }

    fun getRegisteredMobileNumber(context: Context): String? {
        device = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE)
        return device?.getString("mobile", null)
    }

    fun getBankList(callback: PayUUPIBoltCallBack) {
        val banks = bankList ?: HdfcBankServer.banks.mapTo(ArrayList()) {
            PayUBankData(it.getString("bankName"), it.getString("iin"), it.getString("bankCode"))
        }
        bankList = banks
        success(callback, 105, banks)
    }

    fun getAccountsList(
        customerId: String?, bankCode: String?, mobileNumber: String?, deviceToken: String?, type: String,
        callback: PayUUPIBoltCallBack
    ) {
        val mine = myAccounts(113, callback) ?: return
        success(callback, 113, mine.filter { it.bank.getString("bankCode") == bankCode && it.type == type }.mapTo(ArrayList()) { info(it) })
    }

    fun registerVPA(vpa: String, accountInfo: AccountInfo, callback: PayUUPIBoltCallBack) = withAccount(117, accountInfo, callback) {
        it.vpa = vpa
        val user = UserInfo(it.name, it.id, it.number, vpa, it.type, it.ifsc, it.bank.getString("iin"), it.mpinSet, it.bank.getString("formatType"))
        success(callback, 117, RegisterVPAResponseResult(user))
    }

    fun getProfile(callback: PayUUPIBoltCallBack) {
        val mine = myAccounts(116, callback) ?: return
        success(callback, 116, mine.filter { it.vpa != null }.mapTo(ArrayList()) { info(it) })
    }

    fun addAccount(accountInfo: AccountInfo, callback: PayUUPIBoltCallBack) = withAccount(132, accountInfo, callback) { account ->
        val vpa = accountInfo.vpa.takeUnless { it.isNullOrEmpty() }
            ?: HdfcBankServer.accounts.firstOrNull { it.mobile == account.mobile && it.vpa != null }?.vpa
        if (vpa == null) return@withAccount fail(callback, 132, "Please set your UPI ID")
        account.vpa = vpa
        callback.onPayUSuccess(PayUUPIBoltResponse(132, 0, "Account added"))
    }

    fun removeAccount(accountInfo: AccountInfo, callback: PayUUPIBoltCallBack) = withAccount(118, accountInfo, callback) {
        if (it.vpa == null) return@withAccount fail(callback, 118, "Account is not linked")
        it.vpa = null
        success(callback, 118, RemoveAccountResponseResult())
    }

    fun deregisterVpa(callback: PayUUPIBoltCallBack) {
        val mine = myAccounts(112, callback) ?: return
        mine.forEach { it.vpa = null }
        clearData()
        success(callback, 112, DeRegisterVPAResponseResult())
    }

    fun setMpin(accountInfo: AccountInfo, cardNumber: String, expiry: String, callback: PayUUPIBoltCallBack) =
        withAccount(102, accountInfo, callback) {
            if (cardNumber.takeLast(6) != it.cardLast6 || expiry.filter(Char::isDigit) != it.cardExpiry.filter(Char::isDigit)) {
                return@withAccount fail(callback, 102, "Invalid card details")
            }
            it.mpinSet = true
            callback.onPayUSuccess(PayUUPIBoltResponse(102, 0, "MPIN set"))
        }

    /**
     * changeMpin changes no stored PIN and shows no PIN pad; it reports success once the account's
     * MPIN flag is set, whereas a UPI PIN change has the user enter the old and the new PIN in
     * NPCI's secure component.
     */
    fun changeMpin(accountInfo: AccountInfo, callback: PayUUPIBoltCallBack) = withAccount(106, accountInfo, callback, true) {
        callback.onPayUSuccess(PayUUPIBoltResponse(106, 0, "MPIN changed"))
    }

    /**
     * checkBalance returns the balance on the MPIN flag alone, whereas a UPI balance enquiry asks
     * the user for the UPI PIN each time.
     */
    fun checkBalance(accountInfo: AccountInfo, callback: PayUUPIBoltCallBack) = withAccount(104, accountInfo, callback, true) {
        success(callback, 104, it.balance.toPlainString())
    }

    /**
     * makePayment debits the balance on the MPIN flag alone, with no PIN entry, whereas a UPI
     * payment from a bank account needs the payer to enter the UPI PIN for that payment.
     */
    fun makePayment(
        amount: String, accountInfo: AccountInfo, merchantName: String, merchantVpa: String, remarks: String,
        referenceId: String, mcc: String, merchantId: String, initMode: String, purpose: String, refUrl: String,
        extras: Any?, callback: PayUUPIBoltCallBack
    ) = withAccount(103, accountInfo, callback) {
        val value = amount.toBigDecimalOrNull()?.takeIf { v -> v.signum() > 0 }
            ?: return@withAccount fail(callback, 103, "Invalid amount")
        val refusal = if (!it.mpinSet) "Please set your mPIN" else if (it.balance < value) "Insufficient balance" else null
        if (refusal == null) it.balance -= value
        val now = Date()
        val txn = TransactionHistoryListResponseResult(
            "HDF" + UUID.randomUUID().toString().replace("-", ""), ApiResp(HdfcBankServer.nextNumber()),
            format("dd/MM/yyyy hh:mm:ss aa", now), referenceId, amount, it.number, merchantVpa,
            if (refusal == null) "SUCCESS" else "FAILURE", it.mobile, it.bank.getString("bankName")
        )
        HdfcBankServer.payments.add(HdfcBankServer.Payment(it, now, txn))
        if (refusal == null) success(callback, 103, txn) else fail(callback, 103, refusal)
    }

    fun getTransactionHistoryList(fromDate: String, toDate: String, callback: PayUUPIBoltCallBack) {
        val mine = myAccounts(109, callback) ?: return
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val from = runCatching { dateFormat.parse(fromDate) }.getOrNull()
        val to = runCatching { dateFormat.parse(toDate) }.getOrNull()
        if (from == null || to == null) return fail(callback, 109, "Dates must be dd/MM/yyyy")
        success(callback, 109, HdfcBankServer.payments.filter {
            it.account in mine && !it.time.before(from) && it.time.time < to.time + DAY_MS
        }.map { it.details })
    }

    fun raiseDispute(referenceKey: String, note: String?, payeeId: String, disputeReason: String?, callback: PayUUPIBoltCallBack) =
        withPayment(110, referenceKey, callback) {
            if (it.dispute != null) return@withPayment fail(callback, 110, "Dispute already raised")
            val number = HdfcBankServer.nextNumber()
            val now = Date()
            val complaint = ComplaintInfo(
                "RAISE", payeeId, "PAYER", it.details.apiResp?.upiTransRefNo?.toString().orEmpty(), it.details.addedOn,
                it.details.npciTxnId, number.toString(), "HDF" + UUID.randomUUID().toString().replace("-", ""),
                note ?: disputeReason.orEmpty(), "CRN$number", format("dd/MM/yyyy", Date(now.time + DISPUTE_DAYS * DAY_MS)), "TKT$number"
            )
            it.dispute = complaint
            it.disputedOn = format("dd/MM/yyyy hh:mm:ss aa", now)
            success(callback, 110, RaiseDisputeResponseResult(complaint))
        }

    fun getDisputeList(callback: PayUUPIBoltCallBack) {
        val mine = myAccounts(111, callback) ?: return
        success(callback, 111, HdfcBankServer.payments.filter { it.account in mine }.mapNotNullTo(ArrayList()) { p ->
            p.dispute?.let { CustDisputeList(it.orgTxnId, DISPUTE_OPEN, p.details.amount, it.ticketNo, p.disputedOn) }
        })
    }

    fun getDisputeTypeList(txnRefId: String, callback: PayUUPIBoltCallBack) = withPayment(131, txnRefId, callback) {
        success(callback, 131, HdfcBankServer.disputeTypes(it.details.txnStatus))
    }

    fun checkDisputeStatus(txnId: String, callback: PayUUPIBoltCallBack) = withPayment(133, txnId, callback) {
        val status = if (it.dispute != null) DISPUTE_OPEN else it.details.txnStatus
        success(callback, 133, CheckTransactionStatusResponseResult(TxnStatusDetails(it.details.npciTxnId, status), it.details.amount))
    }

    fun clearCache() {
        bankList = null
    }

    fun clearData() {
        clearCache()
        device?.edit()?.clear()?.apply()
    }

    private fun myAccounts(type: Int, callback: PayUUPIBoltCallBack): List<HdfcBankServer.Account>? {
        val mobile = device?.getString("mobile", null)?.takeLast(10)
        if (mobile == null) fail(callback, type, "Device is not registered")
        return mobile?.let { m -> HdfcBankServer.accounts.filter { it.mobile.takeLast(10) == m } }
    }

    private fun withAccount(
        type: Int, accountInfo: AccountInfo, callback: PayUUPIBoltCallBack, needsMpin: Boolean = false,
        task: (HdfcBankServer.Account) -> Unit
    ) {
        val account = (myAccounts(type, callback) ?: return).find { it.id == accountInfo.accountId }
        when {
            account == null -> fail(callback, type, "Account not found")
            needsMpin && !account.mpinSet -> fail(callback, type, "Please set your mPIN")
            else -> task(account)
        }
    }

    private fun withPayment(type: Int, txnId: String, callback: PayUUPIBoltCallBack, task: (HdfcBankServer.Payment) -> Unit) {
        val mine = myAccounts(type, callback) ?: return
        val payment = HdfcBankServer.payments.find {
            it.account in mine && (it.details.npciTxnId == txnId || it.details.clientTxnId == txnId)
        }
        if (payment == null) fail(callback, type, "Transaction not found") else task(payment)
    }

    private fun info(account: HdfcBankServer.Account) = with(account.bank) {
        AccountInfo(
            accountName = account.name, accountId = account.id, accountNumber = account.number, accountType = account.type,
            aeba = getString("aeba"), atmPinLength = getString("atmPinLength"), bankCode = getString("bankCode"),
            bankName = getString("bankName"), credentialLength = getString("credentialLength"),
            credentialType = getString("credentialType"), formatType = getString("formatType"), ifscCode = account.ifsc,
            mbeba = if (account.mpinSet) "Y" else "N", otpDataType = getString("otpDataType"), otpLength = getString("otpLength"),
            iin = getString("iin"), vpa = account.vpa
        )
    }

    private fun format(pattern: String, date: Date) = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    private fun success(callback: PayUUPIBoltCallBack, type: Int, result: Any?) =
        callback.onPayUSuccess(PayUUPIBoltResponse(type, 0, null, result))

    private fun fail(callback: PayUUPIBoltCallBack, type: Int, message: String) =
        callback.onPayUFailure(PayUUPIBoltResponse(type, 1, message))
}
