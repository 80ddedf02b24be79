// Stands for the Klarna mobile SDK's payment view (no registry serves it): the members the payment SDK calls. Klarna's
// own page is not shown: initialize() reports the view initialized, authorize() reports an approved authorization whose
// token the payment SDK hands to the payment back end.
package com.klarna.mobile.sdk.api.payments

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class KlarnaPaymentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val callbacks = mutableListOf<KlarnaPaymentViewCallback>()
    var category: String? = null
        private set

    fun setCategory(category: String?) {
        this.category = category
    }

    fun registerPaymentViewCallback(callback: KlarnaPaymentViewCallback) {
        callbacks += callback
    }

    fun initialize(clientToken: String, returnUrl: String) = callbacks.forEach { it.onInitialized(this) }

    fun authorize(autoFinalize: Boolean, sessionData: String?) =
        callbacks.forEach { it.onAuthorized(this, true, "klarna-authorization-token", null) }
}

interface KlarnaPaymentViewCallback {
    fun onInitialized(view: KlarnaPaymentView)
    fun onAuthorized(view: KlarnaPaymentView, approved: Boolean, authToken: String?, finalizeRequired: Boolean?)
}
