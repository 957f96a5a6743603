// Stand-in for Axis Bank's side of the Olive UPI SDK (its token server and core banking), written from the SDK's callers here;
// the real bank can't be had. A small in-memory bank seeded from /olive/bank.json.
package com.olive.upi

import com.olive.upi.transport.model.Account
import com.olive.upi.transport.model.Bank
import com.olive.upi.transport.model.BeneVpa
import com.olive.upi.transport.model.Query
import com.olive.upi.transport.model.Transaction
import com.olive.upi.transport.model.sdk.SDKHandshake
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONObject

internal class Refusal(val code: String, message: String) : Exception(message)

internal fun refuse(code: String, message: String): Nothing = throw Refusal(code, message)

internal class BankAccount(
    val mobile: String, val bank: Bank, val accRefNumber: String, val name: String, val type: String,
    val maskedNumber: String, val ifsc: String, var balance: BigDecimal, val card: String, val expiry: String
) {
    var vpa: String? = null
    var mpinSet = false

    fun view() = Account(
        name = name, accRefNumber = accRefNumber, ifsc = ifsc, maskedAccnumber = maskedNumber, type = type, vpa = vpa,
        iin = bank.iin, mbeba = if (mpinSet) "Y" else "N", dLength = card.length.toString(), bankName = bank.name
    )
}

object AxisBankServer {
    internal val banks = ArrayList<Bank>()
    internal val accounts = ArrayList<BankAccount>()
    private val tokens = HashMap<String, String>()
    private val histories = HashMap<String, ArrayList<Transaction>>()
    private val queries = HashMap<String, ArrayList<Query>>()
    private val beneficiaries = HashMap<String, LinkedHashMap<String, BeneVpa>>()

    init {
        val seed = JSONObject(javaClass.getResourceAsStream("/olive/bank.json")!!.bufferedReader().readText())
        val bankList = seed.getJSONArray("banks")
        for (i in 0 until bankList.length()) {
            val bank = bankList.getJSONObject(i)
            banks.add(Bank(bank.getString("name"), bank.getString("iin"), bank.getString("code")))
        }
        val accountList = seed.getJSONArray("accounts")
        for (i in 0 until accountList.length()) {
            val account = accountList.getJSONObject(i)
            val bank = banks.first { it.iin == account.getString("iin") }
            accounts.add(BankAccount(
                key(account.getString("mobile")), bank, bank.iin + "%04d".format(i), account.getString("name"),
                account.getString("type"), account.getString("masked"), account.getString("ifsc"),
                BigDecimal(account.getString("balance")), account.getString("card"), account.getString("expiry")
            ))
        }
    }

    /** The token server: a token for this checksum of what the merchant's request carries; the handshake redeems it once. */
    @Synchronized
    fun issueMerchantAuthToken(merchId: String, unqTxnId: String, mobileNumber: String, deviceId: String, merchChecksum: String): String {
        val checksum = checksum(merchId, unqTxnId, mobileNumber, deviceId)
        require(merchId.isNotEmpty() && merchChecksum == checksum) { "Invalid merchant checksum" }
        return UUID.randomUUID().toString().replace("-", "").also { tokens[it] = checksum }
    }

    @Synchronized
    internal fun redeem(handshake: SDKHandshake): Boolean = with(handshake) {
        tokens.remove(merchantAuthToken) == checksum(merchId, unqTxnId, mobileNumber, deviceId)
    }

    /** Whether the payment with this reference id was debited (true), refused (false) or never seen (null). */
    fun paymentStatus(referenceId: String): Boolean? =
        histories.values.flatten().lastOrNull { it.txnId == referenceId }?.let { it.status == "SUCCESS" }

    private fun checksum(vararg parts: String) = MessageDigest.getInstance("SHA-256")
        .digest(parts.joinToString("|").toByteArray()).joinToString("") { "%02x".format(it) }

    internal fun key(mobile: String) = mobile.filter(Char::isDigit).takeLast(10)

    internal fun accountsOf(mobile: String) = accounts.filter { it.mobile == key(mobile) }

    internal fun history(mobile: String) = histories.getOrPut(key(mobile)) { ArrayList() }

    internal fun queries(mobile: String) = queries.getOrPut(key(mobile)) { ArrayList() }

    internal fun beneficiaries(mobile: String) = beneficiaries.getOrPut(key(mobile)) { LinkedHashMap() }
}
