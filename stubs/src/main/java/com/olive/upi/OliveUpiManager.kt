// Stand-in for Axis Bank's Olive UPI SDK (com.olive.upi.OliveUpiManager), written from its callers here; the real SDK can't be had.
// It keeps the device binding in its preferences and works against AxisBankServer; each call answers the listener
// with the request's Olive code. activateAccount stands in for NPCI's PIN pad: the card digits and expiry set the MPIN.
package com.olive.upi

import android.content.Context
import com.olive.upi.transport.model.Account
import com.olive.upi.transport.model.BeneVpa
import com.olive.upi.transport.model.CustomerBankAccounts
import com.olive.upi.transport.model.Query
import com.olive.upi.transport.model.Transaction
import com.olive.upi.transport.model.sdk.SDKHandshake
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class OliveUpiManager(context: Context, private val listener: OliveUpiEventListener) {
    private val prefs = context.getSharedPreferences("com.olive.upi", Context.MODE_PRIVATE)
    private val bank = AxisBankServer

    fun initiateSDK(handshake: SDKHandshake) {
        if (!bank.redeem(handshake)) return listener.onFailureResponse(43, "401", "Invalid merchant auth token")
        prefs.edit().putString("mobile", handshake.mobileNumber).apply()
        listener.onSuccessResponse(43, null)
    }

    fun getRegisteredNumber(): String? = prefs.getString("mobile", null)

    fun clearSDK() {
        prefs.edit().clear().apply()
    }

    fun deRegister() = answer(49) { mobile ->
        bank.accountsOf(mobile).forEach { it.vpa = null }
        clearSDK()
        null
    }

    fun fetchListBanks() = answer(21) { ArrayList(bank.banks) }

    fun FetchAccountonIIN(iin: String?, accountType: String) = answer(50) { mobile ->
        ArrayList(bank.accountsOf(mobile).filter { it.bank.iin == iin && (it.type == "CREDIT") == (accountType == "CREDIT") }
            .map { it.view() })
    }

    fun fetchMyAccounts() = answer(54) { mobile ->
        ArrayList(bank.accountsOf(mobile).filter { it.vpa != null }.groupBy { it.bank }
            .map { (bank, accounts) -> CustomerBankAccounts(bank.name, ArrayList(accounts.map { it.view() })) })
    }

    fun updateVPA(vpa: String, account: Account) = answer(55) { mobile ->
        if (!vpa.matches(Regex("[A-Za-z0-9.\\-_]+@[A-Za-z]+"))) refuse("400", "Invalid VPA")
        if (bank.accounts.any { it.vpa == vpa && it.accRefNumber != account.accRefNumber }) refuse("409", "VPA not available")
        own(mobile, account).apply { this.vpa = vpa }.view()
    }

    fun accountRemove(account: Account) = answer(56) { mobile ->
        linked(mobile, account).apply { vpa = null }.view()
    }

    fun activateAccount(iin: String?, account: Account, cardNo: String, expiry: String, aadhaar: Boolean) = answer(8) { mobile ->
        val target = linked(mobile, account)
        if (!cardNo.endsWith(target.card) || expiry.filter(Char::isDigit) != target.expiry.filter(Char::isDigit)) {
            refuse("403", "Invalid card details")
        }
        target.apply { mpinSet = true }.view()
    }

    /**
     * Only checks that the account is linked and has an MPIN, then returns its view; no PIN is
     * asked for and nothing changes. In UPI, changing the MPIN takes the old and new PIN through
     * NPCI's PIN pad.
     */
    fun changeMpin(account: Account) = answer(28) { mobile -> withMpin(mobile, account).view() }

    /**
     * Returns the balance without any PIN entry, as long as an MPIN has once been set. A UPI
     * balance enquiry asks the customer for the UPI PIN.
     */
    fun checkBalance(account: Account) = answer(19) { mobile -> withMpin(mobile, account).balance.toPlainString() }

    /**
     * Debits the payer without any PIN entry, as long as an MPIN has once been set. A UPI payment
     * is debited only after the customer enters the UPI PIN.
     */
    fun pay(account: Account, payee: BeneVpa, amount: String, txnId: String, remarks: String) = answer(10) { mobile ->
        val payer = linked(mobile, account)
        val value = amount.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: refuse("400", "Invalid amount")
        val refusal = when {
            !payer.mpinSet -> "MPIN not set"
            payer.balance < value -> "Insufficient balance"
            else -> null
        }
        if (refusal == null) {
            payer.balance -= value
            bank.accounts.find { it.vpa == payee.vpa }?.let { it.balance += value }
        }
        val now = System.currentTimeMillis()
        val txn = Transaction(txnId, payer.vpa, payee.vpa, payee.name, value.toPlainString(), remarks,
            if (refusal == null) "SUCCESS" else "FAILURE", format(now), now)
        bank.history(mobile).add(txn)
        refusal?.let { refuse("402", it) }
        txn
    }

    fun tranHistory(fromDate: String, toDate: String) = answer(45) { mobile ->
        val from = day(fromDate)
        val to = day(toDate) + 24 * 60 * 60 * 1000L
        ArrayList(bank.history(mobile).filter { it.time in from until to })
    }

    fun raiseQuery(txnId: String, remarks: String?, amount: Double, query: String) = answer(47) { mobile ->
        val txn = bank.history(mobile).find { it.txnId == txnId } ?: refuse("404", "Transaction not found")
        Query(UUID.randomUUID().toString().take(8).uppercase(), txn.txnId, amount, query, remarks, "OPEN",
            format(System.currentTimeMillis())).also { bank.queries(mobile).add(it) }
    }

    fun queryList() = answer(48) { mobile -> ArrayList(bank.queries(mobile)) }

    fun savevpa(vpa: String, holderName: String, nickName: String) = answer(44) { mobile ->
        BeneVpa(vpa, holderName, nickName).also { bank.beneficiaries(mobile)[vpa] = it }
    }

    fun fetchVPAList() = answer(51) { mobile -> ArrayList(bank.beneficiaries(mobile).values) }

    fun removevpa(vpa: String) = answer(52) { mobile ->
        bank.beneficiaries(mobile).remove(vpa) ?: refuse("404", "VPA not saved")
    }

    fun profileVpa(vpa: String) = answer(58) {
        val holder = bank.accounts.find { it.vpa == vpa } ?: refuse("404", "VPA not found")
        BeneVpa(vpa, holder.name, "")
    }

    private fun answer(reqType: Int, job: (String) -> Any?) {
        val result = try {
            job(getRegisteredNumber() ?: refuse("412", "Device not registered"))
        } catch (e: Refusal) {
            return listener.onFailureResponse(reqType, e.code, e.message.orEmpty())
        }
        listener.onSuccessResponse(reqType, result)
    }

    private fun own(mobile: String, account: Account) =
        bank.accountsOf(mobile).find { it.accRefNumber == account.accRefNumber } ?: refuse("404", "Account not found")

    private fun linked(mobile: String, account: Account) =
        own(mobile, account).takeIf { it.vpa != null } ?: refuse("404", "Account not linked")

    private fun withMpin(mobile: String, account: Account) =
        linked(mobile, account).takeIf { it.mpinSet } ?: refuse("403", "MPIN not set")

    private fun day(date: String) = try {
        SimpleDateFormat("dd/MM/yyyy", Locale.US).apply { isLenient = false }.parse(date)!!.time
    } catch (e: ParseException) {
        refuse("400", "Invalid date $date")
    }

    private fun format(time: Long) = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date(time))
}
