// Stand-in for Axis Bank's Olive UPI SDK models (com.olive.upi.transport.model), written from their callers here; the real SDK can't be had.
package com.olive.upi.transport.model

data class Account(
    val name: String? = null,
    val accRefNumber: String? = null,
    val ifsc: String? = null,
    val maskedAccnumber: String? = null,
    val type: String? = null,
    val vpa: String? = null,
    val iin: String? = null,
    val mmid: String? = null,
    val aeba: String? = null,
    val mbeba: String? = null,
    val dLength: String? = null,
    val dType: String? = null,
    val status: String? = null,
    val atmpinFormat: String? = null,
    val atmpinlength: String? = null,
    val otpLength: String? = null,
    val otpFormat: String? = null,
    val balance: String? = null,
    val balTime: String? = null,
    val bankName: String? = null
)

data class Bank(val name: String, val iin: String, val code: String)

data class CustomerBankAccounts(val bankName: String, val accounts: ArrayList<Account>)

data class BeneVpa(val vpa: String, val name: String, val nickname: String)

data class Transaction(
    val txnId: String,
    val payerVpa: String?,
    val payeeVpa: String,
    val payeeName: String,
    val amount: String,
    val remarks: String,
    val status: String,
    val date: String,
    val time: Long
)

data class Query(
    val ticketNo: String,
    val txnId: String,
    val amount: Double,
    val query: String,
    val remarks: String?,
    val status: String,
    val date: String
)
