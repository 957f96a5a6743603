/*
 * Builds the pipe-delimited text that a payment hash is computed over, taking the merchant key,
 * email and payment params, and returns it in a map with the command's hash name; any other
 * command yields an empty map.
 */
package com.payu.upibolt.utils;

import com.payu.commonmodelssdk.enums.UpiHashCommand;
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams;

import java.util.HashMap;

public class PayUUPIBoltHashStringHelper {

    public HashMap<String, String> getHashString(UpiHashCommand upiHashCommand, PayUUPIBoltPaymentParams payUUPIBoltPaymentParams, String merchantKey, String email) {
        HashMap<String, String> hashMap = new HashMap<>();
        String hashString = "";
        switch (upiHashCommand) {
            case PaymentHash:
                // Field order is fixed (key, txnId, amount, productInfo, firstName, email,
                // udf1–udf5, then six empty trailing fields); a null value is concatenated as the
                // text "null".
                hashString = merchantKey + "|" + payUUPIBoltPaymentParams.getTxnId() + "|" + payUUPIBoltPaymentParams.getAmount() + "|" + payUUPIBoltPaymentParams.getProductInfo() + "|" + payUUPIBoltPaymentParams.getFirstName() + "|" + email + "|" + payUUPIBoltPaymentParams.getUdf1() + "|" + payUUPIBoltPaymentParams.getUdf2() + "|" + payUUPIBoltPaymentParams.getUdf3() + "|" + payUUPIBoltPaymentParams.getUdf4() + "|" + payUUPIBoltPaymentParams.getUdf5() + "||||||";
                break;
            default:
                // Other commands have no hash string; return an empty map
                return hashMap;
        }
        // Both entries are set only for PaymentHash.
        hashMap.put("hashString", hashString);
        hashMap.put("hashName", upiHashCommand.getHashName());
        return hashMap;
    }
}
