package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upiboltcore.models.AccountInfo

// Synchronous helper: maps PayUAccountDetail → AccountInfo.
object AccountInfoMapper {
  fun toAccountInfo(accountData: PayUAccountDetail): AccountInfo =
    AccountInfo(
      accRefNumber = accountData.accRefNumber,
      aid = accountData.name,
      maskedAccountNumber = accountData.maskedAccnumber,
      accountType = accountData.type,
      aeba = accountData.aeba,
      aepsFlag = accountData.aepsFlag,
      atmdLength = accountData.atmdLength ?: "0",
      bankCode = accountData.bankCode,
      bankId = accountData.bankId,
      bankName = if (!accountData.bankName.isNullOrEmpty()) accountData.bankName else UpiSdkState.transactionId,
      debitCardLength = accountData.dLength.toString(),
      debitCardType = accountData.dType,
      formatType = accountData.formatType,
      ifscCode = accountData.ifsc,
      mbeba = accountData.mbeba,
      otpAccountType = accountData.otpdType,
      otpLength = accountData.otpdLength ?: "0",
      refUrl = accountData.refUrl,
      iin = accountData.iin,
      vpa = accountData.vpa,
    )
}
