package app.payment6

import android.content.Context

/**
 * The pairing id of the PayPal flow that is waiting for the PayPal page: kept across the switch to
 * the page and back, in the SDK's private preferences.
 */
object PayPalPairingStore {
    private const val PREFERENCES = "dtpl_paypal"
    private const val KEY = "pairing_id"

    /** The stored pairing id, or null when none is waiting. */
    @JvmStatic
    fun read(context: Context): String? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null)

    /** Stores [pairingId]; null clears it. */
    @JvmStatic
    fun write(context: Context, pairingId: String?) {
        val editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
        if (pairingId != null) editor.putString(KEY, pairingId) else editor.remove(KEY)
        editor.apply()
    }
}
