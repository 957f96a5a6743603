// Stand-in for PayU's analytics SDK (com.payu.payuanalytics), written from its callers here; the real SDK can't be had.
package com.payu.payuanalytics.analytics.model

import java.util.Collections

// Keeps every logged event in memory, in order
abstract class BaseAnalytics {
    val events: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun log(event: String) {
        events.add(event)
    }
}
