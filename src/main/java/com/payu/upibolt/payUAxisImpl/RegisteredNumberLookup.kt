package com.payu.upibolt.payUAxisImpl

import com.payu.upibolt.utils.UpiUtils

import kotlin.jvm.internal.Ref

/**
 * Reads the registered number from the Olive SDK into [registeredNumberRef],
 * normalizing it when it is present.
 */
class RegisteredNumberLookup(
    private val registeredNumberRef: Ref.ObjectRef<String?>,
    private val plugin: AxisUpiPluginBase
) : () -> Unit {
    override fun invoke() {
        // Assign raw SDK value directly (can be null); do NOT default to empty string
        registeredNumberRef.element = plugin.oliveUpiManager?.getRegisteredNumber()

        val current = registeredNumberRef.element
        if (!current.isNullOrEmpty()) {
            registeredNumberRef.element =
                UpiUtils.normalizeMobileNumber(current)
        }
    }
}
