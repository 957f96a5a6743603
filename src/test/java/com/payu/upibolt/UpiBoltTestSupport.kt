package com.payu.upibolt

import android.Manifest
import android.os.Looper
import android.telephony.SubscriptionManager
import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener
import com.payu.commonmodelssdk.listeners.PayUHashGenerationListener
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.PluginInterface
import com.payu.upibolt.models.PayUUPIBoltConfig
import com.payu.upibolt.utils.UpiSdkState
import java.util.Locale
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import stubservers.Merchant
import stubservers.StandInServers

/** The test merchant, known to the stand-in PayU server, and the device the tests run on. */
object UpiBoltTestSupport {
    /**
     * BHIM is enabled too, so all three plugin types pass isUpiBoltEnabled.
     */
    val merchant = Merchant("smsplus", "salt-of-smsplus", setOf("HDFC", "AXIS", "BHIM"))
    const val PHONE = "9876543210"
    const val SUBSCRIPTION_ID = 3

    /** Signs as PayU tells merchants to: SHA-512 of hashString + salt, answered under the map's hashName. */
    fun hashGenerator(salt: String = merchant.salt) = object : PayUHashGenerationListener {
        override fun generateHash(map: HashMap<String, String>, listener: PayUHashGeneratedListener) {
            val hashName = map["hashName"]
            // hashName keys the signed hash in the answer, as PgDetailsHashListener reads it back
            // through map[hashName].
            listener.onHashGenerated(hashMapOf("hashName" to hashName, hashName to StandInServers.sha512(map["hashString"] + salt)))
        }
    }

    fun config(type: PluginType, key: String = merchant.key, issuingBanks: List<String>? = null) =
        PayUUPIBoltConfig(key, "buyer@example.com", false, listOf(type), "ref-1", issuingBanks)

    /** A merchant activity with the SDK's permissions granted and one SIM holding [PHONE]. */
    fun merchantActivity(grantPermissions: Boolean = true): FragmentActivity {
        StandInServers.start(merchant)
        UpiSdkState.pgDetails = null
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.SEND_SMS)
        // Denying rather than just not granting lets the permission tests reuse this setup.
        if (grantPermissions) shadowOf(activity.application).grantPermissions(*permissions)
        else shadowOf(activity.application).denyPermissions(*permissions)
        val sim = SubscriptionInfoBuilder.newBuilder().setId(SUBSCRIPTION_ID).setSimSlotIndex(0)
            .setCarrierName("Jio").setNumber(PHONE).buildSubscriptionInfo()
        val subscriptions: ShadowSubscriptionManager = shadowOf(activity.getSystemService(SubscriptionManager::class.java))
        subscriptions.setActiveSubscriptionInfoList(listOf(sim))
        return activity
    }

    fun start(type: PluginType, grantPermissions: Boolean = true, config: PayUUPIBoltConfig = config(type)): PluginInterface =
        PayUUPIBolt.getInstance(merchantActivity(grantPermissions), config, hashGenerator())
}

/** Keeps every answer a job gives, and waits for them while the main looper runs. */
class Answers : PayUUPIBoltCallBack {
    val all = mutableListOf<Pair<Boolean, PayUUPIBoltResponse>>()

    override fun onPayUSuccess(response: PayUUPIBoltResponse) {
        all.add(true to response)
    }

    override fun onPayUFailure(response: PayUUPIBoltResponse) {
        all.add(false to response)
    }

    /** The next answer; fails the test when none comes within ten seconds. */
    fun await(count: Int = 1): PayUUPIBoltResponse {
        val until = System.currentTimeMillis() + 10_000
        // Waits until count answers exist in total, idling the main looper, for up to ten seconds.
        while (all.size < count && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        if (all.size < count) fail("No answer came")
        // count is 1-based.
        return all[count - 1].second
    }

    /**
     * Defaults to the latest answer.
     */
    fun succeeded(index: Int = all.size - 1) = all[index].first
}

/** Keeps the errors a network call hands its callback; a success fails the test. */
class ApiErrors : ApiBaseCallback {
    val all = mutableListOf<Pair<Int, String>>()

    /**
     * A network callback reaching success here fails the test at once.
     */
    override fun onApiSuccess(response: Any) = fail("success from $response")

    override fun onApiError(errCode: Int, errorMessage: String) {
        all.add(errCode to errorMessage)
    }
}

/** Runs one job and returns its answer, which must come on the channel its code says, with the job's type. */
fun PluginInterface.ask(type: Int, job: PluginInterface.(Answers) -> Unit): PayUUPIBoltResponse {
    val answers = Answers()
    job(answers)
    val response = answers.await()
    assertEquals("answer type of job $type", type, response.responseType)
    // Code 0 must arrive through onPayUSuccess and any other code through onPayUFailure.
    assertEquals("channel of job $type (${response.message})", response.code == 0, answers.succeeded())
    return response
}

/** What a merchant does first: isUpiBoltEnabled for the PG details, then checkDeviceStatus to bind. */
fun bound(type: PluginType, plugin: PluginInterface = UpiBoltTestSupport.start(type)): PluginInterface {
    // Order matters: the handshake returns with no answer when PG details are missing.
    assertEquals(0, plugin.ask(100) { isUpiBoltEnabled(it) }.code)
    val subscription = UpiBoltTestSupport.SUBSCRIPTION_ID.toString()
    // The mobile number is passed with its 91 prefix.
    assertEquals(0, plugin.ask(107) { checkDeviceStatus(subscription, "91${UpiBoltTestSupport.PHONE}", object : OTPVerificationInterface {}, it) }.code)
    return plugin
}

/**
 * Throws ClassCastException when the result is not a Double.
 */
fun PluginInterface.balance(account: PayUAccountDetail) = ask(104) { checkBalance(account, it) }.result as Double

fun PluginInterface.pay(account: PayUAccountDetail, amount: Double, txnId: String = UUID.randomUUID().toString()) =
    ask(103) {
        val params = PayUUPIBoltPaymentParams.Builder(
            amount = "%.2f".format(Locale.ROOT, amount), transactionId = txnId, productInfo = "tea", firstName = "Asha",
            udf1 = "", udf2 = "", udf3 = "", udf4 = "", udf5 = "", accountDetail = account
        ).build()
        pay(params, it)
    }
