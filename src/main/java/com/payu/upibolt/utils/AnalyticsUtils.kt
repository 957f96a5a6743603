/*
 * Builds analytics events from device, app and SDK state and sends them to two sinks: a Kibana
 * payload through PayUAnalytics and a CleverTap event through ClevertapAnalytics.
 * logEventNameForKibana starts from getAnalyticsJsonWithBasicProperties, adds per-event fields and
 * hands the JSON to logKibanaData. setCTLogsForUPIWithData and logClevertapCTAClickedEvent fill a
 * map, which logEventForCT enriches, wraps and passes to logCleverTapData. Merchant key, reference
 * id, payment id and plugin type are read from UpiSdkState at send time, and eventIndex is shared
 * by every Kibana event. Exceptions from logEventForCT and from the Kibana path are caught and
 * written to the debug log.
 */
package com.payu.upibolt.utils

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.BaseAnalytics
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object AnalyticsUtils {

    /**
     * Counter shared by every Kibana event in the process; logKibanaData increments it before
     * stamping, so the first event carries 1.
     */
    private var eventIndex = 0

    /**
     * Its name string goes into the Kibana payload as event_type.
     */
    enum class EventType {
        Info, Error
    }

    enum class EventSeverity {
        High, Low
    }

    /**
     * Returns a fresh JSONObject with the fields common to every Kibana event. A null value, such
     * as a missing package name or a null UpiSdkState.upiConfig, leaves its key out, because
     * JSONObject.put with null removes the mapping.
     */
    private fun getAnalyticsJsonWithBasicProperties(application: Context): JSONObject {

        val jsonToSend = JSONObject()

        jsonToSend.put("ts", getCurrentDateInDDMMYYHHMMSSFormat())
        jsonToSend.put("application_package", application.applicationContext?.packageName)
        // A failed package lookup only drops application_version; the remaining fields are still
        // filled.
        try {
            jsonToSend.put(
                "application_version",
                application.packageManager.getPackageInfo(
                    application.packageName, 0
                ).versionName
            )
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", "getAnalyticsJsonWithBasicProperties1 ${e.message}")
        }
        jsonToSend.put("logging_sdk", "com.payu.upibolt")
        jsonToSend.put("sdk_version", "0.0.1-alpha5")
        jsonToSend.put("merchant_key", UpiSdkState.upiConfig?.merchantKey)
        jsonToSend.put("ref_id", UpiSdkState.upiConfig?.refId)

        val deviceName =
            "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"
        val deviceSdkVersion = android.os.Build.VERSION.SDK_INT
        val totalMemory = getTotalMemoryInfo(application)
        var availableMemory = getAvailableMemoryInfo(application)
        var memoryAvailablePercent = 0L

        // Integer percentage of free memory, truncated: 1536 MB free of 3072 MB gives 153600 /
        // 3072 = 50. A total of 0 throws ArithmeticException here, which is caught and leaves the
        // value at 0.
        try {
            memoryAvailablePercent = (availableMemory * 100) / (totalMemory)
        } catch (e: Exception) {
            Log.d("AnalyticsUtils", "getAnalyticsJsonWithBasicProperties2 ${e.message}")
        }

        // Packs device details into one string of the form maker model_sdk_percent%, for example
        // "Maker Model_33_50%".
        jsonToSend.put("device_details", "${deviceName}_${deviceSdkVersion}_${memoryAvailablePercent}%")
        jsonToSend.put("plugin_type", UpiSdkState.pluginType)
        return jsonToSend
    }

    /**
     * Reads total device RAM from ActivityManager and converts bytes to whole mebibytes by
     * dividing by 1048576 (1024 * 1024).
     */
    private fun getTotalMemoryInfo(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(mi)
        return mi.totalMem / 1048576L
    }

    /**
     * Same lookup as getTotalMemoryInfo, but for currently available memory, also in mebibytes.
     */
    private fun getAvailableMemoryInfo(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(mi)
        return mi.availMem / 1048576L
    }

    /**
     * Stamps the next event_Index and sends the JSON string through the PayUAnalytics instance
     * from AnalyticsFactory. The cast throws if the factory returns null or another type; the only
     * caller, logEventNameForKibana, catches that.
     */
    private fun logKibanaData(application: Context, analyticsJson: JSONObject) {
        eventIndex++
        analyticsJson.put("event_Index", eventIndex)
        val analyticsFactory = AnalyticsFactory(application)
        val analytics: BaseAnalytics? =
            analyticsFactory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
        val payUAnalytics: PayUAnalytics = analytics as PayUAnalytics
        Log.d("logKibanaData", analyticsJson.toString())
        payUAnalytics.log(analyticsJson.toString())
    }

    /**
     * Adds timestamp, app and SDK versions, device details and identifiers to eventData, which is
     * the caller's own map and is changed in place. It then wraps the map under evtData with
     * evtName and type "event". When a refId exists, it also adds an identity value made of the
     * refId followed by the merchant key.
     */
    private fun logEventForCT(
        application: Context,
        eventName: String,
        eventData: HashMap<String, Any>,
        txnId: String?,
    ) {
        try {
            val eventMap: HashMap<String, Any> = HashMap()
            eventMap["evtName"] = eventName
            eventData["ts"] = getCurrentDateInDDMMYYHHMMSSFormat()
            eventData["applicationVersion"] =
                application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
            eventData["sdkVersion"] = "0.0.1-alpha5"
            eventData["loggingSdkVersion"] =
                "com.payu.upibolt 0.0.1-alpha5"
            eventData["deviceType"] = "android"

            val deviceName =
                "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"
            val deviceSdkVersion = android.os.Build.VERSION.SDK_INT
            val totalMemory = getTotalMemoryInfo(application)
            var availableMemory = getAvailableMemoryInfo(application)
            var memoryAvailablePercent = 0L

            try {
                memoryAvailablePercent = (availableMemory * 100) / (totalMemory)
            } catch (e: Exception) {
                Log.d("AnalyticsUtils", "getAnalyticsJsonWithBasicProperties ${e.message}")
            }

            eventData["deviceDetails"] = "${deviceName}_${deviceSdkVersion}_${memoryAvailablePercent}%"
            (txnId ?: UpiSdkState.paymentId)?.let {
                eventData["txnId"] = it
            }
            UpiSdkState.upiConfig?.merchantKey?.let {
                eventData["merchantKey"] = it
            }
            UpiSdkState.upiConfig?.refId?.let {
                val id = it + UpiSdkState.upiConfig?.merchantKey
                eventMap["identity"] = id
                eventData["refId"] = it
            }
            eventMap["type"] = "event"
            eventMap["evtData"] = eventData
            logCleverTapData(application, eventMap)

        } catch (e: Exception) {
            Log.d("PAYU", e.message.toString())
        }
    }

    /**
     * Builds an AnalyticsConfig on each call and logs the wrapped event map as a JSON string
     * through ClevertapAnalytics. The cast throws in the same cases as in logKibanaData, and
     * logEventForCT catches it.
     */
    private fun logCleverTapData(
        application: Context,
        eventData: Map<String, Any>,
    ) {
        val config = AnalyticsConfig()
        config.initiatorIdentifier = "com.payu.upipluginui"
        config.ctAccountId = "YOUR_CLEVERTAP_ACCOUNT_ID"
        config.ctPassCode = "YOUR_CLEVERTAP_PASSCODE"
        val analytics: BaseAnalytics? =
            AnalyticsFactory(application, config).getAnalyticsClass(AnalyticsType.CLEVERTAP)
        val cleverTapAnalytics: ClevertapAnalytics = analytics as ClevertapAnalytics
        val json: JSONObject = JSONObject(eventData)
        Log.d("cleverTapAnalytics", json.toString())
        cleverTapAnalytics.log(json.toString())
    }

    /**
     * Formats the current time in the device's default zone with a 12-hour clock, milliseconds,
     * the numeric zone offset and the AM/PM marker; Locale.ENGLISH keeps the marker in English.
     */
    private fun getCurrentDateInDDMMYYHHMMSSFormat(): String {
        val simpleDateFormat =
            SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSSZ a", Locale.ENGLISH)
        return simpleDateFormat.format(Date())
    }

    private fun getIntegratedSdkPackageName(): String? {
        val list: Array<StackTraceElement> = Thread.currentThread().stackTrace
        var callerElement: StackTraceElement? = null
        for (i in list) {
            if (i.className.startsWith("com.payu")) {
                callerElement = i
            }
        }
        return callerElement?.className
    }

    /**
     * Returns the elapsed time as a string: eventTime 1000 and callBackTime 3500 give "2500".
     */
    private fun getTimeDifferenceInMillis(eventTime: Long, callBackTime: Long): String {
        return ((callBackTime - eventTime).toString())
    }

    /**
     * Public entry for Kibana events. Each optional argument adds its key only when non-null, and
     * txn_id falls back to UpiSdkState.paymentId. Any exception, including one from logKibanaData,
     * is caught and logged, so callers never see a failure.
     */
    @Keep
    fun logEventNameForKibana(
        context: Context,
        eventName: String,
        eventData: String? = null,
        txnId: String? = null,
        timeDiff: Long? = null,
        indexName: String? = null,
        errorCode: String? = null,
        externalStatusValue: String? = null,
        screenName: String? = null,
        eventType: EventType = EventType.Info,
        eventSeverity: EventSeverity = EventSeverity.Low,
        referenceId: String? = null,
        amount: Double? = null,
        sdkName: String = "PayUUPIBoltKit",
        name: String? = null,
    ) {
        try {
            val analyticsJson = getAnalyticsJsonWithBasicProperties(context)
            analyticsJson.put("event_key", eventName)
            analyticsJson.put("platform", "Android")
            analyticsJson.put("event_type", eventType.name)
            analyticsJson.put("sdk_name", sdkName)
            analyticsJson.put("event_severity", eventSeverity.name)

            if (eventData != null) {
                analyticsJson.put("event_value", eventData)
            }
            if (timeDiff != null) {
                analyticsJson.put("event_time", timeDiff)
            }

            analyticsJson.put("txn_id", txnId ?: UpiSdkState.paymentId)
            if (referenceId != null) {
                analyticsJson.put("reference_id", referenceId)
            }
            if (indexName != null) {
                analyticsJson.put("sdk_ref_type", indexName)
            }
            if (errorCode != null) {
                analyticsJson.put("code", errorCode)
            }
            if (externalStatusValue != null) {
                analyticsJson.put("status", externalStatusValue)
            }
            if (screenName != null) {
                analyticsJson.put("screen_name", screenName)
            }
            if (amount != null) {
                analyticsJson.put("amount", amount)
            }
            if (name != null) {
                analyticsJson.put("name", name)
            }
            UpiSdkState.upiConfig?.merchantKey?.let { analyticsJson.put("merchantKey", it) }


            logKibanaData(context, analyticsJson)
        } catch (e: Exception) {
            Log.d("PAYU", e.message.toString())
        }
    }

    /**
     * Adds the optional type and status to eventData, then forwards to logEventForCT. The default
     * map is new on each call, but a map the caller passes is filled in place.
     */
    @Keep
    fun setCTLogsForUPIWithData(
        context: Context,
        eventName: String,
        eventData: HashMap<String, Any> = HashMap(),
        type: String? = null,
        status: String? = null,
        startTime: Long = 0,
        txnId: String? = null,
    ) {
        type?.let { eventData["type"] = it }
        status?.let { eventData["status"] = it }

        // A startTime of 0 or less means no timing. Otherwise the elapsed milliseconds are stored
        // twice: as a string under eventTime and as an Int under timeMilliseconds.
        if (startTime > 0) {
            val timeDifference =
                getTimeDifferenceInMillis(startTime, System.currentTimeMillis())
            eventData["eventTime"] = timeDifference
            eventData["timeMilliseconds"] = timeDifference.toInt()
        }
        logEventForCT(
            context,
            eventName,
            eventData,
            txnId
        )
    }

    /**
     * Copies four fields from the request JSON into a new object and masks the mobile number so
     * only its last four digits stay. The greedy pattern consumes everything up to the digit
     * before the final four and replaces it with one '*', so 9876543210 becomes *3210. Any parse
     * error or missing key returns an empty string.
     */
    @Keep
    fun prepareAuthTokenParamsJson(postRequest: String?): String {
        try {
            val json = JSONObject(postRequest)
            val finalJSon = JSONObject()
            finalJSon.put("merchChecksum", json.get("merchChecksum"))
            finalJSon.put("unqTxnId", json.get("unqTxnId"))
            val mobileNumber = json.get("mobilenumber").toString()
            finalJSon.put("mobilenumber", mobileNumber.replace(Regex(".*\\d(?=\\d{4})"), "*"))
            finalJSon.put("emailId", json.get("emailId"))

            return finalJSon.toString()
        } catch (ex: Exception) {
            return ""
        }
    }

    /**
     * Logs a CTA click as a boltCTAClicked event. It stores the CTA name, the type and the
     * optional screen name in the map, then sends it through setCTLogsForUPIWithData without
     * timing or a txnId.
     */
    @Keep
    fun logClevertapCTAClickedEvent(
        context: Context,
        ctaName: String,
        type: String,
        map: HashMap<String, Any> = HashMap(),
        screenName: String? = null,
    ) {
        map["name"] = ctaName
        map["type"] = type
        screenName?.let { map["screenName"] = it }
        setCTLogsForUPIWithData(
            context, "boltCTAClicked", map
        )
    }
}
