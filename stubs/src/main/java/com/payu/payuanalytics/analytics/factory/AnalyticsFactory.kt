// Stand-in for PayU's analytics SDK (com.payu.payuanalytics), written from its callers here; the real SDK can't be had.
package com.payu.payuanalytics.analytics.factory

import android.content.Context
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.BaseAnalytics
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics

@Suppress("UNUSED_PARAMETER")
class AnalyticsFactory(context: Context, config: AnalyticsConfig? = null) {

    fun getAnalyticsClass(type: AnalyticsType): BaseAnalytics? = when (type) {
        AnalyticsType.PAYU_ANALYTICS -> PayUAnalytics
        AnalyticsType.CLEVERTAP -> ClevertapAnalytics
    }
}
