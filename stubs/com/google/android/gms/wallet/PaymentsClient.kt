// Stand-in for Wallet, PaymentsClient and PaymentDataRequest of com.google.android.gms:play-services-wallet, which no
// registry here serves: the members the payment SDK's Google Pay screen calls. loadPaymentData keeps the request with
// the task it returns; AutoResolveHelper.resolveTask opens Google Pay's sheet with it, and Google Pay answers in the
// result intent (PaymentData or a Status).
package com.google.android.gms.wallet

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.WeakHashMap

object Wallet {
    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions): PaymentsClient = PaymentsClient(options.environment)

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION
            fun setEnvironment(environment: Int) = apply { this.environment = environment }
            fun build() = WalletOptions(environment)
        }
    }
}

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}

class PaymentDataRequest private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest = PaymentDataRequest(json)
    }
}

class PaymentsClient internal constructor(val environment: Int) {
    /** A task that Google Pay's sheet completes: AutoResolveHelper.resolveTask opens the sheet for [request]. */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> =
        TaskCompletionSource<PaymentData>().task.also { requests[it] = request }

    internal companion object {
        val requests = WeakHashMap<Task<*>, PaymentDataRequest>()
    }
}
