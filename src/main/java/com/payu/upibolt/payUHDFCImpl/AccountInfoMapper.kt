/*
 * Converts a PayU account detail into the core SDK's AccountInfo, copying most fields one to one
 * and filling a few absent values with defaults.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upiboltcore.models.AccountInfo

// Synchronous helper: maps PayUAccountDetail → AccountInfo.
object AccountInfoMapper {
  /**
   * Null ATM PIN and OTP lengths both become the string "0", so the result always holds a length
   * string even when the detail gives none.
   */
  fun toAccountInfo(accountData: PayUAccountDetail): AccountInfo =
    AccountInfo(
      accountId = accountData.accRefNumber,
      accountName = accountData.name,
      accountNumber = accountData.maskedAccnumber,
      accountType = accountData.type,
      aeba = accountData.aeba,
      aepsFlag = accountData.aepsFlag,
      atmPinLength = accountData.atmdLength ?: "0",
      bankCode = accountData.bankCode,
      bankId = accountData.bankId,
      bankName = if (!accountData.bankName.isNullOrEmpty()) accountData.bankName else UpiSdkState.transactionId,
      credentialLength = accountData.dLength.toString(),
      credentialType = accountData.dType,
      formatType = accountData.formatType,
      ifscCode = accountData.ifsc,
      mbeba = accountData.mbeba,
      otpDataType = accountData.otpdType,
      otpLength = accountData.otpdLength ?: "0",
      refUrl = accountData.refUrl,
      iin = accountData.iin,
      vpa = accountData.vpa,
    )
}

/**
 * Extension form that hands its receiver to the mapper, so callers can write
 * detail.toAccountInfo().
 */
fun PayUAccountDetail.toAccountInfo() = AccountInfoMapper.toAccountInfo(this)
