/*
 * Navigation action that takes a nullable country from the registration screen to the web view
 * screen. getArguments packs the country under the "country" key, and equality and hashing compare
 * only that value.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.belvivo.emil.R

class RegistrationToWebViewAction(
    public val country: String?
) : NavDirections {
    public override fun getArguments(): Bundle {
        val __result = Bundle()
        // A null country is still written under the key.
        __result.putString("country", this.country)
        return __result
    }

    public override fun getActionId(): Int = R.id.action_registrationFragment_to_webViewFragment

    public override fun toString(): String = "ActionRegistrationFragmentToWebViewFragment(country=${""}${country})"

    public override fun hashCode(): Int {
        // A null country hashes to 0.
        return country?.hashCode() ?: 0
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegistrationToWebViewAction) return false
        if (country != other.country) return false
        return true
    }
}
