/*
 * Stores and reads app preferences in an encrypted SharedPreferences file behind the
 * PreferenceStore interface. Writes and reads go through the shared putPreference and
 * getPreference helpers, so type handling is done there.
 */
package ch.belvivo.emil.storage

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import ch.belvivo.emil.core.InjectorUtils
import java.io.Serializable
import preferences.PreferenceStore
import preferences.getPreference
import preferences.putPreference

object SecureSharedPrefsWrapper : PreferenceStore {

    /**
     * The file is opened lazily on first access, so InjectorUtils must already return a context by
     * then. The master key is fetched or created in the Android keystore, and each key is
     * encrypted with AES256-SIV and each value with AES256-GCM.
     */
    private val sharedPreferences : SharedPreferences by lazy {
        EncryptedSharedPreferences.create(
            "project_56_secure_prefs",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            InjectorUtils.getContext(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun put(value: Any, key: String) {
        putPreference(sharedPreferences, key, value)
    }

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    override fun get(default: Serializable, key: String): Any? {
        return getPreference(sharedPreferences, key, default)
    }

}
