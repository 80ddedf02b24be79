/*
 * Holds the registration screen's navigation argument, which says whether to pop up to home, and
 * rebuilds it from a Bundle.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import androidx.navigation.NavArgs

data class RegistrationFragmentArgs(
    val shouldPopUpToHome: Boolean = false
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegistrationFragmentArgs {
            // The class loader is set before any read so the bundle can unparcel values whose
            // classes belong to the app.
            bundle.classLoader = RegistrationFragmentArgs::class.java.classLoader
            val __shouldPopUpToHome: Boolean
            // A missing key yields false, the same default as the constructor, so an empty Bundle
            // gives RegistrationFragmentArgs(false).
            if (bundle.containsKey("shouldPopUpToHome")) {
                __shouldPopUpToHome = bundle.getBoolean("shouldPopUpToHome")
            } else {
                __shouldPopUpToHome = false
            }
            return RegistrationFragmentArgs(__shouldPopUpToHome)
        }
    }
}
