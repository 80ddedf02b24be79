/*
 * Builds the device registration payload sent with a push token and language. Only the token and
 * language come from the caller; the public constructor fills every other field from the device,
 * the app version and fixed values. The installation id is shared process-wide in
 * Navigation2.uniqueId, guarded by Navigation2.lock, and persisted in preferences so later
 * requests reuse it.
 */
package api.request

import android.os.Build
import ch.belvivo.emil.core.InjectorUtils
import com.google.gson.annotations.SerializedName as b_2
import java.util.UUID
import kb.Navigation2

data class DeviceUpdateRequest private constructor(
    @field:b_2("id") private val id: String,
    @field:b_2("push_token") private val token: String,
    @field:b_2("language") private val language: String,
    @field:b_2("app_version") private val appVersion: String,
    @field:b_2("app_id") private val app_id: String,
    @field:b_2("platform") private val platform: String,
    @field:b_2("os_version") private val osVersion: String,
    @field:b_2("model") private val model: String
) {
    /**
     * The app id and the "android" platform are fixed here, so callers cannot pass other values.
     */
    constructor(token: String, language: String) : this(
        getDeviceId(),
        token,
        language,
        getAppVersion(),
        "com.example.app",
        "android",
        getOsVersion(),
        getModel()
    )

    companion object {
        // Returns the cached installation id; "-1111111111" marks a value not yet loaded or stored,
        // in which case a new random id is created and persisted
        private fun getDeviceId(): String {
            // Holding the lock keeps two concurrent first calls from each generating and storing a
            // different random id.
            synchronized(Navigation2.lock) {
                if ("-1111111111" == Navigation2.uniqueId) {
                    // The marker is passed along with the key, so when this lookup yields the
                    // marker again, the block below treats the id as absent.
                    Navigation2.uniqueId = InjectorUtils.getPreferences().get("-1111111111", "PREF_UNIQUE_ID") as String
                    if ("-1111111111" == Navigation2.uniqueId) {
                        Navigation2.uniqueId = UUID.randomUUID().toString()
                        InjectorUtils.getPreferences().put(Navigation2.uniqueId, "PREF_UNIQUE_ID")
                    }
                }
                return Navigation2.uniqueId
            }
        }

        private fun getAppVersion(): String {
            var version = InjectorUtils.versionName
            // Drop a trailing non-digit character
            if (!version.last().isDigit()) {
                // Only one character is removed, for example "2.3.1b" becomes "2.3.1".
                version = version.substring(0, version.length - 1)
            }
            return version
        }

        private fun getOsVersion(): String = Build.VERSION.RELEASE

        // Prefixes the model with the manufacturer unless it already starts with it
        private fun getModel(): String {
            var model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            // For example, manufacturer "Google" with model "Pixel 7" gives "Google Pixel 7",
            // while "samsung" with "SAMSUNG SM-X" stays unchanged because the check ignores case.
            if (!model.startsWith(manufacturer, ignoreCase = true)) {
                model = "$manufacturer $model"
            }
            return model
        }
    }
}
