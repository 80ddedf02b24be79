/*
 * Hands one argument to a single callback through RxJava Consumer and Function and a LiveData
 * Observer. Each entry point reads a static value first and then calls the callback once; apply
 * also casts the result to String?.
 */
package ch.belvivo.emil

import androidx.lifecycle.Observer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import ch.belvivo.emil.profile.ChangeNotificationPreferencesFragment
import ch.belvivo.emil.profile.LoginFragment
import ch.belvivo.emil.profile.ProfileScreenFragment

class ProfileCallbackDispatcher(
    private val kind: Int,
    private val callback: (Any?) -> Any?,
) : Consumer<Any?>, Observer<Any?>, Function<Any?, Any?> {
    override fun accept(p0: Any?) {
        // Kinds 1, 2 and 8, and any value above 8, read nothing before the callback runs.
        when (kind) {
            0 -> HomeActivity.sHomeVisible
            3 -> QrCodeScanFragment.CAMERA_PERMISSIONS
            4 -> QrVoucherCodeScanFragment.DEFAULT_INDEX
            5 -> ChangeNotificationPreferencesFragment.NO_VALUE
            6 -> LoginFragment.UNSET_VALUE
            7 -> ProfileScreenFragment.initialFlag
            8 -> Unit
            else -> Unit
        }.also { callback(p0) }
    }

    override fun apply(p0: Any): Any? {
        QrCodeScanFragment.CAMERA_PERMISSIONS
        // A non-null result that is not a String throws ClassCastException.
        return callback(p0) as String?
    }

    override fun onChanged(p0: Any?) {
        HomeFragment.homeDefaultCode.also { callback(p0) }
    }
}
