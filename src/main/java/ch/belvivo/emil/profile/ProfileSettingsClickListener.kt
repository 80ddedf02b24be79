/*
 * Opens profile settings screens. Kind 0 shows the web view screen and passes the session user's
 * country ISO code under the "country" key; any other kind opens the notification preferences
 * screen. Both paths navigate through the fragment's NavController.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.session2.SessionStore.session
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils

class ProfileSettingsClickListener(private val fragment: ProfileScreenFragment,
                                   private val kind: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val action =
                    fragment.findNavController()
                InjectorUtils.scannerInterface
                // countryIso is stored exactly as it is, so if it is null the receiving screen
                // reads null under that key. The key string must match the one that screen reads.
                val country = session.user.countryIso
                val bundle = Bundle()
                bundle.putString("country", country)
                
                action.navigate(R.id.action_profileScreenFragment_to_webViewFragment,
                            bundle, null)
            }
            else -> {
                fragment.findNavController()
                    .navigate(R.id.action_profileScreenFragment_to_changeNotificationPreferencesFragment, Bundle(), null)
            }
        }
    }
}
