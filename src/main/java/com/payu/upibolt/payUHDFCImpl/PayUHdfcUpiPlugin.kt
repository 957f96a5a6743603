package com.payu.upibolt.payUHDFCImpl

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUUPIBoltCallBack
import com.payu.commonmodelssdk.model.request.PayUUPIBoltPaymentParams
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUUPIBoltResponse
import com.payu.upibolt.listeners.PluginInterface
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upiboltcore.PayUUPIPlugin

/**
 * Each supported operation goes through andThen with a numeric code, the caller's callback and the
 * task to run. Each code differs from every other code used in this class. Unsupported operations
 * never reach andThen; they fail at once.
 */
class PayUHdfcUpiPlugin(
  activity: FragmentActivity,
) : PayUHDFCUpiPluginBase(activity), PluginInterface {
  /**
   * Checks the device binding status for the provided mobile number and subscription ID.
   * On success, invokes onPayUSuccess with the check response.
   * On failure, invokes onPayUFailure with the check response.
   *
   * @param mobileNo The mobile number to check device binding for.
   * @param subscriptionId The subscription ID to check device binding for.
   * @param callback The callback to receive the response.
   */
  override fun checkDeviceBinding(
    mobileNo: String,
    subscriptionId: String,
    callback: PayUUPIBoltCallBack,
  ) {
    // Unlike the other operations, this one runs synchronously on the caller's thread. The
    // callback fires before the method returns.
    val initSdkRequestJson = prepareCheckDeviceRequestJson(subscriptionId, mobileNo)
    logPayUFunctionsRequest(
      121,
      initSdkRequestJson.toString(),
    )
    // Latency covers only the checkDeviceStatus call, not building or logging the request JSON.
    // For example, a start at 1000 ms and an end at 1250 ms logs 250.
    val apiCallStartTime = System.currentTimeMillis()
    val checkDeviceResponse: PayUUPIBoltResponse = checkDeviceStatus(mobileNo, subscriptionId)
    val internalTime = System.currentTimeMillis()
    val latency = internalTime - apiCallStartTime
    // Only code 0 counts as success; any other code goes to onPayUFailure. A null message is
    // logged as "Success" or "Failure" respectively.
    if (checkDeviceResponse.code == 0) {
      logSuccessResponse("checkDeviceBindingStatus", checkDeviceResponse.message ?: "Success", latency, referenceId = referenceId)
      callback.onPayUSuccess(checkDeviceResponse)
    } else {
      logFailureResponse("checkDeviceBindingStatus", checkDeviceResponse.code, checkDeviceResponse.message ?: "Failure", latency, referenceId = referenceId)
      callback.onPayUFailure(checkDeviceResponse)
    }
  }

  /**
   * Checks the device registration status for the provided subscription ID and mobile number.
   *
   * @param subscriptionId The subscription ID to check device registration for.
   * @param phone The mobile number to check device registration for.
   * @param otpVerification The OTP verification interface.
   * @param callback The callback to receive the response.
   */
  override fun checkDeviceStatus(
    subscriptionId: String,
    phone: String,
    otpVerification: OTPVerificationInterface?,
    callback: PayUUPIBoltCallBack,
  ) {
    // The parameters arrive as (subscriptionId, phone) but InitSdkTask takes phone first. Keep
    // that order if either signature changes.
    andThen(
      107,
      callback,
      InitSdkTask(this, phone, subscriptionId, otpVerification, callback),
    )
  }

  /**
   * Fetches the bank list.
   *
   * @param callback The callback to receive the response.
   */
  override fun fetchBankList(callback: PayUUPIBoltCallBack) {
    andThen(
      105,
      callback,
      BankListAction(this, callback),
    )
  }

  /**
   * Fetches the accounts for the mobile number and IIN.
   *
   * @param mobileNumber The mobile number to fetch accounts for.
   * @param iin The IIN to fetch accounts for.
   * @param callback The callback to receive the response.
   */
  override fun fetchAccountsWithIin(
    mobileNumber: String?,
    iin: String?,
    cardDetail: String?,
    maskedCardDetail: String?,
    bankCode: String?,
    isCardAdded: Boolean,
    token: String?,
    callback: PayUUPIBoltCallBack,
  ) {
    // AccountsInnAction takes its arguments in a different order from this method: iin comes
    // before mobileNumber, isCardAdded before bankCode, and token last. Several neighbouring
    // parameters are nullable Strings, so a swap would still compile.
    andThen(
      113,
      callback,
      AccountsInnAction(
        this,
        iin,
        cardDetail,
        mobileNumber,
        maskedCardDetail,
        isCardAdded,
        bankCode,
        callback,
        token,
      ),
    )
  }

  /**
   * Fetches the linked accounts.
   *
   * @param callback The callback to receive the response.
   */
  override fun fetchLinkedAccounts(callback: PayUUPIBoltCallBack) {
    andThen(116, callback, LinkedAccountsAction(this, callback))
  }

  /**
   * Checks the balance of the account.
   *
   * @param accountDetail The PayU account detail to check balance for.
   * @param callback The callback to receive the response.
   */
  override fun checkBalance(
    accountDetail: PayUAccountDetail,
    callback: PayUUPIBoltCallBack,
  ) {
    andThen(
      104,
      callback,
      CheckBalanceTask(this, accountDetail, callback),
    )
  }

  /**
   * Sets the MPIN for the account.
   *
   * @param accountDetail The PayU account detail to set MPIN for.
   * @param cardNo The card number to set MPIN for.
   * @param exp The expiry date to set MPIN for.
   * @param callback The callback to receive the response.
   */
  override fun setMPIN(
    accountDetail: PayUAccountDetail,
    cardNo: String,
    exp: String,
    callback: PayUUPIBoltCallBack,
  ) {
    // The card number and expiry are passed unchanged to HdfcSetMpinLambda.
    andThen(
      102,
      callback,
      HdfcSetMpinLambda(
        this,
        accountDetail,
        cardNo,
        exp,
        callback,
      ),
    )
  }

  /**
   * Removes the account linked to the PayUAccountDetail.
   *
   * @param accountDetail The PayUAccountDetail to remove account for.
   * @param callback The callback to receive the response.
   */
  override fun removeAccount(
    accountDetail: PayUAccountDetail,
    callback: PayUUPIBoltCallBack,
  ) {
    andThen(
      118,
      callback,
      HdfcRemoveAccountLambda(
        this,
        accountDetail,
        callback,
      ),
    )
  }

  /**
   * Deregisters the user.
   *
   * @param callback The callback to receive the response.
   */
  override fun deregister(callback: PayUUPIBoltCallBack) {
    andThen(112, callback, DeregisterVpaTask(this, callback))
  }

  /**
   * Changes the MPIN for the account.
   *
   * @param accountDetail The PayU account detail to change MPIN for.
   * @param callback The callback to receive the response.
   */
  override fun changeMPIN(
    accountDetail: PayUAccountDetail,
    callback: PayUUPIBoltCallBack,
  ) {
    andThen(
      106,
      callback,
      ChangeMpinTask(this, accountDetail, callback),
    )
  }

  /**
   * Sets the VPA for the account.
   *
   * @param vpa The VPA to set.
   * @param accountDetail The PayU account detail to set VPA for.
   * @param callback The callback to receive the response.
   */
  override fun setVPA(
    vpa: String,
    accountDetail: PayUAccountDetail,
    callback: PayUUPIBoltCallBack,
  ) {
    andThen(
      117,
      callback,
      HdfcSetVpaLambda(
        this,
        accountDetail,
        vpa,
        callback,
      ),
    )
  }

  /**
   * Not supported by this plugin; always fails.
   *
   * @param vpa The Virtual Payment Address (VPA) for which to fetch the profile.
   * @param callback The callback interface to handle success and failure responses.
   */
  override fun fetchVPAProfile(
    vpa: String,
    callback: PayUUPIBoltCallBack,
  ) {
    // Unsupported methods reply synchronously with status 1 and their own code. They never reach
    // andThen.
    callback.onPayUFailure(
      PayUUPIBoltResponse(119, 1, "Method not supported"),
    )
  }

  /**
   * Not supported by this plugin; always fails.
   *
   * @param vpa The VPA to save.
   * @param name The name for the VPA.
   * @param nickName The nick name for the VPA.
   * @param callback The callback to receive the response.
   */
  override fun saveVPA(
    vpa: String,
    name: String,
    nickName: String,
    callback: PayUUPIBoltCallBack,
  ) {
    callback.onPayUFailure(
      PayUUPIBoltResponse(108, 1, "Method not supported"),
    )
  }

  /**
   * Not supported by this plugin; always fails.
   *
   * @param vpa The VPA to delete.
   * @param callback The callback to receive the response.
   */
  override fun deleteVPA(
    vpa: String,
    callback: PayUUPIBoltCallBack,
  ) {
    callback.onPayUFailure(
      PayUUPIBoltResponse(115, 1, "Method not supported"),
    )
  }

  /**
   * Not supported by this plugin; always fails.
   *
   * @param callback The callback to receive the response.
   */
  override fun fetchRegisteredVPAList(callback: PayUUPIBoltCallBack) {
    callback.onPayUFailure(
      PayUUPIBoltResponse(114, 1, "Method not supported"),
    )
  }

  /**
   * Pays the given PayUUPIBoltPaymentParams.
   *
   * @param paymentParams The PayUUPIBoltPaymentParams to pay.
   * @param callback The callback to receive the response.
   */
  override fun pay(
    paymentParams: PayUUPIBoltPaymentParams,
    callback: PayUUPIBoltCallBack,
  ) {
    andThen(
      103,
      callback,
      HdfcPayLambda(
        this,
        callback,
        paymentParams,
      ),
    )
  }

  /**
   * Raises a query for a transaction.
   *
   * @param txnId The transaction id.
   * @param remarks The description of the query.
   * @param amount The amount of the query.
   * @param query The type of the query.
   * @param reason The reason of the query.
   * @param callback The callback to receive the response.
   */
  override fun raiseQuery(
    txnId: String,
    remarks: String?,
    amount: Double,
    query: String,
    reason: String?,
    callback: PayUUPIBoltCallBack,
  ) {
    // In HdfcRaiseQueryLambda the callback comes before reason, unlike in this method's parameter
    // list.
    andThen(
      110,
      callback,
      HdfcRaiseQueryLambda(this, txnId, remarks, amount, query, callback, reason),
    )
  }

  /**
   * Fetches the query list.
   *
   * @param callback The callback to receive the response.
   */
  override fun fetchQueryList(callback: PayUUPIBoltCallBack) {
    andThen(111, callback, DisputeListAction(this, callback))
  }

  /**
   * Fetches the query type list.
   *
   * @param referenceId The reference id.
   * @param callback The callback to receive the response.
   */
  override fun fetchQueryTypeList(
    referenceId: String?,
    callback: PayUUPIBoltCallBack,
  ) {
    // This referenceId parameter shadows the referenceId that checkDeviceBinding logs. Inside this
    // method the name always means the caller's value, which may be null.
    andThen(
      131,
      callback,
      DisputeTypeListAction(this, referenceId, callback),
    )
  }

  /**
   * Fetches the transaction history.
   *
   * @param fromDate The start date of the transaction history.
   * @param toDate The end date of the transaction history.
   * @param callback The callback to receive the response.
   */
  override fun fetchTransactionHistory(
    fromDate: String,
    toDate: String,
    callback: PayUUPIBoltCallBack,
  ) {
    andThen(
      109,
      callback,
      TransactionHistoryAction(
        this,
        fromDate,
        toDate,
        callback,
      ),
    )
  }

  /**
   * Adds the account linked to the PayUAccountDetail.
   *
   * @param accountDetail The PayUAccountDetail to add to the list of linked accounts.
   * @param callback The callback to receive the response.
   */
  override fun addAccount(
    accountDetail: PayUAccountDetail,
    callback: PayUUPIBoltCallBack,
  ) {
    andThen(
      132,
      callback,
      AddAccountTask(this, accountDetail, callback),
    )
  }

  /**
   * Clears the cache of the plugin.
   *
   * This method clears the callbacks and the upiInitiateCallback, cancels pending requests
   * and clears the cache of PayUUPIPlugin.
   */
  override fun clearCache() {
    // The stored callbacks are dropped before any pending call is cancelled.
    callBack.clear() // clearing callback
    upiInitiateCallback = null // clearing callback
    // Cancel pending requests, except the cancelTransaction call
    for (call in UpiSdkState.pendingRequests) {
      // Calls tagged "cancelTransaction" keep running so that a cancel request already in flight
      // still completes. Null entries and untagged requests are treated as not tagged and are
      // cancelled when non-null.
      val isCancelTransaction = call?.request()?.tag() == "cancelTransaction"
      if (!isCancelTransaction) {
        call?.cancel()
      }
    }
    // The core plugin's cache is cleared only after the pending calls have been handled.
    PayUUPIPlugin.clearCache()
  }

  /**
   * Clears all data from the plugin, including cache and SDK.
   */
  override fun clearData() {
    // clearData always performs a full clearCache, including request cancellation, before it wipes
    // plugin data and the SDK.
    clearCache()
    PayUUPIPlugin.clearData() // clearing data of PayUUPIPlugin
    clearPayUSdk()
  }
  /**
   * Checks the dispute status for the given transaction ID.
   *
   * @param txnId The transaction ID for which to check the dispute status.
   * @param callback The callback interface to handle success and failure responses.
   */
  override fun checkDisputeStatus(
    txnId: String,
    callback: PayUUPIBoltCallBack,
  ) {
    // A dispute status check is carried out by CheckTransactionTask under its own code, 133.
    andThen(
      133,
      callback,
      CheckTransactionTask(this, txnId, callback),
    )
  }
}
