// Stand-in for PaymentData of com.google.android.gms:play-services-wallet, which no registry here serves: the members
// the payment SDK's Google Pay screen calls. Google Pay's answer is its JSON (paymentMethodData.tokenizationData.token
// holds the wallet token), carried in the result intent.
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData private constructor(private val json: String) {

    /** The answer's JSON. */
    fun toJson(): String = json

    /** Puts this answer into [data], as Google Pay's result intent carries it. */
    fun putIntoIntent(data: Intent) {
        data.putExtra(EXTRA_PAYMENT_DATA, json)
    }

    companion object {
        private const val EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData"

        /** The answer in a result intent, or null when it carries none. */
        @JvmStatic
        fun getFromIntent(data: Intent): PaymentData? = data.getStringExtra(EXTRA_PAYMENT_DATA)?.let(::PaymentData)

        /** An answer from its JSON. */
        @JvmStatic
        fun fromJson(json: String): PaymentData = PaymentData(json)
    }
}
