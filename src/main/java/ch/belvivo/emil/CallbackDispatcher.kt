/*
 * Hands one argument to the same callback through RxJava Consumer, Function and Predicate and
 * through a LiveData Observer. Each entry point calls the callback exactly once. accept first
 * evaluates a static value chosen by kind. apply casts the callback's result to String?, and test
 * casts it to Boolean.
 */
package ch.belvivo.emil

import androidx.lifecycle.Observer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import ch.belvivo.emil.payment.RegistrationPaymentChooserFragment
import ch.belvivo.emil.profile.ChangePasswordFragment

/**
 * Adapts a single-argument [callback] to the consumer, mapper, predicate and observer interfaces.
 * [kind] identifies the call site the instance was created for.
 */
class CallbackDispatcher(
    private val kind: Int,
    private val callback: (Any?) -> Any?,
) : Consumer<Any?>, Function<Any?, Any?>, Predicate<Any?>, Observer<Any?> {

    override fun accept(p0: Any?) {
        // The callback runs after the when for every kind. Kinds 2 and 4, and any value above 7,
        // fall into the else branch.
        when (kind) {
            0, 1 -> HomeActivity.sHomeVisible
            3 -> QrCodeScanFragment.CAMERA_PERMISSIONS
            5 -> FavoriteFridgeFragment.DEFAULT_INDEX
            6, 7 -> RegistrationPaymentChooserFragment.DEFAULT_FLAG
            else -> ChangePasswordFragment.DEFAULT_STATE
        }.also { callback(p0) }
    }

    override fun apply(p0: Any): Any? {
        QrCodeScanFragment.CAMERA_PERMISSIONS
        // A non-null result that is not a String throws ClassCastException here.
        return callback(p0) as String?
    }

    /**
     * There is no kind lookup here, so each LiveData emission reaches the callback as it is.
     */
    override fun onChanged(p0: Any?) {
        callback(p0)
    }

    override fun test(p0: Any): Boolean {
        QrVoucherCodeScanFragment.DEFAULT_INDEX
        // The cast is to a non-null Boolean, so a null or non-Boolean result throws instead of
        // returning false.
        return callback(p0) as Boolean
    }
}
