package example

import android.Manifest
import android.os.Looper
import android.telephony.SubscriptionManager
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.upibolt.utils.UpiSdkState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import stubservers.Merchant
import stubservers.StandInServers

/**
 * Runs [MerchantActivity] under Robolectric, the Android host here, against the stand-ins in stubs/:
 * a phone with one SIM and the SDK's permissions granted, PayU's servers knowing the merchant, and the
 * merchant's own server, which keeps the salt, signing for the app.
 */
@RunWith(RobolectricTestRunner::class)
class MerchantApp {
    /**
     * The salt appears only here and in the merchantServer lambda, never inside the activity.
     */
    private val merchant = Merchant("smsplus", "salt-of-smsplus", setOf("HDFC", "AXIS"))

    @Test
    fun run() {
        StandInServers.start(merchant)
        journey(PluginType.HDFC, "HDFC Bank", "456789", "12/28")
        journey(PluginType.AXIS, "Axis Bank", "654321", "12/29")
    }

    private fun journey(pluginType: PluginType, bankName: String, cardLast6: String, cardExpiry: String) {
        println("== $pluginType")
        // pgDetails lives in process-wide UpiSdkState. Clearing it makes the next journey fetch
        // its own PG details instead of reusing the previous bank's.
        UpiSdkState.pgDetails = null // each journey is a fresh app process
        val activity = Robolectric.buildActivity(MerchantActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.SEND_SMS
        )
        // One SIM, id 3 in slot 0, holding the number the activity asks getSubscriberInfo about.
        shadowOf(activity.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(listOf(
            SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).setCarrierName("Jio").setNumber("9876543210")
                .buildSubscriptionInfo()
        ))
        // The merchant's server signs with the salt it keeps: SHA-512 of hashString + salt
        activity.merchantServer = { hashString -> StandInServers.sha512(hashString + merchant.salt) }
        activity.runJourney(pluginType, bankName, cardLast6, cardExpiry)
        // Robolectric holds main-thread work until the main looper is idled. The loop stops on
        // finished or after 60 s, and running out of time does not fail the test.
        val until = System.currentTimeMillis() + 60_000
        while (!activity.finished && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
