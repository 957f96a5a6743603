// Stand-in for Axis Bank's Olive UPI SDK handshake (com.olive.upi.transport.model.sdk), written from its callers here; the real SDK can't be had.
package com.olive.upi.transport.model.sdk

class SDKHandshake(
    val merchId: String,
    val unqTxnId: String,
    val mobileNumber: String,
    val deviceId: String,
    val merchantAuthToken: String
)
