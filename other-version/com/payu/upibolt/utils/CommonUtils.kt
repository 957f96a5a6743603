/*
 * Reads SIM and phone-number data from the Android telephony services, keeps SIM details in the
 * private preference file com.payu.upibolt_simInfo, and builds JSON objects from account, VPA,
 * card and request models. isUpiBoltEnabled and getSubscriberInfo each reassign referenceId,
 * report through a PayUUPIBoltCallBack and log the outcome under that same referenceId. The SIM
 * lookup runs getSubscriptionInfoList, then getSimInfoList, which calls
 * getPhoneNoFromSubscriptionInfo for each subscription, and then compares the result with the pair
 * read by getSimInfoInSharedPref. The logging helpers turn an integer request type into an event
 * key through two lookup maps and measure elapsed time from the axisStartTimeMap entry stored
 * under that key. Several prepare methods mask VPAs, account references, card numbers and mobile
 * numbers as they build their JSON.
 */
package com.payu.upibolt.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.olive.upi.transport.model.Account
import com.olive.upi.transport.model.BeneVpa
import com.olive.upi.transport.model.CustomerBankAccounts
import com.payu.commonmodelssdk.constants.PayUUpiConstant
import com.payu.commonmodelssdk.enums.UpiHashCommand
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PayUSimInfo
import com.payu.commonmodelssdk.model.PgDetails
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.request.PayUUPIParams
import com.payu.commonmodelssdk.model.request.VerifyApiRequest
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUCustomerBankAccounts
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.payUAxisImpl.s
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every method here that touches preferences, permissions or system services uses this one
 * activity. An instance therefore lives no longer than that activity.
 */
open class CommonUtils(val activity: FragmentActivity) {

    /**
     * Set once, when the instance is built. isSessionValid measures elapsed time from this value.
     */
    var startTime = System.currentTimeMillis()
    /**
     * Start timestamps keyed by event key. When a key has no entry, the logging helpers use 0, so
     * the reported time difference equals the current epoch time in milliseconds.
     */
    var axisStartTimeMap: HashMap<String, Long> = HashMap()
    /**
     * Reassigned at the start of isUpiBoltEnabled and getSubscriberInfo. It is shared by every log
     * call that follows, and the Int overload of logSuccessResponse reads this field directly
     * instead of taking a parameter.
     */
    var referenceId : String? = null

    //Get Phone number
    @SuppressLint("MissingPermission")
    private fun getPhoneNoFromSubscriptionInfo(sim: SubscriptionInfo): String? {

        // Stays null below API 22 or when the needed permission is missing. getSimInfoList then
        // skips that subscription.
        var number: String? = null
        // SubscriptionInfo and SubscriptionManager exist only from API 22, so older devices never
        // get past this check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            val sm = ContextCompat.getSystemService(activity.baseContext, SubscriptionManager::class.java)

            //if OS is 13 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 only READ_PHONE_NUMBERS is checked.
                    // SubscriptionManager.getPhoneNumber is tried first and the older
                    // SubscriptionInfo.number is the fallback when it returns null or empty.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
                        number = sm?.getPhoneNumber(sim.subscriptionId)
                        // Both an empty string and null from getPhoneNumber lead to the fallback.
                        if (number.isNullOrEmpty())
                            number = sim.number
                    }
                } else {
                    //if OS is below 13; OS 10 and below needs READ_PHONE_STATE
                    val requiredPermission: String = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) Manifest.permission.READ_PHONE_STATE
                    else Manifest.permission.READ_PHONE_NUMBERS

                    // The permission choice is by API level: 29 and below need READ_PHONE_STATE,
                    // while 30 to 32 need READ_PHONE_NUMBERS.
                    if (ActivityCompat.checkSelfPermission(activity, requiredPermission) == PackageManager.PERMISSION_GRANTED)
                        number = sim.number
                }
            // Only a non-null number goes through s.a. Whatever s.a returns becomes the result,
            // and that value is what later gets compared with stored and passed-in numbers.
            number  = number?.let { s.a(it) }

        }

        return number
    }

    /*Store number of sim slot*/
    private fun storeSlotSize(slotSize: String) {
        // Uses the same preference file as the other SIM keys, so clearPayUSdk also wipes this
        // value. The stored text is the count of SIM entries, for example "2".
        val sharedPreferences = activity.getSharedPreferences("com.payu.upibolt_simInfo", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor?.putString("slotsSize", slotSize)
        editor?.apply()
    }

    /*Get Slot Index from Preference*/
    private fun getSlotIndexFromPreference(): String? {
        val sharedPreferences = activity.getSharedPreferences("com.payu.upibolt_simInfo", Context.MODE_PRIVATE)
        // Returns null when the key was never written. This class itself never writes "slotIndex".
        return sharedPreferences.getString("slotIndex", null)
    }

    /*Function to check permissions*/
    private fun hasPermissions(context: Context, permissions: Array<out String>): Boolean = permissions.all {
        // An empty permissions array yields true, because all() holds vacuously.
        ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * function to prepare response json from PgDetails model
     */
    internal fun preparePgDetailsResponseJson(pgDetails: PgDetails?): JSONObject {
        // A null pgDetails is allowed. Both fields then become null, and org.json's put drops a
        // key whose value is null, so the result is an empty object.
        val json = JSONObject()
        json.put("merchant_key", pgDetails?.mKey)
        json.put("pg", pgDetails?.pgId)
        return json
    }

    /**
     * Delivers its result in one of two ways. With cached details, the callback fires
     * synchronously. Otherwise a hash request goes to the merchant listener and
     * HashGenerationCallback carries the work on.
     */
    open fun isUpiBoltEnabled(
        payUUpiProCallBack: PayUUPIBoltCallBack,
    ) {

        // Must run before any logging below so that every event of this call shares one reference
        // id.
        referenceId = s.a()
        // Passed on to HashGenerationCallback so that later timing can be measured from the same
        // starting point.
        val initTime = System.currentTimeMillis()

        // If we have the pgDetails stored in singleton than we will pass it and won't make call to PG details API
        if (b.pgDetails != null) {
            // Response type 100 with code 0 marks success. The cached details travel inside the
            // response, and no network request is made.
            val response = PayUUPIBoltResponse(100, 0, "SUCCESS", b.pgDetails)
            // Measured before the callback runs, so the time the merchant's callback takes is not
            // counted.
            val diff = (System.currentTimeMillis() - initTime)
            payUUpiProCallBack.onPayUSuccess(response)
            val encodedUrl = preparePgDetailsResponseJson(b.pgDetails).toString()
            // Logs a JSON string holding only the merchant key and pg id, not the whole details
            // object.
            logSuccessResponse("isUpiBoltEnabled", encodedUrl, diff,referenceId = referenceId)
        } else {
            // If there is no preference is added by merchant than we will call to PG details API to get it
            val hashMap = UpiAuthHeaderHelper.getUPIHashString(
                UpiHashCommand.PgDetails,
                null,
                b.merchantKeyAndSaltHashMap?.merchantKey ?: "",
            )
            // Logs the entries of the hash input map under response type 100, the same type used
            // for the success response above.
            logPayUFunctionsRequest(100,"requestPgDetailsHash" + hashMap.entries, referenceId = referenceId)
            // If no payment listener is set, the ?. call skips generateHash and the callback
            // passed to this method is never invoked here.
            b.getUPIPaymentListener?.generateHash(hashMap, HashGenerationCallback(this@CommonUtils, initTime, payUUpiProCallBack))
        }
    }

    /**
     * Replies with response type 101. Failures use code 105 below API 23, code 106 without the
     * required permissions, and code 107 when no SIM entry can be built; success uses code 0 with
     * a list of PayUSimInfo.
     */
    open fun getSubscriberInfo(mobile : String, payUUpiProCallBack: PayUUPIBoltCallBack){

        referenceId = s.a()

        val startTime = System.currentTimeMillis()

        // A strict greater-than, so API 22 itself is rejected even though the helper methods
        // accept it.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){

            // Checks every permission in PayUUpiConstant.PERMISSIONS, against the activity's base
            // context.
            if(hasSmsAndPhonePermissions()){

                //Create an ArrayList that will carry PayUSimInfo
                val resultList: ArrayList<PayUSimInfo> = ArrayList()

                //Read the SIM info stored in Shared Preference
                val storedSimInfo = getSimInfoInSharedPref()

                // Null when READ_PHONE_STATE is missing. In that case deviceSimInfo below is also
                // null.
                val deviceSubscriptionInfoList = getSubscriptionInfoList()

                //Create deviceSimInfo variable to store SIM data from the device
                val deviceSimInfo = deviceSubscriptionInfoList?.let { getSimInfoList(it) }


                // A stored pair counts only when both mobile and subscription_id are non-empty. A
                // half-filled preference is treated as if nothing were stored.
                if (storedSimInfo.mobileNumber.isNotEmpty() && storedSimInfo.subscriberId.isNotEmpty()) {
                    // If Shared Preference is not blank

                    val sharedSimInfoList = getValidStoredSimInfo(storedSimInfo, deviceSimInfo)

                    // Null and empty are handled the same way: when no device SIM matches the
                    // stored pair, every device SIM with a readable number is returned instead.
                    if (sharedSimInfoList.isNullOrEmpty()) {
                        // If the details in Shared Preference is not valid
                        if (deviceSimInfo.isNullOrEmpty()) {
                            //If no valid SIM Info from Device
                        } else {
                            // Pick from deviceSimInfo
                            resultList.addAll(deviceSimInfo)
                        }
                    } else {
                        // Only device entries whose number and subscription id both equal the
                        // stored ones are returned, so a swapped or removed SIM drops out.
                        sharedSimInfoList.let { resultList.addAll(it) }
                    }

                } else if (deviceSimInfo.isNullOrEmpty().not()) {
                    // No stored pair exists, so all device SIMs that have a readable number are
                    // used.
                    resultList.addAll(deviceSimInfo!!)
                } else if(deviceSubscriptionInfoList.isNullOrEmpty().not()){
                    deviceSubscriptionInfoList?.let {
                        // Last resort: active subscriptions exist, but none yielded a number. One
                        // entry is built from the caller's mobile passed through s.a and the first
                        // subscription's id, with slot index and carrier left null.
                        resultList.add(PayUSimInfo(s.a(mobile), null, it[0].subscriptionId.toString(), null))
                    }
                }

                val diff = (System.currentTimeMillis() - startTime)

                // An empty list can still arise after the stored-pair branch, because that branch
                // never falls through to the single-entry fallback above.
                if (resultList.isNullOrEmpty()) {
                    logFailureResponse("getSubscriberInfo", 107, "No active sim found in device", diff, referenceId = referenceId)
                    payUUpiProCallBack.onPayUFailure(
                        PayUUPIBoltResponse(101, 107, "No active sim found in device")
                    )
                    return
                } else {
                    // Written only on success, as the number of returned entries.
                    // getSlotSizeFromPreference reads it back.
                    storeSlotSize(resultList.size.toString())
                }

                // The response carries the unmasked numbers. Masking applies only to the copy that
                // is logged.
                val sdkSuccessResponse = PayUUPIBoltResponse(101, 0, "SUCCESS", resultList)

                // Mask Mobile number before logging
                val maskedResultList = resultList.map { simInfo ->
                    PayUSimInfo(
                        Regex(".*\\d(?=\\d{4})").replace(simInfo.mobileNumber, "*"),
                        simInfo.slotIndex,
                        simInfo.subscriberId,
                        simInfo.carrierName
                    )
                }
                // The regex replaces everything up to the last four digits with a single '*', so
                // 9876543210 is logged as *3210. A number with fewer than five digits has no match
                // and is logged unchanged.
                logSuccessResponse("getSubscriberInfo",maskedResultList.joinToString(","),diff,referenceId = referenceId)

                payUUpiProCallBack.onPayUSuccess(sdkSuccessResponse)

            }else {
                val diff = (System.currentTimeMillis() - startTime)
                logFailureResponse("getSubscriberInfo",106,"SMS and Phone permission not granted",diff,referenceId = referenceId)
                payUUpiProCallBack.onPayUFailure(
                    PayUUPIBoltResponse(101, 106, "SMS and Phone permission not granted")
                )
            }

        }else {
            val diff = (System.currentTimeMillis() - startTime)

            logFailureResponse("getSubscriberInfo",105,"Device not supported for UPI Bolt",diff,referenceId = referenceId)
            payUUpiProCallBack.onPayUFailure(
                PayUUPIBoltResponse(101, 105, "Device not supported for UPI Bolt")
            )
        }


    }

    /**
     * The lint suppression is covered by the explicit READ_PHONE_STATE check inside.
     */
    @SuppressLint("MissingPermission")
    fun getSubscriptionInfoList(): List<SubscriptionInfo>? {
        var subscriptionInfoList: List<SubscriptionInfo> ? = null

        // Returns null below API 23 or without READ_PHONE_STATE. Callers treat null as having no
        // subscriptions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val sm = ContextCompat.getSystemService(
                activity.baseContext,
                SubscriptionManager::class.java
            )

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                subscriptionInfoList = sm?.getActiveSubscriptionInfoList()
            }
        }

        return subscriptionInfoList
    }

    /**
     * Always returns a list, which may be empty. Subscriptions whose carrier reads "NO SERVICE" in
     * any letter case, and those with no readable number, are left out.
     */
    fun getSimInfoList(list : List<SubscriptionInfo>): List<PayUSimInfo> {

        val simInfoList = arrayListOf<PayUSimInfo>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (subscription in list) {
                // Uppercasing with Locale.ROOT keeps the comparison independent of the device
                // language.
                val provider = subscription.carrierName.toString().uppercase(Locale.ROOT)

                if (provider != "NO SERVICE") {
                    val mobileNumber: String? = getPhoneNoFromSubscriptionInfo(subscription)
                    if (!mobileNumber.isNullOrEmpty()) {
                        // Create and add each SIM entry to the list
                        simInfoList.add(
                            PayUSimInfo(
                                mobileNumber,
                                subscription.simSlotIndex.toString(),
                                subscription.subscriptionId.toString(),
                                subscription.carrierName.toString()
                            )
                        )
                    }
                }
            }
        }

        // The slot index and subscription id are stored as strings, for example "0" and "3".
        return simInfoList
    }


    /*method to store data in Shared Preference*/
    fun storeSimInfoInSharedPref(
        subId: String,
        mobile: String,
        carrier: String?,
    ) {

        // A null carrier is simply not written, so any carrier value stored earlier stays in
        // place.
        val keyValuePairs = HashMap<String, String>()
        keyValuePairs["subscription_id"] = subId
        keyValuePairs["mobile"] = mobile
        carrier?.let { keyValuePairs["carrier"] = it }

        val sharedPreferences =
            activity.getSharedPreferences("com.payu.upibolt_simInfo", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Only the given keys are overwritten. Other keys in the same file, such as slotsSize, are
        // kept.
        for (key in keyValuePairs.keys) {
            editor?.putString(key, keyValuePairs[key])
        }
        // apply() writes asynchronously; reads through the same SharedPreferences instance already
        // see the new values.
        editor?.apply()
    }

    /**
     * Returns null when there is no device list, and otherwise a possibly empty list of device
     * entries matching both the stored mobile and the stored subscriber id.
     */
    fun getValidStoredSimInfo(storedSimInfo: PayUSimInfo, deviceSimInfo: List<PayUSimInfo>?): List<PayUSimInfo>? {

        if(deviceSimInfo!= null){
            val list = arrayListOf<PayUSimInfo>()
            for (simInfo in deviceSimInfo) {
                if (simInfo.mobileNumber == storedSimInfo.mobileNumber && simInfo.subscriberId == storedSimInfo.subscriberId){
                    list.add(simInfo)
                }
            }
            return list
        }

        return null
    }


    /**
     * Missing mobile, subscription_id or slotIndex become empty strings, while a missing carrier
     * stays null. The empty-string checks in getSubscriberInfo depend on this.
     */
    fun getSimInfoInSharedPref():PayUSimInfo{
        val preferenceHelper = c

        // Values are read through c.a with the activity and the key name.
        val mobile = preferenceHelper.a(activity,"mobile")?:""
        val subscriberId = preferenceHelper.a(activity,"subscription_id")?:""
        val slotIndex = preferenceHelper.a(activity,"slotIndex")?:""
        val carrierName = preferenceHelper.a(activity,"carrier")

        val simInfo = PayUSimInfo(mobile, slotIndex, subscriberId, carrierName)

        return simInfo
    }

    // Return slot size to function
    fun getSlotSizeFromPreference(): String? {
        // Null until getSubscriberInfo has succeeded at least once, and again after clearPayUSdk.
        val sharedPreferences = activity.getSharedPreferences("com.payu.upibolt_simInfo", Context.MODE_PRIVATE)
        return sharedPreferences.getString("slotsSize",null)
    }

    /*Check if SMS and Phone permission is granted*/
    fun hasSmsAndPhonePermissions(): Boolean = hasPermissions(activity.baseContext, PayUUpiConstant.PERMISSIONS)

    // Function to check if a session is valid based on the given time limit
    fun isSessionValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - startTime
        // toSeconds truncates, so 150999 ms counts as 150 seconds and is still valid, while 151000
        // ms is not.
        val secondsElapsed = TimeUnit.MILLISECONDS.toSeconds(timeDifference)
        return secondsElapsed <= 150
    }

    /**
     * getPayUUpiParams fun used to get PayUUpiParams instance
     */
    internal fun getPayUUpiParams(
        paymentParams: PayUUPIBoltPaymentParams,
        paymentHash: String,
    ): PayUUPIParams {
        // Key, email and phone are read at call time. productInfo is always the fixed value
        // "INAPP".
        return PayUUPIParams(
            key = b.merchantKeyAndSaltHashMap?.merchantKey,
            email = b.merchantKeyAndSaltHashMap?.email,
            phone = b.getMobileNumber(),
            hash = paymentHash,
            productInfo = "INAPP",
            paymentParams = paymentParams
        )
    }

    fun clearPayUSdk(){
        // clear() removes every key in this file, including the stored SIM pair and slotsSize.
        // b.clear() is then called as well.
        val sharedPreferences = activity.getSharedPreferences("com.payu.upibolt_simInfo", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor?.clear()?.apply()
        b.clear()
    }

    /*LOG Failure responses*/

    internal fun logFailureResponse(
        requestType: Int,
        errorCode: Int? = null,
        errorMessage : String?,
        referenceId : String? = null,
        txnId : String? = null,
        amount : String? = null,
        eventType: AnalyticsUtils.EventType = AnalyticsUtils.EventType.Error,
        eventSeverity: AnalyticsUtils.EventSeverity = AnalyticsUtils.EventSeverity.High,
        axisErrorCode : String? = null
    ) {
        // Two lookups happen in sequence: requestType goes through getPayUAxisResponseTypeMap,
        // defaulting to 123, and the result goes through getPayuResponseTypeMap, defaulting to
        // "requestUnknown".
        val axisResponseType = getPayUAxisResponseTypeMap()[requestType] ?: 123
        val eventKey = getPayuResponseTypeMap()[axisResponseType] ?: "requestUnknown"
        // The elapsed time is measured from the start time recorded under the resolved event key.
        val timeDiff = (System.currentTimeMillis() - (axisStartTimeMap[eventKey] ?: 0L))

        // The arguments are in positional order, so txnId comes before referenceId here, matching
        // the other overload. A null message is logged as an empty string.
        logFailureResponse(eventKey,errorCode,errorMessage ?: "", timeDiff,txnId,referenceId,amount,eventType,eventSeverity,axisErrorCode)
    }

    /**
     * Every failure is logged through this overload. The event name is "PAYU_Bolt_API:" followed
     * by the event key.
     */
    internal fun logFailureResponse(
        eventKey: String,
        errorCode: Int? = null,
        errorMessage: String,
        timeDiff: Long,
        txnId: String? = null,
        referenceId : String? = null,
        amount: String? = null,
        eventType: AnalyticsUtils.EventType = AnalyticsUtils.EventType.Error,
        eventSeverity: AnalyticsUtils.EventSeverity = AnalyticsUtils.EventSeverity.High,
        axisErrorCode: String? = null
    ) {
        // log the error response
        AnalyticsUtils.logEventNameForKibana(
            activity = activity,
            name = "PAYU_Bolt_API:" + eventKey,
            message = errorMessage,
            txnId = txnId,
            timeDiff,
            "SDK_PAYU_Response",
            status = "failure",
            errorCode = errorCode?.toString() ?: axisErrorCode ?: "1",
            amount = amount?.toDouble(),
            referenceId = referenceId,
            eventType = eventType,
            eventSeverity = eventSeverity
        )

    }

    /**
     * Resolves the event key the same way as the Int overload of logFailureResponse, but logs
     * under "PAYU_Bolt_AXIS_API:" with the SDK_AXIS_Response category and a string error code.
     */
    internal fun logAxisFailureResponse(
        requestType: Int,
        errorCode: String = "1",
        errorMessage : String?,
        referenceId : String? = null,
        txnId : String? = null,
        eventType: AnalyticsUtils.EventType = AnalyticsUtils.EventType.Error,
        eventSeverity: AnalyticsUtils.EventSeverity = AnalyticsUtils.EventSeverity.High
    ) {
        val axisResponseType = getPayUAxisResponseTypeMap()[requestType] ?: 123
        val eventKey = getPayuResponseTypeMap()[axisResponseType] ?: "requestUnknown"

        // log the error response
        AnalyticsUtils.logEventNameForKibana(
            activity = activity,
            name = "PAYU_Bolt_AXIS_API:" + eventKey,
            message = errorMessage,
            txnId = txnId,
            timeDiff = (System.currentTimeMillis() - (axisStartTimeMap[eventKey] ?: 0L)),
            "SDK_AXIS_Response",
            status = "failure",
            errorCode = errorCode,
            referenceId = referenceId,
            eventType = eventType,
            eventSeverity = eventSeverity
        )
    }

    /*LOG Success responses*/
    internal fun logSuccessResponse(
        requestType: Int,
        response: String,
        txnId: String? = null
    ) {
        // Uses the same two-step lookup as logFailureResponse. referenceId comes from the class
        // field, not from a parameter.
        val axisResponseType = getPayUAxisResponseTypeMap()[requestType] ?: 123
        val eventKey = getPayuResponseTypeMap()[axisResponseType] ?: "requestUnknown"
        val timeDiff = (System.currentTimeMillis() - (axisStartTimeMap[eventKey] ?: 0L))

        logSuccessResponse(eventKey, response, timeDiff, txnId, referenceId)

    }

    internal fun logSuccessResponse(
        eventKey: String,
        eventData: String,
        timeDiff: Long,
        txnId: String? = null,
        referenceId: String? = null,
        amount: String? = null,
    ) {
        // log the success response
        AnalyticsUtils.logEventNameForKibana(
            activity = activity,
            name = "PAYU_Bolt_API:" + eventKey,
            message = eventData,
            txnId = txnId,
            timeDiff = timeDiff,
            "SDK_PAYU_Response",
            status = "success",
            amount = amount?.toDouble(),
            referenceId = referenceId,
            eventType = AnalyticsUtils.EventType.Info
        )
    }

    /**
     * Logs a success for the AXIS event-name prefix, with the elapsed time taken from
     * axisStartTimeMap under the resolved key.
     */
    internal fun logAxisSuccessResponse(
        requestType: Int,
        response: String,
        txnId: String? = null,
    ) {
        val axisResponseType = getPayUAxisResponseTypeMap()[requestType] ?: 123
        val eventKey = getPayuResponseTypeMap()[axisResponseType] ?: "requestUnknown"
        // log the success response
        AnalyticsUtils.logEventNameForKibana(
            activity = activity,
            name = "PAYU_Bolt_AXIS_API:" + eventKey,
            message = response,
            txnId = txnId,
            timeDiff = (System.currentTimeMillis() - (axisStartTimeMap[eventKey] ?: 0L)),
            "SDK_AXIS_Response",
            status = "success",
            referenceId = referenceId,
            eventType = AnalyticsUtils.EventType.Info,
        )
    }

    /**
     * Unlike the response loggers, responseType goes straight into getPayuResponseTypeMap without
     * the first mapping. timeDiff is null because a request has no start point yet.
     */
    internal fun logAxisFunctionsRequest(
        responseType: Int,
        request: String,
        txnId: String? = null,
        referenceId : String? = null,
        amount: String? = null
    ) {
        val requestType = getPayuResponseTypeMap()[responseType] ?: "requestUnknown"
        // log the request
        AnalyticsUtils.logEventNameForKibana(
            activity = activity,
            name = "PAYU_Bolt_AXIS_API:" + requestType,
            message = request,
            txnId = txnId,
            timeDiff = null,
            "AXIS_PAYU_Request",
            status = "initiated",
            referenceId = referenceId,
            eventType = AnalyticsUtils.EventType.Info,
            amount = amount?.toDouble()
        )
    }
    /**
     * The same as logAxisFunctionsRequest, but logged under the "PAYU_Bolt_API:" prefix and the
     * SDK_PAYU_Request category.
     */
    internal fun logPayUFunctionsRequest(
        responseType: Int,
        request: String,
        txnId: String? = null,
        referenceId : String? = null,
        amount: String? = null
    ) {
        val requestType = getPayuResponseTypeMap()[responseType] ?: "requestUnknown"
        // log the request
        AnalyticsUtils.logEventNameForKibana(
            activity = activity,
            name = "PAYU_Bolt_API:" + requestType,
            message = request,
            txnId = txnId,
            timeDiff = null,
            "SDK_PAYU_Request",
            status = "initiated",
            referenceId = referenceId,
            eventType = AnalyticsUtils.EventType.Info,
            amount = amount?.toDouble()
        )
    }

    /**
     * Produces one JSON object per account, in list order. An empty list gives an empty array.
     */
    fun prepareAccountJson(accountList: ArrayList<PayUCustomerBankAccounts>): JSONArray {
        val accountArray = JSONArray()
        for (account in accountList) {
            val accountJson = JSONObject()
            accountJson.put("maskedAccountNumber", account.bankAccounts.maskedAccnumber)

            val vpa = account.bankAccounts.vpa
            // A VPA of five or more characters keeps only its last five, so abc@upi becomes
            // **c@upi. Shorter or null values are put as they are, and a null value drops the key.
            if (vpa != null && vpa.length >= 5) accountJson.put(
                "vpa",
                "**${vpa.substring(vpa.length - 5)}"
            ) else accountJson.put("vpa", vpa)

            accountJson.put("aeba", account.bankAccounts.aeba)
            accountJson.put("mbeba", account.bankAccounts.mbeba)
            accountJson.put("status", account.bankAccounts.status)
            accountJson.put("type", account.bankAccounts.type)
            accountArray.put(accountJson)
        }

        return accountArray
    }

    /**
     * Same fields and masking as prepareAccountJson, read directly from each Account.
     */
    fun prepareAxisAccountJson(accountList: ArrayList<Account>): JSONArray {
        val accountArray = JSONArray()

        for (account in accountList) {
            val accountJson = JSONObject()
            // Set account number
            accountJson.put("maskedAccountNumber", account.maskedAccnumber)
            // Set VPA (mask if it's not null and length >= 5)
            val vpa = account.vpa
            // An empty VPA is put as is, because it is shorter than five characters.
            if (!vpa.isNullOrEmpty() && vpa.length >= 5) {
                accountJson.put("vpa", "**${vpa.substring(vpa.length - 5)}")
            } else {
                accountJson.put("vpa", vpa)
            }
            accountJson.put("aeba", account.aeba)
            accountJson.put("mbeba", account.mbeba)
            accountJson.put("status", account.status)
            accountJson.put("type", account.type)
            accountArray.put(accountJson)
        }

        return accountArray
    }

    /**
     * Flattens the accounts of every customer into one array, one object per account, built by the
     * matching prepareJsonFromAccount overload.
     */
    fun prepareAxisCustomerAccountJson(customerBankAccounts: ArrayList<@JvmSuppressWildcards CustomerBankAccounts>): JSONArray {
        val accountArray = JSONArray()
        for (customerAccount in customerBankAccounts) {
            val accountsJSONObject = customerAccount.accounts
            accountsJSONObject.forEach {
                accountArray.put(prepareJsonFromAccount(it))
            }
        }
        return accountArray
    }

    /**
     * accRefNumber and vpa are masked to "**" plus their last five characters. If either is null
     * its key is omitted, and org.json drops any other field whose value is null.
     */
    fun prepareJsonFromAccount(accountDetail: PayUAccountDetail): JSONObject {

        val accountJson = JSONObject()
        var vpa = accountDetail.accRefNumber
        if (vpa != null) {
            if (vpa.length >= 5) {
                // For example, a reference of 1234567890 becomes **67890.
                accountJson.put("accRefNumber", "**" + vpa.substring(vpa.length - 5))
            } else {
                accountJson.put("accRefNumber", vpa)
            }
        }
        accountJson.put("aeba", accountDetail.aeba)
        accountJson.put("atmdLength", accountDetail.atmdLength)
        accountJson.put("dLength", accountDetail.dLength)
        accountJson.put("dType", accountDetail.dType)
        accountJson.put("formatType", accountDetail.formatType)
        accountJson.put("ifsc", accountDetail.ifsc)
        accountJson.put("iin", accountDetail.iin)
        accountJson.put("mmid", accountDetail.mmid)
        accountJson.put("balance", accountDetail.balance)
        accountJson.put("balTime", accountDetail.balTime)
        accountJson.put("bankCode", accountDetail.bankCode)
        accountJson.put("bankName", accountDetail.bankName)
        accountJson.put("bankId", accountDetail.bankId)
        // The key here is "maskedAccountNumber", whereas the Account overload uses
        // "maskedAccnumber".
        accountJson.put("maskedAccountNumber", accountDetail.maskedAccnumber)
        accountJson.put("mbeba", accountDetail.mbeba)
        accountJson.put("name", accountDetail.name)
        accountJson.put("otpdLength", accountDetail.otpdLength)
        accountJson.put("otpdType", accountDetail.otpdType)
        accountJson.put("status", accountDetail.status)
        accountJson.put("type", accountDetail.type)
        vpa = accountDetail.vpa
        if (vpa != null) {
            if (vpa.length >= 5) {
                accountJson.put("vpa", "**" + vpa.substring(vpa.length - 5))
            } else {
                accountJson.put("vpa", vpa)
            }
        }
        return accountJson
    }

    /**
     * Same masking rules as the PayUAccountDetail overload, but with the field set of Account,
     * which includes the ATM PIN and OTP format and length fields.
     */
    fun prepareJsonFromAccount(account: Account): JSONObject {
        val accountJson = JSONObject()

        accountJson.put("name", account.name)
        var vpa = account.accRefNumber
        if (vpa != null) {
            if (vpa.length >= 5) {
                accountJson.put("accRefNumber", "**" + vpa.substring(vpa.length - 5))
            } else {
                accountJson.put("accRefNumber", vpa)
            }
        }

        accountJson.put("ifsc", account.ifsc)
        accountJson.put("maskedAccnumber", account.maskedAccnumber)
        accountJson.put("type", account.type)
        vpa = account.vpa
        if (vpa != null) {
            if (vpa.length >= 5) {
                accountJson.put("vpa", "**" + vpa.substring(vpa.length - 5))
            } else {
                accountJson.put("vpa", vpa)
            }
        }
        accountJson.put("iin", account.iin)
        accountJson.put("mmid", account.mmid)
        accountJson.put("aeba", account.aeba)
        accountJson.put("mbeba", account.mbeba)
        accountJson.put("dLength", account.dLength)
        accountJson.put("dType", account.dType)
        accountJson.put("status", account.status)
        accountJson.put("atmpinFormat", account.atmpinFormat)
        accountJson.put("atmpinlength", account.atmpinlength)
        accountJson.put("otpLength", account.otpLength)
        accountJson.put("otpFormat", account.otpFormat)
        accountJson.put("balance", account.balance)
        accountJson.put("balTime", account.balTime)
        return accountJson
    }

    /**
     * The account fields come first, then the masked card number and the expiry as given.
     */
    fun prepareActivateAccountJson(
        account: Account,
        cardNumber: String,
        exp: String,
    ): JSONObject {
        val json = prepareJsonFromAccount(account)
        // Each character that has at least three characters after it becomes '*', except index 2,
        // the only position where the text before it is exactly two characters long. The last
        // three characters therefore stay visible.
        val regex = "(?<!^..).(?=.{3})"
        json.put("maskedCardNumber", cardNumber.replace(Regex(regex), "*"))
        json.put("expiry", exp)

        return json
    }

    /**
     * Identical to prepareActivateAccountJson, but it starts from a PayUAccountDetail.
     */
    fun prepareActivatePayuAccountJson(
        account: PayUAccountDetail,
        cardNumber: String,
        exp: String,
    ): JSONObject {
        val json = prepareJsonFromAccount(account)
        val regex = "(?<!^..).(?=.{3})"
        json.put("maskedCardNumber", cardNumber.replace(Regex(regex), "*"))
        json.put("expiry", exp)
        return json
    }

    /**
     * The VPA is masked as in the account builders. The nickname is written unmasked.
     */
    fun prepareSaveVpaJson(vpa: String, nickName: String): JSONObject {
        val json = JSONObject()
        if (vpa.length >= 5) {
            json.put("vpa", "**" + vpa.substring(vpa.length - 5))
        } else {
            json.put("vpa", vpa)
        }
        json.put("nickName", nickName)
        return json
    }

    /**
     * No field is masked: the txnId, refId, amount and query are written as given.
     */
    fun prepareQueryRequestJson(
        txnId: String,
        refId: String,
        amount: Double,
        query: String,
    ): JSONObject {
        val json = JSONObject()
        json.put("txnId", txnId)
        json.put("refId", refId)
        json.put("amount", amount)
        json.put("query", query)
        return json
    }

    /**
     * The dates are put exactly as passed, with no parsing or format check.
     */
    fun txnHistoryRequestJson(fromDate: String, toDate: String): JSONObject {
        val request = JSONObject()
        request.put("from_date", fromDate)
        request.put("to_date", toDate)
        return request
    }


    /**
     * The payer account's fields sit at the top level. The beneficiary sits under "beneVpa" as a
     * nested object with a masked VPA and its nickname.
     */
    fun prepareInitiatePayJson(
        account: Account,
        beneVpa: BeneVpa,
        amount: String,
        productInfo: String,
        txnId: String,
    ): JSONObject {
        val json = prepareJsonFromAccount(account) // account = from_account

        val beneVpaJson =
            prepareSaveVpaJson(beneVpa.vpa, beneVpa.nickname)

        json.put("beneVpa", beneVpaJson)
        json.put("amount", amount)
        json.put("productInfo", productInfo)
        json.put("txnId", txnId)
        return json
    }

    /**
     * Includes the hash string from the request unmasked.
     */
    fun preparePgDetailsRequestJson(pgDetailsRequest: PgDetailsRequest) = JSONObject().apply {
        put("merchant_key", pgDetailsRequest.merchantKey)
        put("pg", pgDetailsRequest.pg)
        put("hash", pgDetailsRequest.pgDetailsHash)
    }

    /**
     * Only the mobile is masked, for example 9876543210 becomes *3210. The subscription id is kept
     * in full.
     */
    fun prepareCheckDeviceRequestJson(subscriptionId: String,mobile : String) =
        JSONObject().apply {
            put("subscription_id", subscriptionId)
            put("mobilenumber", mobile.replace(Regex(".*\\d(?=\\d{4})"), "*"))
        }

    /**
     * Every value is read from b at call time. The mobile is masked only when present, and the
     * carrier is looked up from the unmasked number.
     */
    fun prepareSdkInitParamJson() =
        JSONObject().apply {
            put("merchant_key", b.merchantKeyAndSaltHashMap?.merchantKey)
            put("pg", b.pluginType?.name)
            put("appId",b.appId)
            put("subscription_id",b.subscriptionId)
            val mobile = b.getMobileNumber()
            if(mobile != null){
                put("mobilenumber",mobile.replace(Regex(".*\\d(?=\\d{4})"), "*"))
            }
            put("unqTxnId",b.unqTxnId)
            put("emailId",b.merchantKeyAndSaltHashMap?.email)
            put("isProd", b.merchantKeyAndSaltHashMap?.isProduction)
            put("carrierName",getCarrierNameFromPhone(b.getMobileNumber()))
        }

    /**
     * The verify hash from the request is included unmasked.
     */
    fun prepareVerifyRequestJson(verifyApiRequest: VerifyApiRequest) =
        JSONObject().apply {
            put("merchant_key", verifyApiRequest.merchantKey)
            put("txnId",verifyApiRequest.txnId)
            put("hash",verifyApiRequest.verifyPaymentHash)
        }

    /**
     * Returns the carrier of the first active subscription whose number, after s.a, contains the
     * given phone. It returns null for a null or empty phone, without READ_PHONE_STATE, or when
     * nothing matches.
     */
    fun getCarrierNameFromPhone(phone : String?): String? {
        if(phone.isNullOrEmpty().not()) {
            val resultList = getSubscriptionInfoList()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                resultList?.let { list ->
                    list.find { phone?.let { it1 -> getPhoneNoFromSubscriptionInfo(it)?.contains(it1) } == true }
                        ?.let {
                            // The non-local return exits getCarrierNameFromPhone from inside the
                            // let and find lambdas on the first match.
                            return it.carrierName?.toString()
                        }
                }
            }
        }

        return null
    }

    /**
     * Both bankCode and requestType may be null, and org.json then leaves those keys out. The VPA
     * is masked to its last five characters when it has at least five.
     */
    fun prepareJsonFromAccountsInn(
        bankName: String,
        bankCode: String?,
        iin: String,
        vpa: String?,
        isCCTxnEnabled: Boolean,
        requestType: String?
    ): JSONObject {

        val json = JSONObject()
        json.put("bankName", bankName)
        json.put("bankCode", bankCode)
        json.put("iin", iin)
        if (vpa != null) {
            if (vpa.length >= 5) {
                json.put("vpa", "**" + vpa.substring(vpa.length - 5))
            } else {
                json.put("vpa", vpa)
            }
        }
        json.put("isCCTxnEnabled", isCCTxnEnabled)
        json.put("requestType", requestType)

        return json
    }

    fun prepareJsonFromAccountsInn(
        iin: String,
        isCCTxnEnabled:
        Boolean
    ): JSONObject {

        val json = JSONObject()
        json.put("iin", iin)

        // A credit transaction is marked "CREDIT"; otherwise the key is written with an empty
        // string, not left out.
        val txnAccountType =
            if (isCCTxnEnabled) "CREDIT"
            else ""
        json.put("txnAccountType", txnAccountType)

        return json
    }


    /**
     * Both values are written as given, with no masking.
     */
    fun prepareJsonFromCheckBalanceResponse(
        result: String,
        code: String
    ): JSONObject {

        val json = JSONObject()
        json.put("result", result)
        json.put("code", code)

        return json
    }


    /**
     * Only the response type and code are written; any other data the response carries is left
     * out.
     */
    fun prepareJsonForCheckBalanceMerchant(response: PayUUPIBoltResponse): JSONObject {
        val json = JSONObject()
        json.put("responseType", response.responseType)
        json.put("code", response.code)
        return json
    }
}
