/*
 * Converts the loosely typed maps handed over by a hybrid layer into SDK models: a UPI Bolt
 * config, an account detail and payment params. parseMapToConfig catches its own failures and
 * returns them as a message in a pair. getPaymentParams calls getAccountDetail only when an
 * account map is given, and neither of these two catches anything, so a bad cast in the account
 * map reaches the caller as an exception.
 */
package com.payu.upibolt.parser

import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.ApiFailedCallback
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.upibolt.models.PayUUPIBoltConfig

object HybridParamParser {

    // A missing value and the literal text "null" are both treated as absent
    fun returnNullErrorOrValue(key: String, value: String?): String {
        // Any other string is returned unchanged, including an empty one; the thrown message has
        // the form "<key> cannot be null".
        return if(value == null || value == "null")
            throw Exception("$key cannot be null")
        else value
    }

    /**
     * Returns (null, config) on success and (message, null) when any Exception is raised inside,
     * so callers must check the second element.
     */
    fun parseMapToConfig(map: Map<String, Any>): Pair<String?, PayUUPIBoltConfig?> {
        return try{
            val pluginTypes = arrayListOf<PluginType>()
            // If the value is missing or not an ArrayList, the safe cast gives null and
            // pluginTypes stays an empty list.
            val pluginTypesList = map[HybridConfigKeys.PLUGIN_TYPES] as? ArrayList<*>
            pluginTypesList?.forEach {
                // Each entry must be a String spelling a PluginType constant exactly; a non-string
                // gives ClassCastException and an unknown name gives IllegalArgumentException,
                // both turned into the returned message.
                pluginTypes.add(PluginType.valueOf(it as String))
            }
            // Because of the safe cast, a value of the wrong type becomes null and fails with the
            // same "cannot be null" message as a missing key.
            val merchantKey = returnNullErrorOrValue(HybridConfigKeys.MERCHANT_KEY, map[HybridConfigKeys.MERCHANT_KEY] as? String)
            val email = returnNullErrorOrValue(HybridConfigKeys.EMAIL, map[HybridConfigKeys.EMAIL] as? String)
            // Falls back to true when the key is missing or not a Boolean.
            val isProduction = map[HybridConfigKeys.IS_PRODUCTION] as? Boolean ?: true
            val requestId = returnNullErrorOrValue(HybridConfigKeys.REQUEST_ID, map[HybridConfigKeys.REQUEST_ID] as? String)

            // A missing list leaves issuingBanks null; any non-string entries are dropped by
            // filterIsInstance when the config is built.
            val issuingBanks = map[HybridConfigKeys.ISSUING_BANKS] as? List<*>
            val apiFailureCallback = map[HybridConfigKeys.API_FAILURE_CALLBACK] as? ApiFailedCallback

            Pair(
                null, PayUUPIBoltConfig(
                    merchantKey = merchantKey,
                    email = email,
                    isProduction = isProduction,
                    pluginTypes = pluginTypes,
                    refId = requestId,
                    issuingBanks = issuingBanks?.filterIsInstance<String>(),
                    apiFailureCallback = apiFailureCallback
                )
            )
        }catch (e: Exception){
            // An exception without a message yields (null, null), so the null second element is
            // the only dependable failure signal.
            Pair(e.message, null)
        }
    }

    /**
     * Hard casts with as String throw when the key is missing, null or not a String; this applies
     * to name, accRefNumber, ifsc, maskedAccnumber, type, vpa, iin, mmid, aeba, mbeba and
     * formatType.
     */
    fun getAccountDetail(map: Map<String, Any?>): PayUAccountDetail{
        val name = map["name"] as String
        val accNumber = map["accRefNumber"] as String
        val ifsc = map["ifsc"] as String
        val maskedAccNumber = map["maskedAccnumber"] as String
        val type = map["type"] as String
        val vpa = map["vpa"] as String
        val iin = map["iin"] as String
        val mmid = map["mmid"] as String
        val aeba = map["aeba"] as String
        val mbeba = map["mbeba"] as String
        // Fields read with as? are optional: a missing or non-string value becomes null and does
        // not throw.
        val dLength = map["dLength"] as? String
        val dType = map["dType"] as? String
        val balance = map["balance"] as? String
        val balTime = map["balTime"] as? String
        val status = map["status"] as? String
        val bankCode = map["bankCode"] as? String
        val formatType = map["formatType"] as String
        val atmdLength = map["atmdLength"] as? String
        val bankName = map["bankName"] as? String
        val otpdType = map["otpdType"] as? String
        val otpdLength = map["otpdLength"] as? String
        val bankId = map["bankId"] as? String

        val aepsFlag = map["aepsFlag"] as? String
        val refUrl = map["refUrl"] as? String
        return PayUAccountDetail(
            name=name, accRefNumber = accNumber, ifsc = ifsc, maskedAccnumber =  maskedAccNumber,
            type = type, vpa = vpa, iin = iin, mmid = mmid, aeba = aeba, mbeba = mbeba, dLength = dLength, dType= dType,
            balance=balance, balTime = balTime, status = status, bankCode = bankCode, formatType = formatType,
            atmdLength = atmdLength, bankName = bankName, otpdType = otpdType, otpdLength = otpdLength, bankId = bankId,
            aepsFlag = aepsFlag, refUrl = refUrl)
    }


    /**
     * Every payment field is read with a safe cast, so a missing or mistyped value is passed to
     * the builder as null.
     */
    fun getPaymentParams(paymentParams: Map<String, Any?>, accDetailsMap: Map<String, Any?>?): PayUUPIBoltPaymentParams{

        val amount = paymentParams["amount"] as? String
        val tranType = paymentParams["tranType"] as? String
        val refUrl = paymentParams["refUrl"] as? String
        val transactionId = paymentParams["txnId"] as? String
        val refCategory = paymentParams["refCategory"] as? String
        val initMode = paymentParams["initMode"] as? String
        val purpose = paymentParams["purpose"] as? String
        val productInfo = paymentParams["productInfo"] as? String
        val firstName = paymentParams["firstName"] as? String
        val sUrl = paymentParams["surl"] as? String
        val fUrl = paymentParams["furl"] as? String
        val udf1 = paymentParams["udf1"] as? String
        val udf2 = paymentParams["udf2"] as? String
        val udf3 = paymentParams["udf3"] as? String
        val udf4 = paymentParams["udf4"] as? String
        val udf5 = paymentParams["udf5"] as? String
        // A missing userCredentials becomes an empty string rather than null.
        val userCredentials = paymentParams["userCredentials"] as? String ?: ""
        val isCCTxnEnabled = paymentParams["isCCTxnEnabled"] as? Boolean
        val mcc = paymentParams["mcc"] as? String

        // With no account map the params carry no account detail; a map that lacks a required key
        // throws from getAccountDetail.
        val accountDetail: PayUAccountDetail? = if(accDetailsMap != null) getAccountDetail(accDetailsMap) else null


        return PayUUPIBoltPaymentParams.Builder(
            amount            = amount,
            tranType          = tranType,
            refUrl            = refUrl,
            transactionId     = transactionId,
            refCategory       = refCategory,
            initMode          = initMode,
            purpose           = purpose,
            productInfo       = productInfo,
            firstName         = firstName,
            sUrl              = sUrl,
            fUrl              = fUrl,
            udf1              = udf1,
            udf2              = udf2,
            udf3              = udf3,
            udf4              = udf4,
            udf5              = udf5,
            userCredentials   = userCredentials,
            isCCTxnEnabled    = isCCTxnEnabled ?: false,
            accountDetail     = accountDetail,
            mcc               = mcc
        ).build()
    }
}
