// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.listeners

interface PayUHashGenerationListener {
    fun generateHash(map: HashMap<String, String>, listener: PayUHashGeneratedListener)
}
