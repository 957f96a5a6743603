/*
 * Drives one merchant journey through the UPI Bolt plugin as a chain. runJourney builds the
 * plugin, queues one lambda per SDK call and runs the first. Each success answer stores what it
 * carries in sim, bank or account, then runs the next queued call. The queued calls read those
 * fields only when they run, so each call depends on an earlier answer having filled them. A
 * failure empties the queue, and either ending sets finished, which the caller polls.
 */
package example

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener
import com.payu.commonmodelssdk.listeners.PayUHashGenerationListener
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PayUSimInfo
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.FetchAccountsIInResponse
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.commonmodelssdk.model.response.PayUCustomerBankAccounts
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.PayUUPIBolt
import com.payu.upibolt.listeners.PluginInterface
import com.payu.upibolt.models.PayUUPIBoltConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A merchant app's part: start the SDK, then the registration and payment journey, printing each answer. */
class MerchantActivity : FragmentActivity(), PayUUPIBoltCallBack {
    private val merchantKey = "smsplus"
    /**
     * Pending SDK calls in journey order. Every success answer removes and runs the head, so the
     * queue advances by one call per answer.
     */
    private val steps = ArrayDeque<() -> Unit>()
    private lateinit var upiBolt: PluginInterface
    private lateinit var sim: PayUSimInfo
    private lateinit var bank: PayUBankData
    private lateinit var account: PayUAccountDetail
    /**
     * Fixed when the activity is created, so pay and verifyTransactionStatus refer to the same
     * transaction.
     */
    private val txnId = "txn" + System.currentTimeMillis()

    /**
     * Set once the queue runs dry or any call fails. The test loop keeps idling the main looper
     * until this flips or its time runs out.
     */
    var finished = false
        private set

    /** The merchant's server, which keeps the salt and signs a hash string with it; the app never holds the salt. */
    lateinit var merchantServer: (hashString: String) -> String

    /** Has the merchant's server sign as PayU tells merchants to, answered under the map's hashName. */
    private val hashGenerator = object : PayUHashGenerationListener {
        override fun generateHash(map: HashMap<String, String>, listener: PayUHashGeneratedListener) {
            // hashName both labels the request and becomes the key under which the signature is
            // returned.
            val hashName = map["hashName"]
            listener.onHashGenerated(hashMapOf("hashName" to hashName, hashName to merchantServer(map["hashString"].orEmpty())))
        }
    }

    /** [cardLast6] and [cardExpiry] stand for what the user types for the debit card of the account. */
    fun runJourney(pluginType: PluginType, bankName: String, cardLast6: String, cardExpiry: String) {
        val config = PayUUPIBoltConfig(merchantKey, "buyer@example.com", false, listOf(pluginType), "ref-$txnId")
        upiBolt = PayUUPIBolt.getInstance(this, config, hashGenerator)
        // dd/MM/yyyy with English digits. It is used as both ends of the history range, so the
        // range covers today alone.
        val today = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Date())
        // The lambdas read sim, bank and account when invoked, not now. sim comes from
        // getSubscriberInfo, bank from fetchBankList and account from fetchAccountsWithIin;
        // reading one before it is set throws UninitializedPropertyAccessException.
        steps.addAll(listOf(
            { upiBolt.isUpiBoltEnabled(this) },
            { upiBolt.getSubscriberInfo("9876543210", this) },
            { upiBolt.checkDeviceStatus(sim.subscriberId, sim.mobileNumber, object : OTPVerificationInterface {}, this) },
            { upiBolt.fetchBankList(this) },
            { upiBolt.fetchAccountsWithIin(sim.mobileNumber, bank.iin, null, null, bank.bankCode, false, null, this) },
            { upiBolt.setVPA("asha.${pluginType.name.lowercase()}@payu", account, this) },
            { upiBolt.setMPIN(account, cardLast6, cardExpiry, this) },
            { upiBolt.fetchLinkedAccounts(this) },
            { upiBolt.checkBalance(account, this) },
            {
                upiBolt.pay(PayUUPIBoltPaymentParams.Builder(
                    amount = "10.00", transactionId = txnId, productInfo = "tea", firstName = "Asha", sUrl = "https://merchant.example/ok",
                    fUrl = "https://merchant.example/fail", udf1 = "", udf2 = "", udf3 = "", udf4 = "", udf5 = "", accountDetail = account
                ).build(), this)
            },
            { upiBolt.verifyTransactionStatus(txnId, this) },
            { upiBolt.fetchTransactionHistory(today, today, this) },
        ))
        // Holds only the name until fetchBankList answers. onPayUSuccess then swaps in the listed
        // bank with the same bankName, which carries the iin and code used by the next call.
        bank = PayUBankData(bankName)
        // Only the first call is made here; every later one runs from onPayUSuccess.
        steps.removeFirst().invoke()
    }

    override fun onPayUSuccess(response: PayUUPIBoltResponse) {
        println("success ${response.responseType} code ${response.code} ${response.message ?: ""} ${response.result ?: ""}")
        // Picks the field to fill by the result's runtime type, and lists are told apart by their
        // first element. A bank list with no entry named like bank makes first throw
        // NoSuchElementException.
        when (val result = response.result) {
            is FetchAccountsIInResponse -> account = result.accounts!!.first().bankAccounts
            is PayUAccountDetail -> account = result
            is List<*> -> when (val first = result.firstOrNull()) {
                is PayUSimInfo -> sim = first
                is PayUBankData -> bank = result.filterIsInstance<PayUBankData>().first { it.bankName == bank.bankName }
                is PayUCustomerBankAccounts -> account = first.bankAccounts
                is PayUAccountDetail -> account = first
            }
        }
        val next = steps.removeFirstOrNull()
        // With no step left, the journey has ended without a failure.
        if (next == null) finished = true else next()
    }

    override fun onPayUFailure(response: PayUUPIBoltResponse) {
        println("failure ${response.responseType} code ${response.code} ${response.message ?: ""}")
        // Dropping the remaining steps stops the journey at the failed call.
        steps.clear()
        finished = true
    }
}
