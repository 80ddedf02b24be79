/*
 * Offers the same PreferenceStore operations as SecureSharedPrefsWrapper, backed by a plain
 * SharedPreferences file with no encryption.
 */
package ch.belvivo.emil.storage

import android.content.Context
import android.content.SharedPreferences
import ch.belvivo.emil.core.InjectorUtils
import java.io.Serializable
import preferences.PreferenceStore
import preferences.getPreference
import preferences.putPreference

object SharedPrefsWrapper : PreferenceStore {

    /**
     * Opened on first use, so the context is only needed then; MODE_PRIVATE keeps the file
     * readable by this app alone.
     */
    private val sharedPreferences : SharedPreferences by lazy {
        InjectorUtils.getContext().getSharedPreferences("project_56_prefs",
            Context.MODE_PRIVATE)
    }

    override fun put(value: Any, key: String) {
        putPreference(sharedPreferences, key, value)
    }

    override fun remove(key: String) {
        // apply() persists in the background, but the removal is visible to reads at once.
        sharedPreferences.edit().remove(key).apply()
    }

    override fun get(default: Serializable, key: String): Any? {
        return getPreference(sharedPreferences, key, default)
    }

}
