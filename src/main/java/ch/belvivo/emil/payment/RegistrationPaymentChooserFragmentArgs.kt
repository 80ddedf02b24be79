/*
 * Carries the two navigation arguments, isModal and popToHome, for the registration payment
 * chooser screen, and rebuilds them from a Bundle. The constructor and fromBundle use the same
 * defaults, so a missing key and a missing argument give the same value. toString, equals and
 * hashCode give the class value semantics over both flags.
 */
package ch.belvivo.emil.payment

import android.os.Bundle
import androidx.navigation.NavArgs

class RegistrationPaymentChooserFragmentArgs(
        val isModal: Boolean = false,
        val popToHome: Boolean = true
) : NavArgs {


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegistrationPaymentChooserFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = RegistrationPaymentChooserFragmentArgs::class.java.classLoader
            val __isModal: Boolean
            // A missing key falls back to the constructor default, so an empty bundle yields
            // isModal=false, popToHome=true.
            if (bundle.containsKey("isModal")) {
                __isModal = bundle.getBoolean("isModal")
            } else {
                __isModal = false
            }
            val __popToHome: Boolean
            if (bundle.containsKey("popToHome")) {
                __popToHome = bundle.getBoolean("popToHome")
            } else {
                __popToHome = true
            }
            return RegistrationPaymentChooserFragmentArgs(__isModal, __popToHome)
        }
    }



    override fun toString(): String {
        return "RegistrationPaymentChooserFragmentArgs(" +
                "isModal=" + isModal +
                ", " + "popToHome=" + popToHome +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an instance of a subclass never equals an instance of
        // this class.
        if (other?.javaClass != javaClass) return false

        other as RegistrationPaymentChooserFragmentArgs

        if (isModal != other.isModal) return false
        if (popToHome != other.popToHome) return false

        return true
    }

    override fun hashCode(): Int {
        // Each flag counts as 1 or 0, so isModal=true, popToHome=false hashes to 31*1+0 = 31, and
        // both true hashes to 32.
        var result = if (isModal) 1 else 0
        result = 31 * result + if (popToHome) 1 else 0
        return result
    }
}
