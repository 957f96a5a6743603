/*
 * Converts account records in both directions between the PayU model and the Olive transport
 * model. Most fields copy across under the same name, and three are renamed between the two
 * models.
 */
package com.payu.upibolt.payUAxisImpl

import com.olive.upi.transport.model.Account
import com.payu.commonmodelssdk.model.response.PayUAccountDetail

/**
 * The PIN and OTP fields change names here: atmdLength becomes atmpinlength, otpdLength becomes
 * otpLength, and otpdType becomes otpFormat.
 */
fun PayUAccountDetail.toAccount(): Account = Account(
    name = name, accRefNumber = accRefNumber, ifsc = ifsc, maskedAccnumber = maskedAccnumber, type = type,
    vpa = vpa, iin = iin, mmid = mmid, aeba = aeba, mbeba = mbeba, dLength = dLength, dType = dType, status = status,
    atmpinlength = atmdLength, otpLength = otpdLength, otpFormat = otpdType, balance = balance, balTime = balTime,
    bankName = bankName
)

/**
 * Olive's type may be null, and orEmpty turns it into an empty string for PayUAccountDetail. The
 * three renamed fields map back the other way.
 */
fun Account.toAccountDetail(): PayUAccountDetail = PayUAccountDetail(
    name = name, accRefNumber = accRefNumber, ifsc = ifsc, maskedAccnumber = maskedAccnumber, type = type.orEmpty(),
    vpa = vpa, iin = iin, mmid = mmid, aeba = aeba, mbeba = mbeba, dLength = dLength, dType = dType, status = status,
    atmdLength = atmpinlength, otpdLength = otpLength, otpdType = otpFormat, balance = balance, balTime = balTime,
    bankName = bankName
)
