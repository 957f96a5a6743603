// Stand-in for HDFC's bank side behind PayU's HDFC core SDK (com.payu.upiboltcore); the real one can't be
// had. It issues the access tokens of HDFC's token endpoint and keeps the accounts (seeded from
// upiboltcore/bank.json), payments and disputes that PayUUPIPlugin works on.
package com.payu.upiboltcore

import com.payu.upiboltcore.models.ComplaintInfo
import com.payu.upiboltcore.models.DisputeType
import com.payu.upiboltcore.models.TransactionHistoryListResponseResult
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

object HdfcBankServer {
    const val TOKEN_LIFETIME_SECONDS = 900L
    private val tokens = ConcurrentHashMap<String, Pair<String, Long>>()
    private val seed by lazy {
        JSONObject(HdfcBankServer::class.java.getResourceAsStream("/upiboltcore/bank.json")!!.bufferedReader().readText())
    }
    internal val banks by lazy { seed.getJSONArray("banks").let { a -> List(a.length()) { a.getJSONObject(it) } } }
    internal val accounts by lazy {
        seed.getJSONArray("accounts").let { a ->
            List(a.length()) { i -> a.getJSONObject(i).let { Account(it, banks.first { b -> b.getString("bankCode") == it.getString("bankCode") }) } }
        }
    }
    internal val payments = CopyOnWriteArrayList<Payment>()
    private var sequence = 400_000_000_000L + System.currentTimeMillis() % 100_000_000_000L

    fun issueAccessToken(merchantKey: String): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = merchantKey to System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000
        return token
    }

    internal fun isTokenValid(token: String, merchantKey: String): Boolean =
        tokens[token]?.let { it.first == merchantKey && System.currentTimeMillis() < it.second } == true

    /** Whether the payment with this reference id was debited (true) or refused (false); null if never seen. */
    fun paymentStatus(referenceId: String): Boolean? =
        payments.find { it.details.clientTxnId == referenceId }?.let { it.details.txnStatus == "SUCCESS" }

    @Synchronized
    internal fun nextNumber(): Long = ++sequence

    internal fun disputeTypes(txnStatus: String): ArrayList<DisputeType> {
        val types = seed.getJSONObject("disputeTypes").optJSONArray(txnStatus)
        return (0 until (types?.length() ?: 0)).mapTo(ArrayList()) {
            types!!.getJSONObject(it).let { t -> DisputeType(t.getString("reasonCode"), t.getString("reasonDesc")) }
        }
    }

    internal class Account(json: JSONObject, val bank: JSONObject) {
        val mobile: String = json.getString("mobile")
        val id: String = json.getString("accountId")
        val name: String = json.getString("name")
        val type: String = json.getString("type")
        val number: String = json.getString("accountNumber")
        val ifsc: String = json.getString("ifscCode")
        val cardLast6: String = json.getString("cardLast6")
        val cardExpiry: String = json.getString("cardExpiry")
        var balance = BigDecimal(json.getString("balance"))
        var mpinSet = false
        var vpa: String? = null
    }

    internal class Payment(val account: Account, val time: Date, val details: TransactionHistoryListResponseResult) {
        var dispute: ComplaintInfo? = null
        var disputedOn = ""
    }
}
