/*
 * Gathers parameter key names as compile-time string constants; Kotlin inlines const values where
 * they are used, so edited text reaches callers only after they recompile.
 */
package com.payu.upibolt.parser

object HybridParamsKeys{

    const val AMOUNT = "amount"
    const val TRAN_TYPE = "tranType"
    const val REF_URL = "refUrl"
    /**
     * The constant's name is spelled out in full, while its value is the shorter txnId.
     */
    const val TRANSACTION_ID = "txnId"
    const val REF_CATEGORY = "refCategory"
    const val INIT_MODE = "initMode"
    const val PURPOSE = "purpose"
    const val PRODUCT_INFO = "productInfo"
    const val FIRST_NAME = "firstName"
    const val SURL = "surl"
    const val FURL = "furl"
    const val UDF1 = "udf1"
    const val UDF2 = "udf2"
    const val UDF3 = "udf3"
    const val UDF4 = "udf4"
    const val UDF5 = "udf5"
    const val USER_CREDENTIALS = "userCredentials"
    const val IS_CC_TXN_ENABLED = "isCCTxnEnabled"
    const val ACCOUNT_DETAIL        = "accountDetail"
    const val MCC = "mcc"
}
