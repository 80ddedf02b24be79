// Stands for the Klarna mobile SDK (no registry serves it): the members the payment SDK calls.
package com.klarna.mobile.sdk.api

enum class KlarnaLoggingLevel { Off, Error, Verbose }

object KlarnaMobileSDKCommon {
    @JvmStatic
    fun setLoggingLevel(level: KlarnaLoggingLevel) = Unit
}
