/*
 * Exercises the plugin entry point under Robolectric against test PayU servers. It covers the
 * plugin each type gets, cached and refused PG details, signing under a foreign zone and locale,
 * unreadable server replies, SIM listing, device binding, transaction status and hybrid payment
 * params. Each start gives a fresh activity with one SIM and cleared PG details. Answers collects
 * replies while idling the main looper, so one Answers object counts replies across several calls
 * with await(n).
 */
package com.payu.upibolt

import android.os.Looper
import android.telephony.SubscriptionManager
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.model.PayUSimInfo
import com.payu.commonmodelssdk.model.PgDetails
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.upibolt.UpiBoltTestSupport.start
import com.payu.upibolt.network.PgDetailsResponseHandler
import com.payu.upibolt.network.TransactionResponseHandler
import com.payu.upibolt.network.UpiBoltEnabledApi
import com.payu.upibolt.parser.HybridParamParser
import com.payu.upibolt.payUAxisImpl.AxisUpiPlugin
import com.payu.upibolt.payUHDFCImpl.PayUHdfcUpiPlugin
import com.payu.upibolt.utils.UpiSdkState
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubservers.Merchant
import stubservers.StandInServers

@RunWith(RobolectricTestRunner::class)
class PayUUPIBoltTest {

    @Test
    fun getInstanceHandsOnTheConfigAndPicksThePluginForTheType() {
        val axis = start(PluginType.AXIS)
        assertTrue(axis is AxisUpiPlugin)
        assertEquals(PluginType.AXIS, UpiSdkState.pluginType)
        assertEquals("smsplus", UpiSdkState.upiConfig?.merchantKey)
        // Robolectric's default application package name, taken from the activity.
        assertEquals("org.robolectric.default", UpiSdkState.appId)
        assertTrue(start(PluginType.HDFC) is PayUHdfcUpiPlugin)
        // BHIM has no plugin of its own and shares the HDFC one.
        assertTrue(start(PluginType.BHIM) is PayUHdfcUpiPlugin)
    }

    @Test
    fun isUpiBoltEnabledFetchesThePgDetailsOnceThenAnswersFromTheCache() {
        val plugin = start(PluginType.HDFC)
        val answers = Answers()

        plugin.isUpiBoltEnabled(answers)
        val details = answers.await().result as PgDetails
        assertTrue(answers.succeeded())
        // Response type 100 marks an isUpiBoltEnabled answer.
        assertEquals(100, answers.all[0].second.responseType)
        assertEquals("smsplus", details.mKey)
        assertEquals("HDFC", details.pgName)

        // The second answer is checked without await, so it must arrive synchronously, and it is
        // the very same cached object.
        plugin.isUpiBoltEnabled(answers)
        assertEquals(2, answers.all.size)
        assertTrue(answers.all[1].second.result === details)
    }

    @Test
    fun isUpiBoltEnabledFailsForAMerchantPayUDoesNotKnowOrForABankNotEnabledForIt() {
        val plugin = start(PluginType.HDFC, config = UpiBoltTestSupport.config(PluginType.HDFC, key = "unknown"))
        val answers = Answers()

        plugin.isUpiBoltEnabled(answers)
        val response = answers.await()
        assertFalse(answers.succeeded())
        // An unknown merchant key gets code 401 on the failure channel.
        assertEquals(401, response.code)

        StandInServers.start(Merchant("hdfconly", UpiBoltTestSupport.merchant.salt, setOf("HDFC")))
        // A merchant enabled only for HDFC that asks through the Axis plugin is refused with code
        // 104.
        val axis = start(PluginType.AXIS, config = UpiBoltTestSupport.config(PluginType.AXIS, key = "hdfconly"))
        assertEquals(104, axis.ask(100) { isUpiBoltEnabled(it) }.code)
    }

    @Test
    fun requestsAreSignedWithTheGmtDateWhateverTheDevicesZoneAndLanguage() {
        val zone = TimeZone.getDefault()
        val locale = Locale.getDefault()
        try {
            // A zone behind GMT and a French locale. Success here shows the signature does not
            // depend on either.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            Locale.setDefault(Locale.FRANCE)
            assertEquals(0, start(PluginType.HDFC).ask(100) { isUpiBoltEnabled(it) }.code)
        } finally {
            // Restored in finally so that later tests run with the JVM defaults.
            TimeZone.setDefault(zone)
            Locale.setDefault(locale)
        }
    }

    @Test
    fun payUServerRepliesThatCannotBeReadReachTheCallerAsErrors() {
        val callback = ApiErrors()
        val request = PgDetailsRequest("smsplus", "HDFC", "hash")
        // Handlers are fed replies directly. The PG details handler gets an HTML page; the
        // transaction handler gets HTML, a status 0 reply and a status 1 reply with an empty
        // result.
        PgDetailsResponseHandler(request, UpiBoltEnabledApi(UpiBoltTestSupport.merchantActivity()), callback)
            .onSuccess("<html>Bad gateway</html>")
        listOf("<html>Bad gateway</html>", "{\"status\":0,\"msg\":\"Invalid request\"}", "{\"status\":1,\"result\":[]}")
            .forEach { TransactionResponseHandler(callback).onSuccess(it) }
        // Idles the main looper, then expects four errors, each with code 1.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 1, 1, 1), callback.all.map { it.first })
    }

    @Test
    fun getSubscriberInfoListsTheDeviceSimsWithNormalizedNumbers() {
        val answers = Answers()
        start(PluginType.HDFC).getSubscriberInfo(UpiBoltTestSupport.PHONE, answers)

        val sims = answers.await().result as List<*>
        // The ten-digit number comes back with 91 in front, next to slot 0, subscription id 3 and
        // the carrier.
        assertEquals(listOf(PayUSimInfo("919876543210", "0", "3", "Jio")), sims)

        start(PluginType.HDFC, grantPermissions = false).getSubscriberInfo(UpiBoltTestSupport.PHONE, answers)
        // Answers keeps accumulating, so this is answer number 2; denied permissions give code
        // 106.
        assertEquals(106, answers.await(2).code)
        assertFalse(answers.succeeded())

        val noSim = start(PluginType.HDFC)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager::class.java))
            .setActiveSubscriptionInfoList(emptyList())
        noSim.getSubscriberInfo(UpiBoltTestSupport.PHONE, answers)
        // No active SIM gives code 107.
        assertEquals(107, answers.await(3).code)
    }

    @Test
    fun checkDeviceBindingNeedsAMobileNumberAndABoundDevice() {
        val answers = Answers()
        val plugin = start(PluginType.HDFC)

        plugin.checkDeviceBinding("", "3", answers)
        // An empty mobile number fails with code 1.
        assertEquals(1, answers.await().code)
        plugin.checkDeviceBinding("919876543210", "3", answers)
        // A device that was never bound answers type 121 with code 108.
        assertEquals(121, answers.await(2).responseType)
        assertEquals(108, answers.all[1].second.code)
    }

    @Test
    fun verifyTransactionStatusAnswersWhatPayUKnowsOfTheTransaction() {
        val answers = Answers()
        start(PluginType.AXIS).verifyTransactionStatus("txn-never-seen", answers)

        // An id the server never saw still comes back as a success, with a JSON string whose
        // status is not found.
        val result = JSONObject(answers.await().result as String)
        assertEquals(120, answers.all[0].second.responseType)
        assertEquals("txn-never-seen", result.getString("txnid"))
        assertEquals("not found", result.getString("status"))
    }

    @Test
    fun hybridMapsBecomePaymentParamsCarryingTheAccount() {
        val account = mapOf<String, Any?>(
            "name" to "Asha", "accRefNumber" to "REF1", "ifsc" to "HDFC0000001", "maskedAccnumber" to "XXXX1234",
            "type" to "SAVINGS", "vpa" to "asha@hdfc", "iin" to "607152", "mmid" to "", "aeba" to "N", "mbeba" to "Y",
            "formatType" to "NUM", "dLength" to "6", "bankName" to "HDFC Bank"
        )
        // The first map gives the payment fields and the second the account. isCCTxnEnabled
        // arrives as a Boolean and stays one.
        val params = HybridParamParser.getPaymentParams(
            mapOf("amount" to "10.00", "txnId" to "txn-7", "productInfo" to "tea", "isCCTxnEnabled" to true),
            account
        )

        assertEquals("txn-7", params.txnId)
        assertEquals("10.00", params.amount)
        assertTrue(params.isCCTxnEnabled)
        assertEquals("Y", params.accountDetail?.mbeba)
        assertEquals("asha@hdfc", params.accountDetail?.vpa)
        assertEquals("6", params.accountDetail?.dLength)
    }
}
