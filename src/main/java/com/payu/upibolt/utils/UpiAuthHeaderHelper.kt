package com.payu.upibolt.utils

import com.payu.commonmodelssdk.enums.UpiHashCommand
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Holds one shared date between building the signing string and building the headers.
 * getAuthHeader therefore only works after a non-PaymentHash call to getUPIHashString has set it.
 */
object UpiAuthHeaderHelper : PayUUPIBoltHashStringHelper() {

    // Quoted date from the last signing string; reused by getAuthHeader
    private var date: String? = null


    /**
     * Builds the request signing string: the JSON body and the current date (without quotes),
     * each followed by '|'.
     */
    private fun generateSigningString(jsonString: String): String {
        val dateObj = Date()
        date = SimpleDateFormat(
            "\"EEE, dd MMM yyyy HH:mm:ss 'GMT'\"",
            Locale.ENGLISH
        ).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(dateObj)
        // Drops the first and last characters, which are the quotes written by the format pattern.
        // This leaves a GMT date of the form "EEE, dd MMM yyyy HH:mm:ss GMT".
        val signingDate = date!!.subSequence(1, date?.length!! - 1).toString()

        // A body of {"a":1} gives {"a":1}|<date>|. A null request body gives |<date>|.
        return "$jsonString|$signingDate|"
    }

    /**
     * Prepares a map with the hash string and hash name for the given hash command.
     */
    fun getUPIHashString(
        command: UpiHashCommand?,
        paymentParams: PayUUPIBoltPaymentParams? = null,
        merchantKey: String,
        email: String? = null,
        requestJson: String? = null,
        txnId: String? = null,
    ): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        when (command) {
            // The PaymentHash branch delegates to the parent and never sets the stored date.
            UpiHashCommand.PaymentHash -> {
                val tempHashMap =
                    super.getHashString(
                        UpiHashCommand.PaymentHash,
                        paymentParams,
                        merchantKey,
                        email
                    )
                tempHashMap["hash_type"] = "hash_type_sha_512"
                return tempHashMap
            }
            // A null command returns an empty map.
            null -> return hashMap
            else -> {
                hashMap["hashString"] =
                    generateSigningString(requestJson ?: "")
                hashMap["hashName"] = command.hashName
                hashMap["hash_type"] = "hash_type_sha_512"
                return hashMap
            }
        }
    }

    fun getAuthHeader(signature: String, key: String): HashMap<String, String> {
        val authHeaders = HashMap<String, String>()
        // Strip the surrounding quotes from the stored date
        val date = this.date!!.subSequence(1, this.date?.length!! - 1).toString()
        authHeaders["Date"] = date

        val authorization = "hmac username=\"$key\", algorithm=\"sha512\", " +
                "headers=\"date\", signature=\"$signature\""
        authHeaders["authorization"] = authorization

        return authHeaders

    }


}
