/*
 * Builds the plugin for the first type in the config. It stores the config, the hash listener,
 * that type and the app's package name in the shared UpiSdkState, which the plugins read later.
 * Each call overwrites what an earlier call stored.
 */
package com.payu.upibolt

import androidx.fragment.app.FragmentActivity
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.PayUHashGenerationListener
import com.payu.upibolt.listeners.PluginInterface
import com.payu.upibolt.models.PayUUPIBoltConfig
import com.payu.upibolt.payUAxisImpl.AxisUpiPlugin
import com.payu.upibolt.payUHDFCImpl.PayUHdfcUpiPlugin
import com.payu.upibolt.utils.UpiSdkState

object PayUUPIBolt {

    @JvmStatic
    fun getInstance(
        activity: FragmentActivity,
        config: PayUUPIBoltConfig,
        hashGenerationListener: PayUHashGenerationListener
    ): PluginInterface {
        // Only the first listed type counts; an empty list makes first throw
        // NoSuchElementException.
        val pluginType = config.pluginTypes.first()
        UpiSdkState.upiConfig = config
        UpiSdkState.hashGenerationListener = hashGenerationListener
        UpiSdkState.pluginType = pluginType
        UpiSdkState.appId = activity.packageName
        return when (pluginType) {
            PluginType.AXIS -> AxisUpiPlugin(activity)
            PluginType.HDFC, PluginType.BHIM -> PayUHdfcUpiPlugin(activity)
        }
    }
}
