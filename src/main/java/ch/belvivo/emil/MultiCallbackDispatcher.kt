package ch.belvivo.emil

import androidx.lifecycle.Observer
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import ch.belvivo.emil.payment.RegistrationPaymentChooserFragment
import ch.belvivo.emil.profile.ChangePasswordFragment
import ch.belvivo.emil.profile.LoginFragment

/**
 * Adapts a single-argument [callback] to several functional interfaces at once.
 * [kind] identifies the call site the instance was created for.
 */
class MultiCallbackDispatcher(
    private val kind: Int,
    private val callback: (Any?) -> Any?,
) : Consumer<Any?>, Observer<Any?>, Predicate<Any?>, Function<Any?, Any?>, OnSuccessListener<Any?> {

    /**
     * The callback runs for every kind, including kinds not listed.
     */
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> HomeActivity.sHomeVisible
            3 -> QrCodeScanFragment.CAMERA_PERMISSIONS
            4 -> QrVoucherCodeScanFragment.DEFAULT_INDEX
            6 -> FavoriteFridgeFragment.DEFAULT_INDEX
            7 -> RegistrationPaymentChooserFragment.DEFAULT_FLAG
            8 -> ChangePasswordFragment.DEFAULT_STATE
            9 -> LoginFragment.UNSET_VALUE
            else -> Unit
        }
        callback(p0)
    }

    /**
     * Only kind 5 expects a SingleSource result; every other kind casts to ObservableSource, and a result of the
     * wrong type throws ClassCastException.
     */
    override fun apply(p0: Any): Any? =
        when (kind) {
            5 -> callback(p0) as SingleSource<*>?
            else -> callback(p0) as ObservableSource<*>?
        }

    override fun onSuccess(p0: Any?) {
        callback(p0)
    }

    override fun onChanged(p0: Any?) {
        when (kind) {
            1 -> P56FirebaseMessagingService.pushDefaultCode
            else -> Unit
        }
        callback(p0)
    }

    override fun test(p0: Any): Boolean {
        QrCodeScanFragment.CAMERA_PERMISSIONS
        // A null or non-Boolean result throws ClassCastException.
        return callback(p0) as Boolean
    }
}
