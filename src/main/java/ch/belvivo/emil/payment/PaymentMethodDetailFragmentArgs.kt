/*
 * Holds the single required navigation argument of the payment method detail screen and rebuilds
 * it from a Bundle, throwing when the argument is missing or null.
 */
package ch.belvivo.emil.payment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ch.belvivo.emil.model.user.CreditCardInfo
import java.io.Serializable

data class PaymentMethodDetailFragmentArgs(
    val creditCardInfo: CreditCardInfo
) : NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentMethodDetailFragmentArgs {

            // Extract the argument passed to this fragment
            bundle.classLoader = PaymentMethodDetailFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("creditCardInfo")) {
                throw IllegalArgumentException("Required argument \"creditCardInfo\" is missing and does not have an android:defaultValue")
            }

            // Throws UnsupportedOperationException when CreditCardInfo is neither Parcelable nor
            // Serializable, because a bundle could not have carried it.
            if (!Parcelable::class.java.isAssignableFrom(CreditCardInfo::class.java) &&
                !Serializable::class.java.isAssignableFrom(CreditCardInfo::class.java)
            ) {
                throw UnsupportedOperationException(CreditCardInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A key that is present with a null value still throws, because the argument is
            // non-null; a value of another type makes the cast throw ClassCastException.
            return PaymentMethodDetailFragmentArgs(bundle["creditCardInfo"] as CreditCardInfo? ?: throw IllegalArgumentException("Argument \"creditCardInfo\" is marked as non-null but was passed a null value."))
        }
    }
}
