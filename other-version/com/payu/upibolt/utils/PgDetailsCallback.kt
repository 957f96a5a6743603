/*
 * Reports the result of the isUpiBoltEnabled API call to the caller's callback. On success it
 * stores the PgDetails in b.b, logs it and reports success. On error it logs the code and message
 * and reports failure. Both paths log the time elapsed since startTime.
 */
package com.payu.upibolt.utils

import com.payu.commonmodelssdk.listeners.ApiBaseCallback
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.PgDetails
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse

class PgDetailsCallback(private val startTime: Long, private val utils: CommonUtils, private val callback: PayUUPIBoltCallBack): ApiBaseCallback {
    override fun onApiSuccess(response: Any) {
        // The cast throws ClassCastException if the API returns anything other than a PgDetails.
        b.b = response as PgDetails
        utils.logSuccessResponse("isUpiBoltEnabled", utils.preparePgDetailsResponseJson(b.b).toString(),
            System.currentTimeMillis() - startTime, referenceId = utils.referenceId)

        callback.onPayUSuccess(PayUUPIBoltResponse(100, 0, "SUCCESS", b.b))
    }

    override fun onApiError(errorCode: Int, errorMessage: String) {
        utils.logFailureResponse("isUpiBoltEnabled", code = errorCode, description = errorMessage, System.currentTimeMillis() - startTime, referenceId = utils.referenceId)
        callback.onPayUFailure(PayUUPIBoltResponse(100, errorCode, errorMessage))
    }
}
