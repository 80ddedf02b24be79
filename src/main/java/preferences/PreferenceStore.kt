package preferences

import android.content.SharedPreferences
import java.io.Serializable

/** A key-value store, implemented by SharedPrefsWrapper and SecureSharedPrefsWrapper. */
interface PreferenceStore {
    fun put(value: Any, key: String)
    fun remove(key: String)
    fun get(default: Serializable, key: String): Any?

    /** Other names the callers use for [put]. */
    fun save(value: Any, key: String) = put(value, key)
    fun write(value: Any, key: String) = put(value, key)
}

/** Stores [value] under [key] by its type (Boolean, Int, Long, Float, else as a String). */
fun putPreference(prefs: SharedPreferences, key: String, value: Any) {
    val editor = prefs.edit()
    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, value.toString())
    }
    editor.apply()
}

/** Reads [key] with the type of [default]; [default] when the key is missing. */
fun getPreference(prefs: SharedPreferences, key: String, default: Serializable): Any? {
    if (!prefs.contains(key)) return default
    return when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        is Float -> prefs.getFloat(key, default)
        else -> prefs.getString(key, default.toString())
    }
}
