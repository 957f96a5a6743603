// Stand-in for PayU's common-models SDK (com.payu.commonmodelssdk), written from its callers here; the real SDK can't be had.
package com.payu.commonmodelssdk.listeners

import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse

interface PayUUPIBoltCallBack {
    fun onPayUSuccess(response: PayUUPIBoltResponse)
    fun onPayUFailure(response: PayUUPIBoltResponse)
}
