// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.constants

// Response type -> request name, the key under which the plugins keep each request's start time
val payuResponseTypeMap: Map<Int, String> = mapOf(
    100 to "isUpiBoltEnabled",
    101 to "getSubscriberInfo",
    102 to "setMPIN",
    103 to "pay",
    104 to "checkBalance",
    105 to "fetchBankList",
    106 to "changeMPIN",
    107 to "checkDeviceStatus",
    108 to "saveVPA",
    109 to "fetchTransactionHistory",
    110 to "raiseQuery",
    111 to "fetchQueryList",
    112 to "deregister",
    113 to "fetchAccountsIIN",
    114 to "fetchRegisteredVPAList",
    115 to "deleteVPA",
    116 to "fetchLinkedAccounts",
    117 to "setVPA",
    118 to "removeAccount",
    119 to "fetchVPAProfile",
    120 to "verifyPayment",
    121 to "checkDeviceBindingStatus",
    126 to "cancelTransaction",
    131 to "fetchQueryTypeList",
    132 to "addAccount",
    133 to "checkTransactionStatus"
)
