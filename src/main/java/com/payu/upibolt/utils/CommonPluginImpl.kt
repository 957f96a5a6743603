/*
 * Implements the shared part of a UPI plugin around one FragmentActivity: device-binding checks
 * against the phone's SIMs, SIM listing, starting payment, verify and cancel calls, and masked
 * JSON for analytics, while subclasses supply payment, session and wrapper-SDK setup. Live SIMs
 * flow from getSubscriptionInfoList through getSimInfoList and getPhoneNoFromSubscriptionInfo, and
 * getValidStoredSimInfo compares them with the record from getSimInfoInSharedPref. Calls needing a
 * server hash build a header with UpiAuthHeaderHelper and hand it, with a listener holding this
 * instance, to UpiSdkState.hashGenerationListener, so their results arrive later. Session state
 * lives in UpiSdkState; referenceId, amount, initiatePayResponse and the timing maps belong to
 * each instance.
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
import com.payu.commonmodelssdk.constants.payuResponseTypeMap
import com.payu.commonmodelssdk.enums.UpiHashCommand
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PayUSimInfo
import com.payu.commonmodelssdk.model.PgDetails
import com.payu.commonmodelssdk.model.PgDetailsRequest
import com.payu.commonmodelssdk.model.request.CancelApiRequest
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.request.PayUUPIParams
import com.payu.commonmodelssdk.model.request.VerifyApiRequest
import com.payu.commonmodelssdk.model.response.InitiatePaymentResponse
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUCustomerBankAccounts
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.UpiInitiateCallback
import com.payu.upiboltcore.models.RegisterVPAResponseResult
import com.payu.upibolt.network.CancelTransactionApi
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/**
 * The activity is the Context for system services, permission checks, shared preferences and every
 * analytics call. Subclasses implement the four abstract members: validateSDKSession calls
 * isSessionValid and initiateWrapperSDK, and checkDeviceStatus calls getRegisteredMobile.
 */
abstract class CommonPluginImpl(val activity: FragmentActivity) {

    var upiInitiateCallback: UpiInitiateCallback? = null
    /**
     * Start timestamps keyed by call name; initPayment stores the caller's fnCalledTime under
     * "pay".
     */
    var payuStartTimeMap: HashMap<String, Long> = HashMap()
    /**
     * Callbacks waiting for an asynchronous result, keyed by an integer; initPayment registers its
     * callback under 127 before asking for the payment hash.
     */
    var callBack = HashMap<Int, PayUUPIBoltCallBack>()
    var startTime: Long = System.currentTimeMillis()
    /**
     * Start timestamps keyed by the event name that payuResponseTypeMap yields; the Int-based log
     * helpers subtract these to get durations, and a missing key counts as 0.
     */
    var axisStartTimeMap: HashMap<String, Long> = HashMap()
    /**
     * Correlation id for analytics. isUpiBoltEnabled and getSubscriberInfo replace it with a fresh
     * 32-character hex string (a UUID with its dashes removed), and later log calls reuse it until
     * the next replacement.
     */
    var referenceId: String? = null
    /**
     * Set outside this class; cancelTransaction needs both its token and its returnUrl to be
     * non-empty.
     */
    var initiatePayResponse: InitiatePaymentResponse? = null
    /**
     * Amount of the last initPayment call, reused as the analytics amount when
     * verifyTransactionStatus logs its request.
     */
    internal var amount: String? = null

    abstract fun makePayment(payUUPIParams: PayUUPIParams)

    /**
     * Consulted by validateSDKSession after device binding passes: true reports success at once,
     * false hands over to initiateWrapperSDK.
     */
    abstract fun isSessionValid(): Boolean

    /**
     * checkDeviceStatus compares this with the caller's mobile number, so a null here always
     * leaves the binding-missing response in place.
     */
    abstract fun getRegisteredMobile(): String?

    abstract fun initiateWrapperSDK(
        callback: UpiInitiateCallback,
        otpVerificationInterface: OTPVerificationInterface? = null,
        apiFailureCallback: ApiFailedCallback? = null
    )

    /**
     * Returns the normalized phone number of the given SIM, or null when it can't be read.
     */
    @SuppressLint("MissingPermission")
    private fun getPhoneNoFromSubscriptionInfo(
        sim: SubscriptionInfo
    ): String? {
        // Below API 22 none of the lookups run and the method falls through to the final null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val service = ContextCompat.getSystemService(
                activity.baseContext,
                SubscriptionManager::class.java
            )
            // Picks the permission that guards reading the number: READ_PHONE_STATE up to API 29
            // and READ_PHONE_NUMBERS from API 30 on; the first and last branches give the same
            // result.
            val requiredPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                android.Manifest.permission.READ_PHONE_NUMBERS
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                android.Manifest.permission.READ_PHONE_STATE
            } else {
                android.Manifest.permission.READ_PHONE_NUMBERS
            }

            val permissionStatus =
                ActivityCompat.checkSelfPermission(activity, requiredPermission)

            // Without the permission no number is returned, so getSimInfoList drops this SIM and
            // getCarrierNameFromPhone cannot match it.
            return if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                // getPhoneNumber is only available API Level 33 and above.
                val number = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val phoneNumber = service?.getPhoneNumber(sim.subscriptionId)
                    // A null or empty answer from getPhoneNumber falls back to the number held in
                    // the SubscriptionInfo itself.
                    if (phoneNumber.isNullOrEmpty()) sim.number else phoneNumber
                } else {
                    // Older API levels read the number from the SubscriptionInfo
                    sim.number
                }
                // A null number stays null; any other value is returned only after
                // UpiUtils.normalizeMobileNumber, and that form is what the stored SIM record and
                // getCarrierNameFromPhone compare against.
                number?.let {
                    UpiUtils.normalizeMobileNumber(it)
                }
            } else {
                null
            }
        }

        // Reached only below API 22.
        return null
    }

    /**
     * Records, as a string, how many SIM entries getSubscriberInfo offered, through
     * SimInfoStorage.
     */
    private fun storeSlotSize(slotSize: String) {
        SimInfoStorage.saveSlotsSize(activity, slotSize)
    }

    /**
     * Reads the slot index from the same preference file as getSimInfoInSharedPref; returns null
     * when the key was never written.
     */
    private fun getSlotIndexFromPreference(): String? {
        val sharedPrefs = activity.getSharedPreferences("com.payu.upibolt_simInfo", Context.MODE_PRIVATE)
        return sharedPrefs.getString("slotIndex", null)
    }

    /**
     * Builds the analytics payload for PG details. JSONObject.put drops a key whose value is null,
     * so a null pgDetails gives an empty object.
     */
    internal fun preparePgDetailsResponseJson(pgDetails: PgDetails?): JSONObject {
        return JSONObject().apply {
            put("merchant_key", pgDetails?.mKey)
            put("pg", pgDetails?.pgId)
        }
    }

    /**
     * Decides from local data only whether this device is bound for the given number. It starts
     * from the default (121, 108, "Device binding not exists"), sets code 1 for a missing argument
     * and 107 for an empty SIM list, and sets code 0 with a null message only on a match. A match
     * needs a live SIM whose normalized number and subscription id equal the stored SIM record,
     * plus getRegisteredMobile() equal to mobileNo; subscriptionId itself is only checked for
     * emptiness.
     */
    fun checkDeviceStatus(
        mobileNo: String,
        subscriptionId: String
    ): PayUUPIBoltResponse {
        val payUUPIBoltResponse =
            PayUUPIBoltResponse(121, 108, "Device binding not exists")

        // Example: mobileNo "" gives "Mandatory param missing mobilenumber"; only an empty
        // subscriptionId gives "Mandatory param missing subscription id".
        if (mobileNo.isEmpty() || subscriptionId.isEmpty()) {
            var message =
                if (mobileNo.isEmpty()) "mobilenumber" else if (subscriptionId.isEmpty()) "subscription id" else ""
            payUUPIBoltResponse.code = 1
            payUUPIBoltResponse.message = "Mandatory param missing $message"
            return payUUPIBoltResponse
        }

        val deviceSimSubscriptionList = getSubscriptionInfoList()

        // A null list (an old API level or READ_PHONE_STATE not granted) skips this check, then
        // yields null SIM info and so the default response; only an empty, non-null list yields
        // 107.
        deviceSimSubscriptionList?.let {
            if (it.isEmpty()) {
                payUUPIBoltResponse.code = 107
                payUUPIBoltResponse.message = "No active sim found in device"
                return payUUPIBoltResponse
            }
        }

        val simInfoInSharedPref = getSimInfoInSharedPref()

        val deviceSimInfo: List<PayUSimInfo>? = deviceSimSubscriptionList?.let { getSimInfoList(it) }

        // Keeps only live SIMs whose number and subscription id equal the stored record; an empty
        // result means the stored SIM is not among the readable live ones.
        val validSimInfo = getValidStoredSimInfo(simInfoInSharedPref, deviceSimInfo)

        validSimInfo?.let {
            if (it.isNotEmpty()) {
                // Both conditions are needed: the stored SIM is still present, and the registered
                // mobile reported by the subclass equals the requested number.
                if (getRegisteredMobile() != null && getRegisteredMobile() == mobileNo) {
                    payUUPIBoltResponse.code = 0
                    payUUPIBoltResponse.message = null
                    return payUUPIBoltResponse
                }
                return payUUPIBoltResponse
            }
        }
        return payUUPIBoltResponse
    }

    /**
     * Gate run before SDK operations. It fails with code 1 when no upiConfig is set and passes any
     * non-zero checkDeviceStatus code and message to onSdKError. Otherwise it reports success for
     * a live session or gives the callback to the subclass's initiateWrapperSDK.
     */
    fun validateSDKSession(
        responseType: Int,
        callback: UpiInitiateCallback,
        otpVerificationInterface: OTPVerificationInterface? = null,
        apiFailureCallback: ApiFailedCallback? = null
    ) {
        if (UpiSdkState.upiConfig == null) {
            callback.onSdKError(1, "Mandatory param missing ")
            return
        }

        // Missing values become empty strings, so checkDeviceStatus reports them as a missing
        // mandatory parameter instead of meeting a null.
        val mobileNo = UpiSdkState.getMobileNumber() ?: ""
        val subscriptionId = UpiSdkState.subscriptionId ?: ""
        val responseObj = checkDeviceStatus(mobileNo, subscriptionId)
        // Tags the result with the caller's response type, although only the code and message
        // reach the callback below.
        responseObj.responseType = responseType

        if (responseObj.code != 0) {
            callback.onSdKError(responseObj.code, responseObj.message)
            return
        }

        if (isSessionValid()) {
            callback.onSDKSuccess()
        } else {
            initiateWrapperSDK(callback, otpVerificationInterface, apiFailureCallback)
        }
    }

    /**
     * Answers by returning PG details. Cached UpiSdkState.pgDetails are returned at once with code
     * 0. Otherwise a PgDetails hash request goes to the host's hashGenerationListener, and
     * PgDetailsHashListener completes the callback later. With no listener set, nothing further
     * happens and the callback is not invoked.
     */
    open fun isUpiBoltEnabled(payUUpiProCallBack: PayUUPIBoltCallBack) {
        // Each call gets a new reference id, which this call's analytics events share with any
        // later call that reads the field.
        referenceId = UUID.randomUUID().toString().replace("-", "")

        val startTime = System.currentTimeMillis()
        if (UpiSdkState.pgDetails != null) {
            val response = PayUUPIBoltResponse(
                100,
                0,
                "SUCCESS",
                UpiSdkState.pgDetails
            )
            // Measured only across building the response, so in the cached path this duration is
            // close to zero.
            val apiDuration = System.currentTimeMillis() - startTime
            payUUpiProCallBack.onPayUSuccess(response)

            // Logs only the merchant key and pg, not the whole details object.
            val responseObj = preparePgDetailsResponseJson(UpiSdkState.pgDetails).toString()
            logSuccessResponse(
                "isUpiBoltEnabled",
                responseObj,
                apiDuration,
                referenceId = referenceId
            )

        } else {
            // No payment params go into the PgDetails hash; an absent upiConfig gives an empty
            // merchant key instead of stopping the call.
            val authHeaderObject = UpiAuthHeaderHelper.getUPIHashString(
                UpiHashCommand.PgDetails, null,
                UpiSdkState.upiConfig?.merchantKey ?: ""
            )

            // The request log embeds the hash header entries as text in the event data.
            logPayUFunctionsRequest(
                responseType = 100,
                "requestPgDetailsHash${authHeaderObject.entries}",
                referenceId = referenceId
            )
            // PgDetailsHashListener receives the start time, the caller's callback and this
            // instance, so it can log and reply when the hash arrives.
            UpiSdkState.hashGenerationListener?.generateHash(
                authHeaderObject, PgDetailsHashListener(
                    startTime,
                    payUUpiProCallBack,
                    this
                )
            )
        }
    }

    /**
     * Lists the SIMs the user can bind and replies with PayUUPIBoltResponse(101, ...). It sends
     * code 105 below API 23, 106 when any permission in PayUUpiConstant.PERMISSIONS is missing,
     * and 107 when no SIM can be listed; otherwise it sends code 0 with the unmasked PayUSimInfo
     * list. Candidates come from the stored binding when it is still present, then from all live
     * SIMs with readable numbers, then from the first subscription paired with the caller's
     * number.
     */
    open fun getSubscriberInfo(
        mobile: String,
        payUUpiProCallBack: PayUUPIBoltCallBack
    ) {
        referenceId = UUID.randomUUID().toString().replace("-", "")
        val startTime = System.currentTimeMillis()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {


            // Checked before touching SubscriptionManager, so a missing grant is reported as 106
            // instead of turning into an empty SIM list.
            if (!hasSmsAndPhonePermissions()) {

                val errorMessage = "SMS and Phone permission not granted"
                val apiDuration = System.currentTimeMillis() - startTime
                logFailureResponse(
                    "getSubscriberInfo", 106, errorMessage, apiDuration,
                    referenceId = referenceId
                )

                payUUpiProCallBack.onPayUFailure(
                    PayUUPIBoltResponse(
                        101,
                        106,
                        "SMS and Phone permission not granted"
                    )
                )
                return
            }

            val listOfSubscribers = mutableListOf<PayUSimInfo>()

            val simInfoInSharedPref = getSimInfoInSharedPref()

            val subscriptionInfoList = getSubscriptionInfoList()

            val deviceSimInfo = subscriptionInfoList?.let { getSimInfoList(it) }

            // The stored binding is considered only when both its mobile and its subscriber id
            // were saved.
            if (simInfoInSharedPref.mobileNumber.isNotEmpty() && simInfoInSharedPref.subscriberId.isNotEmpty()) {

                // Example: stored 9876543210 with id 3, and live SIMs 9876543210/3 and
                // 9123456789/4, offers only the first; if neither matched, both live SIMs would be
                // offered. A null subscription list makes validSimInfo null, nothing is added, and
                // the reply is 107.
                val validSimInfo = getValidStoredSimInfo(simInfoInSharedPref, deviceSimInfo)
                validSimInfo?.let {
                    if (it.isNotEmpty()) listOfSubscribers.addAll(it)
                    else deviceSimInfo?.let {
                        listOfSubscribers.addAll(deviceSimInfo)
                    }
                }
            } else  {
                // Without a stored binding, live SIMs with readable numbers are preferred.
                if (deviceSimInfo != null && deviceSimInfo.isNotEmpty()) {
                    listOfSubscribers.addAll(deviceSimInfo)
                } else if (subscriptionInfoList != null && subscriptionInfoList.isNotEmpty()) {
                    // Fallback for when SIMs exist but no number could be read: the first
                    // subscription's id is paired with the caller's own mobile, and the slot index
                    // and carrier stay null.
                    val subscriptionId = subscriptionInfoList[0].subscriptionId.toString()

                    listOfSubscribers.add(
                        PayUSimInfo(
                            UpiUtils.normalizeMobileNumber(mobile),
                            null,
                            subscriptionId,
                            null
                        )
                    )
                }
            }

            val responseTime = System.currentTimeMillis() - startTime

            if (listOfSubscribers.isEmpty()) {
                val errorMsg = "No active sim found in device"
                logFailureResponse(
                    "getSubscriberInfo", 107, errorMsg, responseTime,
                    referenceId = referenceId
                )

                payUUpiProCallBack.onPayUFailure(
                    PayUUPIBoltResponse(
                        101, 107, errorMsg
                    )
                )
                return
            } else {
                // Saves the count of offered SIMs, for example "2" for a dual-SIM result.
                storeSlotSize(listOfSubscribers.size.toString())
            }

            val response = PayUUPIBoltResponse(
                101,
                0,
                "SUCCESS",
                listOfSubscribers
            )

            // A masked copy is built for logging, while the callback still receives the unmasked
            // list.
            val listSimInfo: MutableList<PayUSimInfo> =
                ArrayList(listOfSubscribers.size)

            for (payUSimInfo in listOfSubscribers) {

                // The greedy match takes everything up to the digit before the last four and
                // replaces it with one '*': "9876543210" becomes "*3210". A value with fewer than
                // five digits has no match and is logged unchanged.
                val maskedNumber =
                    Regex(".*\\d(?=\\d{4})").replace(payUSimInfo.mobileNumber, "*")

                listSimInfo.add(
                    PayUSimInfo(
                        maskedNumber,
                        payUSimInfo.slotIndex,
                        payUSimInfo.subscriberId,
                        payUSimInfo.carrierName
                    )
                )
            }

            logSuccessResponse(
                "getSubscriberInfo",
                listSimInfo.joinToString(","),
                responseTime,
                referenceId = referenceId
            )

            payUUpiProCallBack.onPayUSuccess(response)
        } else {
            // API levels 22 and below are rejected here, matching the API 23 minimum in
            // getSubscriptionInfoList.
            val errorMessage = "Device not supported for UPI Bolt"
            val apiDuration = System.currentTimeMillis() - startTime
            logFailureResponse(
                "getSubscriberInfo", 105, errorMessage, apiDuration,
                referenceId = referenceId
            )

            payUUpiProCallBack.onPayUFailure(
                PayUUPIBoltResponse(101, 105, errorMessage)
            )
        }
    }

    /**
     * Get all SIMs information of device
     */
    @SuppressLint("MissingPermission")
    fun getSubscriptionInfoList(): List<SubscriptionInfo>? {
        // Stays null unless the device runs API 23 or later, READ_PHONE_STATE is granted and the
        // SubscriptionManager service exists; callers treat null apart from an empty list.
        var subscriptionInfoList: List<SubscriptionInfo>? = null

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val subscriptionManager: SubscriptionManager? =
                ContextCompat.getSystemService(
                    activity.baseContext,
                    SubscriptionManager::class.java
                )
            val permissionGranted: Boolean = (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_PHONE_STATE
            )
                    == PackageManager.PERMISSION_GRANTED)
            if (permissionGranted) {
                subscriptionInfoList = subscriptionManager?.activeSubscriptionInfoList
            }
        }
        return subscriptionInfoList
    }

    /**
     * Turns live subscriptions into PayUSimInfo entries with the normalized number, slot index,
     * subscription id and carrier, in input order. SIMs whose carrier reads "NO SERVICE" in any
     * letter case, and SIMs whose number can't be read, are left out, so the result may be shorter
     * than the input or empty.
     */
    fun getSimInfoList(list: List<SubscriptionInfo>): List<PayUSimInfo> {
        val listOfSubscribers = mutableListOf<PayUSimInfo>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (subscriberInfo: SubscriptionInfo in list) {

                // Locale.ROOT keeps the uppercase comparison independent of the device language.
                if (subscriberInfo.carrierName.toString().uppercase(Locale.ROOT) ==
                    "NO SERVICE"
                ) {
                    continue;
                }

                val phoneNumber = getPhoneNoFromSubscriptionInfo(subscriberInfo)
                if (!phoneNumber.isNullOrEmpty()) {
                    listOfSubscribers.add(
                        PayUSimInfo(
                            mobileNumber = phoneNumber,
                            slotIndex = subscriberInfo.simSlotIndex.toString(),
                            subscriberId = subscriberInfo.subscriptionId.toString(),
                            carrierName = subscriberInfo.carrierName.toString()
                        )

                    )
                }
            }

        }
        return listOfSubscribers
    }

    /**
     * Store SIM info of device in shared pref
     */
    fun storeSimInfoInSharedPref(
        subId: String, mobile: String,
        carrier: String?
    ) {
        // The keys subscription_id, mobile and carrier are the same strings getSimInfoInSharedPref
        // reads; a null carrier leaves the carrier key out of the map.
        val map = HashMap<String, String?>()
        map["subscription_id"] = subId
        map["mobile"] = mobile
        carrier?.let {
            map["carrier"] = carrier
        }
        SimInfoStorage.saveSimInfo(activity, map)
    }

    /**
     * Returns null when the device list is null; otherwise it returns the device entries whose
     * mobileNumber and subscriberId both equal the stored ones, which may be an empty list.
     * getSubscriberInfo adds nothing for null but falls back to all device SIMs for an empty list.
     */
    fun getValidStoredSimInfo(
        storedSimInfo: PayUSimInfo,
        deviceSimInfo: List<PayUSimInfo>?
    ): List<PayUSimInfo>? {
        deviceSimInfo?.let {
            val listOfSubscribers = mutableListOf<PayUSimInfo>()

            for (simInfo in deviceSimInfo) {
                if (simInfo.mobileNumber == storedSimInfo.mobileNumber && simInfo.subscriberId == storedSimInfo.subscriberId) {
                    listOfSubscribers.add(simInfo)
                }
            }
            return listOfSubscribers
        }
        return null
    }

    /**
     * Get SIM info from shared pref
     */
    fun getSimInfoInSharedPref(): PayUSimInfo {
        // Missing mobile, subscription id and slot index become empty strings, which
        // getSubscriberInfo tests to see whether a binding was saved. Empty stored values never
        // match, because getSimInfoList drops SIMs without a number. Carrier stays nullable.
        val sharedPrefs = activity.getSharedPreferences(
            "com.payu.upibolt_simInfo",
            Context.MODE_PRIVATE
        )
        val mobileNumber = sharedPrefs.getString("mobile", null) ?: ""
        val subscriberId = sharedPrefs.getString("subscription_id", null) ?: ""
        val slotIndex = sharedPrefs.getString("slotIndex", null) ?: ""
        val carrierName = sharedPrefs.getString("carrier", null)

        return PayUSimInfo(mobileNumber, slotIndex, subscriberId, carrierName)
    }


    /**
     * Returns the count written by storeSlotSize, or null when nothing is stored under slotsSize.
     */
    fun getSlotSizeFromPreference(): String? {
        val sharedPrefs = activity.getSharedPreferences("com.payu.upibolt_simInfo", Context.MODE_PRIVATE)
        return sharedPrefs.getString("slotsSize", null)
    }


    /**
     * True only when every key of PayUUpiConstant.PERMISSIONS is granted; with an empty key set,
     * all() returns true.
     */
    fun hasSmsAndPhonePermissions(): Boolean {
        return hasPermissions(activity.baseContext, PayUUpiConstant.PERMISSIONS.keys.toTypedArray())
    }

    private fun hasPermissions(context: Context, permissions: Array<String>): Boolean = permissions.all {
        ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Combines the payment params with the merchant key, email and mobile from UpiSdkState; an
     * absent config leaves key and email null, and the plugin type is fixed to "INAPP".
     */
    internal fun getPayUUpiParams(paymentParams: PayUUPIBoltPaymentParams, paymentHash: String): PayUUPIParams {
        return PayUUPIParams(
            key = UpiSdkState.upiConfig?.merchantKey,
            email = UpiSdkState.upiConfig?.email,
            mobile = UpiSdkState.getMobileNumber(),
            hash = paymentHash,
            pluginType = "INAPP",
            params = paymentParams,
        )
    }

    /**
     * Clears stored SIM info and resets the transaction and session fields of UpiSdkState, setting
     * startTime to 0; upiConfig and pgDetails are not touched here.
     */
    fun clearPayUSdk() {
        SimInfoStorage.clearSimInfo(activity)
        UpiSdkState.transactionId = null
        UpiSdkState.pendingRequests.clear()
        UpiSdkState.mobileNumber = null
        UpiSdkState.subscriptionId = null
        UpiSdkState.paymentId = null
        UpiSdkState.serverTxnId = null
        UpiSdkState.startTime = 0L
    }

    /**
     * Call while on Failure
     */
    internal fun logFailureResponse(
        requestType: Int,
        errorCode: Int? = null,
        errorMessage: String?,
        referenceId: String? = null,
        txnId: String? = null,
        amount: String? = null,
        eventType: AnalyticsUtils.EventType = AnalyticsUtils.EventType.Error,
        eventSeverity: AnalyticsUtils.EventSeverity = AnalyticsUtils.EventSeverity.High,
        axisErrorCode: String? = null
    ) {
        // Two-step lookup: requestType maps to a response type (123 when unknown), which maps to
        // an event name ("requestUnknown" when unknown). That name keys axisStartTimeMap; with no
        // stored start the logged duration equals the current epoch milliseconds.
        val responseType = payUAxisResponseTypeMap[requestType] ?: 123
        val name = payuResponseTypeMap[responseType] ?: "requestUnknown"
        // Delegates to the String overload, turning a null message into an empty string.
        this.logFailureResponse(
            eventKey = name,
            errorCode = errorCode,
            errorMessage = errorMessage.orEmpty(),
            timeDiff = System.currentTimeMillis() - (axisStartTimeMap[name] ?: 0L),
            txnId = txnId,
            referenceId = referenceId,
            amount = amount,
            eventType = eventType,
            eventSeverity = eventSeverity,
            axisErrorCode = axisErrorCode
        )
    }

    internal fun logFailureResponse(
        eventKey: String, errorCode: Int? = null, errorMessage: String,
        timeDiff: Long, txnId: String? = null, referenceId: String? = null,
        amount: String? = null,
        eventType: AnalyticsUtils.EventType = AnalyticsUtils.EventType.Error,
        eventSeverity: AnalyticsUtils.EventSeverity = AnalyticsUtils.EventSeverity.High,
        axisErrorCode: String? = null
    ) {
        AnalyticsUtils.logEventNameForKibana(
            activity,
            "PAYU_Bolt_API:" + eventKey,
            errorMessage,
            txnId = txnId,
            timeDiff = timeDiff,
            indexName = "SDK_PAYU_Response",
            "${errorCode ?: axisErrorCode ?: 1}",
            externalStatusValue = "failure",
            eventType = eventType,
            eventSeverity = eventSeverity,
            referenceId = referenceId,
            amount = amount?.toDouble()
        )
    }

    /**
     * Log failure response
     */
    internal fun logAxisFailureResponse(
        requestType: Int, errorCode: String = "1", errorMessage: String?,
        referenceId: String? = null, txnId: String? = null,
        eventType: AnalyticsUtils.EventType = AnalyticsUtils.EventType.Error,
        eventSeverity: AnalyticsUtils.EventSeverity = AnalyticsUtils.EventSeverity.High
    ) {
        // Uses the same name lookup as the Int-based failure logger, but sends events to
        // SDK_AXIS_Response under the AXIS prefix, with a string error code that defaults to "1".
        val responseType = payUAxisResponseTypeMap[requestType] ?: 123
        val name = payuResponseTypeMap[responseType] ?: "requestUnknown"
        AnalyticsUtils.logEventNameForKibana(
            activity,
            "PAYU_Bolt_AXIS_API:" + name,
            errorMessage,
            txnId = txnId,
            timeDiff = System.currentTimeMillis() - (axisStartTimeMap[name] ?: 0L),
            indexName = "SDK_AXIS_Response",
            errorCode = errorCode,
            externalStatusValue = "failure",
            eventType = eventType,
            eventSeverity = eventSeverity,
            referenceId = referenceId
        )
    }

    /**
     * Log success response
     */
    internal fun logSuccessResponse(
        requestType: Int,
        response: String,
        txnId: String? = null
    ) {
        // Resolves the event name like the failure logger and logs the instance's current
        // referenceId, since this overload takes no reference id.
        val responseType = payUAxisResponseTypeMap[requestType] ?: 123
        val name = payuResponseTypeMap[responseType] ?: "requestUnknown"
        logSuccessResponse(
            eventKey = name,
            eventData = response,
            timeDiff = System.currentTimeMillis() - (axisStartTimeMap[name] ?: 0L),
            txnId = txnId,
            referenceId = referenceId
        )
    }

    internal fun logSuccessResponse(
        eventKey: String, eventData: String, timeDiff: Long, txnId: String? = null,
        referenceId: String? = null, amount: String? = null
    ) {
        AnalyticsUtils.logEventNameForKibana(
            activity,
            "PAYU_Bolt_API:" + eventKey,
            eventData,
            txnId,
            timeDiff = timeDiff,
            indexName = "SDK_PAYU_Response",
            externalStatusValue = "success",
            eventType = AnalyticsUtils.EventType.Info,
            referenceId = referenceId,
            amount = amount?.toDouble()
        )
    }

    /**
     * Log success response
     */
    internal fun logAxisSuccessResponse(
        requestType: Int,
        response: String,
        txnId: String? = null
    ) {
        // The positional arguments after txnId are the duration and the index name
        // SDK_AXIS_Response; referenceId comes from the instance field.
        val responseType = payUAxisResponseTypeMap[requestType] ?: 123
        val name = payuResponseTypeMap[responseType] ?: "requestUnknown"
        AnalyticsUtils.logEventNameForKibana(
            activity,
            "PAYU_Bolt_AXIS_API:" + name,
            response,
            txnId,
            System.currentTimeMillis() - (axisStartTimeMap[name] ?: 0L),
            "SDK_AXIS_Response",
            externalStatusValue = "success",
            eventType = AnalyticsUtils.EventType.Info,
            referenceId = referenceId
        )
    }

    internal fun logAxisFunctionsRequest(
        responseType: Int,
        request: String, txnId: String? = null, referenceId: String? = null, amount: String? = null
    ) {
        // Takes the response type directly, without payUAxisResponseTypeMap, and logs an
        // "initiated" event to AXIS_PAYU_Request with no duration.
        val name = payuResponseTypeMap[responseType] ?: "requestUnknown"
        AnalyticsUtils.logEventNameForKibana(
            activity, "PAYU_Bolt_AXIS_API:" + name,
            request, txnId, indexName = "AXIS_PAYU_Request", externalStatusValue = "initiated",
            eventType = AnalyticsUtils.EventType.Info,
            referenceId = referenceId, amount = amount?.toDouble()
        )
    }

    internal fun logPayUFunctionsRequest(
        responseType: Int,
        request: String, txnId: String? = null, referenceId: String? = null, amount: String? = null
    ) {
        // Request-side counterpart of logSuccessResponse, indexed under SDK_PAYU_Request with
        // status "initiated"; this class calls it before each hash request and at the start of
        // initPayment.
        val name = payuResponseTypeMap[responseType] ?: "requestUnknown"
        AnalyticsUtils.logEventNameForKibana(
            activity,
            "PAYU_Bolt_API:" + name,
            request,
            txnId,
            indexName = "SDK_PAYU_Request",
            externalStatusValue = "initiated",
            eventType = AnalyticsUtils.EventType.Info,
            referenceId = referenceId, amount = amount?.toDouble()
        )
    }

    /**
     * Builds a loggable array with one object per account. The vpa goes through
     * UpiUtils.maskLastFiveDigits, and the account number comes from the maskedAccnumber field.
     */
    fun prepareAccountJson(accountList: ArrayList<PayUCustomerBankAccounts>): JSONArray {
        val listOfAccount = JSONArray()
        for (it in accountList) {
            listOfAccount.put(JSONObject().apply {
                put("maskedAccountNumber", it.bankAccounts.maskedAccnumber)
                put("vpa", UpiUtils.maskLastFiveDigits(it.bankAccounts.vpa))
                put("aeba", it.bankAccounts.aeba)
                put("mbeba", it.bankAccounts.mbeba)
                put("status", it.bankAccounts.status)
                put("type", it.bankAccounts.type)
            })
        }
        return listOfAccount
    }

    /**
     * Same shape as prepareAccountJson, but reads the fields directly from each Account.
     */
    fun prepareAxisAccountJson(accountList: ArrayList<Account>): JSONArray {
        val listOfAccount = JSONArray()
        for (it in accountList) {
            listOfAccount.put(JSONObject().apply {
                put("maskedAccountNumber", it.maskedAccnumber)
                put("vpa", UpiUtils.maskLastFiveDigits(it.vpa))
                put("aeba", it.aeba)
                put("mbeba", it.mbeba)
                put("status", it.status)
                put("type", it.type)
            })
        }
        return listOfAccount
    }

    /**
     * Flattens every account of every customer entry into one array, keeping their order; a
     * customer with no accounts adds nothing.
     */
    fun prepareAxisCustomerAccountJson(customerBankAccounts: ArrayList<CustomerBankAccounts>): JSONArray {
        val listOfAccount = JSONArray()

        for (payUCustomerBankAccount in customerBankAccounts) {
            for (account in payUCustomerBankAccount.accounts) {
                listOfAccount.put(prepareJsonFromAccount(account))
            }
        }
        return listOfAccount
    }

    /** To prepare response for Json config for logger */
    fun prepareJsonFromAccount(accountDetail: PayUAccountDetail): JSONObject {
        // The account reference and the vpa go through the masking helper, the other fields go in
        // as stored, and null ones are dropped by put. The key maskedAccountNumber differs from
        // maskedAccnumber in the Account overload, so log readers see both spellings.
        return JSONObject().apply {
            put("accRefNumber", UpiUtils.maskLastFiveDigits(accountDetail.accRefNumber))
            put("aeba", accountDetail.aeba)
            put("atmdLength", accountDetail.atmdLength)
            put("dLength", accountDetail.dLength)
            put("dType", accountDetail.dType)
            put("formatType", accountDetail.formatType)
            put("ifsc", accountDetail.ifsc)
            put("iin", accountDetail.iin)
            put("mmid", accountDetail.mmid)
            put("balance", accountDetail.balance)
            put("balTime", accountDetail.balTime)
            put("bankCode", accountDetail.bankCode)
            put("bankName", accountDetail.bankName)
            put("bankId", accountDetail.bankId)
            put("maskedAccountNumber", accountDetail.maskedAccnumber)
            put("mbeba", accountDetail.mbeba)
            put("name", accountDetail.name)
            put("otpdLength", accountDetail.otpdLength)
            put("otpdType", accountDetail.otpdType)
            put("status", accountDetail.status)
            put("type", accountDetail.type)
            put("vpa", UpiUtils.maskLastFiveDigits(accountDetail.vpa))
        }
    }

    /**
     * Counterpart for Account, with its own field set (such as atmpinFormat and otpFormat) and the
     * key maskedAccnumber.
     */
    fun prepareJsonFromAccount(account: Account): JSONObject {
        return JSONObject().apply {
            put("name", account.name)
            put("accRefNumber", UpiUtils.maskLastFiveDigits(account.accRefNumber))
            put("ifsc", account.ifsc)
            put("maskedAccnumber", account.maskedAccnumber)
            put("type", account.type)
            put("vpa", UpiUtils.maskLastFiveDigits(account.vpa))
            put("iin", account.iin)
            put("mmid", account.mmid)
            put("aeba", account.aeba)
            put("mbeba", account.mbeba)
            put("dLength", account.dLength)
            put("dType", account.dType)
            put("status", account.status)
            put("atmpinFormat", account.atmpinFormat)
            put("atmpinlength", account.atmpinlength)
            put("otpLength", account.otpLength)
            put("otpFormat", account.otpFormat)
            put("balance", account.balance)
            put("balTime", account.balTime)
        }
    }

    /**
     * Adds card data to the account payload: the card number is masked by the regex before it is
     * logged, and the expiry is added unchanged.
     */
    fun prepareActivateAccountJson(account: Account, cardNumber: String, exp: String): JSONObject {
        return prepareJsonFromAccount(account).apply {
            val debitCard = cardNumber.replace(Regex("(?<!^..).(?=.{3})"), "*")
            put("maskedCardNumber", debitCard)
            put("expiry", exp)
        }
    }

    /**
     * Same as prepareActivateAccountJson, but for a PayUAccountDetail.
     */
    fun prepareActivatePayuAccountJson(account: PayUAccountDetail, cardNumber: String, exp: String): JSONObject {
        return prepareJsonFromAccount(account).apply {
            val debitCard = cardNumber.replace(Regex("(?<!^..).(?=.{3})"), "*")
            put("maskedCardNumber", debitCard)
            put("expiry", exp)
        }
    }

    /**
     * The vpa goes through the masking helper; the nickname is logged as given.
     */
    fun prepareSaveVpaJson(vpa: String, nickName: String): JSONObject {
        return JSONObject().apply {
            put("vpa", UpiUtils.maskLastFiveDigits(vpa))
            put("nickName", nickName)
        }
    }

    /**
     * Stores amount as a JSON number, whereas prepareInitiatePayJson keeps its amount as a string.
     */
    fun prepareQueryRequestJson(txnId: String, refId: String, amount: Double, query: String): JSONObject {
        return JSONObject().apply {
            put("txnId", txnId)
            put("refId", refId)
            put("amount", amount)
            put("query", query)
        }
    }

    fun txnHistoryRequestJson(fromDate: String, toDate: String): JSONObject {
        return JSONObject().apply {
            put("from_date", fromDate)
            put("to_date", toDate)
        }
    }

    /**
     * Extends the account payload with a nested beneficiary object built by prepareSaveVpaJson, so
     * the beneficiary vpa goes through the masking helper too.
     */
    fun prepareInitiatePayJson(
        account: PayUAccountDetail, beneVpa: BeneVpa, amount: String, productInfo: String, txnId: String
    ): JSONObject {
        return prepareJsonFromAccount(account).apply {
            put("beneVpa", prepareSaveVpaJson(beneVpa.vpa, beneVpa.nickname))
            put("amount", amount)
            put("productInfo", productInfo)
            put("txnId", txnId)
        }
    }

    fun preparePgDetailsRequestJson(pgDetailsRequest: PgDetailsRequest): JSONObject {
        return JSONObject().apply {
            put("merchant_key", pgDetailsRequest.merchantKey)
            put("pg", pgDetailsRequest.pg)
            put("hash", pgDetailsRequest.hash)
        }
    }

    /**
     * Masks the mobile with the same regex as getSubscriberInfo, for example "9876543210" to
     * "*3210".
     */
    fun prepareCheckDeviceRequestJson(subscriptionId: String, mobile: String): JSONObject {
        return JSONObject().apply {
            put("subscription_id", subscriptionId)
            put("mobilenumber", Regex(".*\\d(?=\\d{4})").replace(mobile, "*"))
        }
    }

    /**
     * Snapshot of session state for the init log. Null entries are dropped, and mobilenumber is
     * added in masked form only when known. carrierName walks the live SIMs through
     * getCarrierNameFromPhone, so it is only found when the phone permissions are granted.
     */
    fun prepareSdkInitParamJson(): JSONObject {
        return JSONObject().apply {
            put("merchant_key", UpiSdkState.upiConfig?.merchantKey)
            put("pg", UpiSdkState.pluginType?.name)
            put("appId", UpiSdkState.appId)
            put("subscription_id", UpiSdkState.subscriptionId)
            UpiSdkState.getMobileNumber()?.let {
                put("mobilenumber", Regex(".*\\d(?=\\d{4})").replace(it, "*"))
            }
            put("unqTxnId",UpiSdkState.paymentId)
            put("emailId", UpiSdkState.upiConfig?.email)
            put("isProd", UpiSdkState.upiConfig?.isProduction)
            put("carrierName", getCarrierNameFromPhone(UpiSdkState.getMobileNumber()))
        }
    }

    fun prepareVerifyRequestJson(verifyApiRequest: VerifyApiRequest): JSONObject {
        return JSONObject().apply {
            put("merchant_key", verifyApiRequest.merchantKey)
            put("txnId", verifyApiRequest.txnId)
            put("hash", verifyApiRequest.verifyPaymentHash)
        }
    }

    /**
     * Starts a payment only when the account's mbeba flag is "Y" and upiConfig exists. In that
     * case it keeps the callback under key 127 and asks the host for a PaymentHash, and
     * PaymentHashListener carries on when the hash arrives. Any other account, including a null
     * one, fails at once with (103, 1, "Please set your mPIN"), logged with the time since
     * fnCalledTime.
     */
    fun initPayment(
        paymentParams: PayUUPIBoltPaymentParams,
        callback: PayUUPIBoltCallBack, fnCalledTime: Long
    ) {
        // Stored before the check below, so even a rejected payment updates serverTxnId and
        // amount.
        UpiSdkState.serverTxnId = paymentParams.txnId
        amount = paymentParams.amount
        logPayUFunctionsRequest(
            responseType = 103, "initPayment",
            txnId = paymentParams.txnId,
            referenceId = referenceId,
            amount = paymentParams.amount
        )
        // Start time under "pay", read by duration measurements that use this map.
        payuStartTimeMap["pay"] = fnCalledTime
        val accountDetail = paymentParams.accountDetail
        if (accountDetail?.mbeba == "Y" && UpiSdkState.upiConfig != null) {
            callBack[127] = callback
            val authHeaderObject = UpiAuthHeaderHelper.getUPIHashString(
                UpiHashCommand.PaymentHash,
                paymentParams,
                UpiSdkState.upiConfig?.merchantKey ?: "", UpiSdkState.upiConfig?.email ?: ""
            )
            logPayUFunctionsRequest(
                responseType = 103,
                "requestPaymentHash${authHeaderObject.entries}",
                txnId = paymentParams.txnId,
                referenceId = referenceId,
                amount = paymentParams.amount
            )
            // With a null hashGenerationListener no hash request is sent, and the callback stays
            // registered in callBack.
            UpiSdkState.hashGenerationListener?.generateHash(
                authHeaderObject,
                PaymentHashListener(
                    this,
                    paymentParams,
                    fnCalledTime,
                    callback
                )
            )
        } else {
            val responseObject = PayUUPIBoltResponse(
                103, 1,
                "Please set your mPIN"
            )

            logFailureResponse(
                "pay", responseObject.code, responseObject.message.orEmpty(),
                System.currentTimeMillis() - fnCalledTime,
                txnId = paymentParams.txnId,
                referenceId = referenceId,
                amount = paymentParams.amount
            )

            callback.onPayUFailure(responseObject)
        }
    }

    /**
     * Asks the host for a VerifyPayment hash over the body {"txnId":[txnId]}; VerifyHashListener
     * gets the same txnId and the start time to finish the check. The logged amount is the one
     * from the last initPayment, or null if none ran.
     */
    open fun verifyTransactionStatus(txnId: String, callback: PayUUPIBoltCallBack) {
        val startTime = System.currentTimeMillis()
        val merchantKey = UpiSdkState.upiConfig?.merchantKey ?: ""

        val paramObj = JSONObject().apply {
            val txnIdArray = JSONArray().apply {
                put(txnId)
            }
            put("txnId", txnIdArray)
        }
        // The body is serialised once and passed to the hash helper as requestJson together with
        // the txnId.
        val body = paramObj.toString()
        val authHeaderObject =
            UpiAuthHeaderHelper.getUPIHashString(
                UpiHashCommand.VerifyPayment,
                merchantKey = merchantKey,
                email = UpiSdkState.upiConfig?.email ?: "",
                requestJson = body,
                txnId = txnId
            )

        logPayUFunctionsRequest(
            responseType = 120,
            "requestVerifyPaymentHash${authHeaderObject.entries}",
            txnId = txnId,
            referenceId = referenceId,
            amount = amount
        )

        UpiSdkState.hashGenerationListener?.generateHash(
            authHeaderObject, VerifyHashListener(
                startTime, callback, this,
                txnId
            )
        )
    }

    /**
     * Cancels the current transaction with the token and returnUrl from initiatePayResponse.
     * Without both, it fails with (126, 1, "No transaction to cancel") and makes no network call.
     * PaymentClearCallback receives this instance and the caller's callback to report the outcome.
     */
    open fun cancelTransaction(callback: PayUUPIBoltCallBack)
    {
        if (initiatePayResponse?.returnUrl.isNullOrEmpty() || initiatePayResponse?.token
                .isNullOrEmpty()
        )
        {
            callback.onPayUFailure(PayUUPIBoltResponse(126, 1, "No transaction to cancel"))
            return
        }

        val cancelApiRequest = CancelApiRequest(initiatePayResponse?.token!!,
            initiatePayResponse?.returnUrl!!)

        CancelTransactionApi(activity).callApi(
            cancelApiRequest, false, PaymentClearCallback(
                this,
                callback
            )
        )
    }

    /**
     * Finds the carrier of the first live SIM whose normalized number contains phone as a
     * substring, so a number such as "919876543210" matches "9876543210". Returns null for an
     * empty phone, for no match, without permissions, or on old API levels.
     */
    fun getCarrierNameFromPhone(phone: String?): String? {
        if (phone.isNullOrEmpty()) return null

        val deviceSimSubscriptionList = getSubscriptionInfoList()
        var simSubscriptionInfo: SubscriptionInfo? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            deviceSimSubscriptionList?.let {
                for (sim in it) {
                    val number = getPhoneNoFromSubscriptionInfo(sim)

                    if (number?.contains(phone) == true) {
                        simSubscriptionInfo = sim
                        break;
                    }
                }
            }

            return simSubscriptionInfo?.carrierName?.toString()
        }

        return null
    }

    /**
     * Event payload for an account lookup by bank; only the vpa goes through the masking helper.
     */
    fun prepareJsonFromAccountsInn(
        bankName: String?,
        bankCode: String?,
        iin: String?,
        vpa: String?,
        isCCTxnEnabled: Boolean,
        requestType: String?
    ): JSONObject {
        return JSONObject().apply {
            put("bankName", bankName)
            put("bankCode", bankCode)
            put("iin", iin)
            put("vpa", UpiUtils.maskLastFiveDigits(vpa))
            put("isCCTxnEnabled", isCCTxnEnabled)
            put("requestType", requestType)
        }
    }

    /**
     * Short form: txnAccountType is "CREDIT" when credit transactions are enabled, else an empty
     * string.
     */
    fun prepareJsonFromAccountsInn(
        iin: String?,
        isCCTxnEnabled: Boolean
    ): JSONObject {
        return JSONObject().apply {
            put("iin", iin)
            put("txnAccountType", if(isCCTxnEnabled) "CREDIT" else "")
        }
    }

    /**
     * Both values are logged as strings, exactly as given.
     */
    fun prepareJsonFromCheckBalanceResponse(result: String, code: String): JSONObject {
        return JSONObject().apply {
            put("result", result)
            put("code", code)
        }
    }

    /**
     * Logs only the responseType and the code, leaving out the message and any other response
     * data.
     */
    fun prepareJsonForCheckBalanceMerchant(response: PayUUPIBoltResponse): JSONObject {
        return JSONObject().apply {
            put("responseType", response.responseType)
            put("code", response.code)
        }
    }

    /**
     * Wraps the single userInfo of a registration result in a one-element array shaped like
     * prepareJsonFromAccount(Account). The account id and vpa go through the masking helper, and
     * accountNo is logged under maskedAccnumber as given.
     */
    fun preparePluginCoreAccountJson(registerVPAResponseResult: RegisterVPAResponseResult): JSONArray {
        val listOfAccount = JSONArray()

        val payUAccountDetails = JSONObject().apply {
            put("name", registerVPAResponseResult.userInfo.name)
            put("accRefNumber", UpiUtils.maskLastFiveDigits(registerVPAResponseResult.userInfo.accountId))
            put("ifsc", registerVPAResponseResult.userInfo.ifscCode)
            put("maskedAccnumber", registerVPAResponseResult.userInfo.accountNo)
            put("type", registerVPAResponseResult.userInfo.accountType)
            put("vpa", UpiUtils.maskLastFiveDigits(registerVPAResponseResult.userInfo.virtualAddress))
        }
        listOfAccount.put(payUAccountDetails)

        return listOfAccount
    }

    /**
     * Open hook so subclasses can change the permission check; by default it gives the same answer
     * as hasSmsAndPhonePermissions.
     */
    open fun hasPermissions(): Boolean {
        return hasSmsAndPhonePermissions()
    }

}
