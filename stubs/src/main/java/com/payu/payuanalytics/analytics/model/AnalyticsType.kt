// Stand-in for PayU's analytics SDK (com.payu.payuanalytics), written from its callers here; the real SDK can't be had.
package com.payu.payuanalytics.analytics.model

enum class AnalyticsType {
    PAYU_ANALYTICS, CLEVERTAP
}
