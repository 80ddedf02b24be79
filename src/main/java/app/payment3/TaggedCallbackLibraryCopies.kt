// Library-internal kinds of TaggedCallback, moved out of the build: the library artifact's own copy is the one built.
// These members copy Firebase measurement internals (consent from a character, event logging through the
// measurement service), camera-core's quirk lookup, androidx.webkit's boundary interfaces and the Samsung Pay
// SDK's error listener (no registry serves that SDK); the app's own kinds (0: a date, 1: a list copy) stay.
package app.payment3

import android.os.Bundle
import android.text.TextUtils
import androidx.camera.core.impl.r0_2
import callbacks.EventCallbacks
import com.google.android.gms.measurement.internal.zzir
import com.google.android.gms.measurement.internal.zzis
import com.samsung.android.sdk.samsungpay.v2.ErrorType
import listeners.AnalyticsListener
import measurement.AnalyticsLogger
import measurement.EventDispatchTask
import measurement.MeasurementHost
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import proxy.ProxyFactory
import results.ResultCallback

/**
 * Pairs a numeric kind with an untyped target, set once in the constructor, and each method casts
 * the target to the type it needs, so a caller must pass a target that matches the method it will
 * call or the cast throws ClassCastException. Only logEvent branches on the kind (6 versus any
 * other). The other methods ignore the kind, and fromFirstChar always builds kind 5.
 */
class TaggedCallback : AnalyticsListener, EventCallbacks.ErrorListener {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    companion object {
        @JvmStatic
        fun fromFirstChar(str: String?): TaggedCallback {
            // Only a string of exactly one character goes through zzis.b; null, empty or longer
            // input such as "ab" gives UNINITIALIZED.
            val value: zzir = if (!TextUtils.isEmpty(str) && str!!.length <= 1)
                zzis.b(str[0]) else zzir.UNINITIALIZED
            return TaggedCallback(5, value)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun findByClass(cls: Class<*>): r0_2? {
        // Matches by exact runtime class, so a subclass of cls is not found; the first match in
        // list order wins.
        for (item in target as List<r0_2>) {
            if (item.javaClass == cls) {
                return item
            }
        }
        return null
    }

    override fun getSupportedFeatures2(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        // The target's converter is wrapped in a proxy that implements the boundary interface.
        return ProxyFactory.create(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        )
    }

    fun logEvent(appId: String?, name: String?, params: Bundle?) {
        when (kind) {
            6 -> {
                val client = target as com.google.android.gms.measurement.internal.e_2
                // Kind 6 accepts only a null or empty appId; any other value throws before
                // anything is logged.
                if (!TextUtils.isEmpty(appId)) {
                    throw IllegalStateException("Unexpected call on client side")
                }
                client.E("auto", name, params, true, true, System.currentTimeMillis())
            }
            else -> {
                val service = target as com.google.android.gms.measurement.internal.h_2
                // Without an appId the event is dropped, and the error is logged only when the
                // service has a host.
                if (TextUtils.isEmpty(appId)) {
                    val host: MeasurementHost? = service.l
                    if (host != null) {
                        val logger: AnalyticsLogger = host.logger
                        MeasurementHost.checkInitialized(logger)
                        logger.error.log(name, "AppId not known when logging event")
                    }
                } else {
                    // With an appId the event is queued as a task on the service's handler, not
                    // logged on this thread.
                    service.g().post(EventDispatchTask(this, appId, name, params))
                }
            }
        }
    }

    /**
     * The error type and code are dropped; only the bundle reaches the callback.
     */
    override fun onError(type: ErrorType?, code: Int, bundle: Bundle?) {
        (target as ResultCallback).onResult(bundle)
    }

}
