/*
 * Rebuilds the claim screen's navigation argument from a Bundle, requiring an "orderId" string and
 * throwing IllegalArgumentException when that key is absent or holds null.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import androidx.navigation.NavArgs

data class ClaimFragmentArgs(
    val orderId: String
): NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ClaimFragmentArgs {
            bundle.setClassLoader(ClaimFragmentArgs::class.java.classLoader)
            val __orderId : String?
            if (bundle.containsKey("orderId")) {
                __orderId = bundle.getString("orderId")
                // A key that is present but holds null is rejected like a missing key, so orderId
                // is never null after this.
                if (__orderId == null) {
                    throw IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            return ClaimFragmentArgs(__orderId)
        }
    }
}
