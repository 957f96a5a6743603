package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener

// Step 1 of the auth pipeline: hash generated → request the auth token.
class HashGeneratedHandler(
  private val flow: AuthFlow,
) : PayUHashGeneratedListener {
  override fun onHashGenerated(map: HashMap<String?, String?>) {
    // The map names its own entry: the value under "hashName" is the key that holds the actual
    // hash.
    val hashName = map["hashName"]
    val hashValue = map[hashName]
    // Both a null and an empty hash end the pipeline with code 101, and no token request is made.
    if (hashValue.isNullOrEmpty()) {
      flow.onFailure(101, "Hash is missing")
      return
    }
    flow.pgDetails.hash = hashValue
    // Chain → Step 2.
    AuthTokenFetcher(flow.context).callApi(
      flow.pgDetails,
      flow.sdkInitParams.isProduction == true,
      AuthTokenCallback(flow),
    )
  }
}
