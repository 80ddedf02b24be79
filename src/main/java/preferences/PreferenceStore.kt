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

/** Stores [value] under [key] by its type (Boolean, Int, Long, Float, a set of Strings, else as a String). */
fun putPreference(prefs: SharedPreferences, key: String, value: Any) {
    val editor = prefs.edit()
    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
        else -> editor.putString(key, value.toString())
    }
    editor.apply()
}

/**
 * Reads [key] with the type of [default]; [default] when the key is missing. A stored value of
 * another type throws ClassCastException, as SharedPreferences does.
 */
fun getPreference(prefs: SharedPreferences, key: String, default: Serializable): Any? {
    if (!prefs.contains(key)) return default
    return when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        is Float -> prefs.getFloat(key, default)
        is Set<*> -> prefs.getStringSet(key, null)?.let { HashSet(it) }
        else -> prefs.getString(key, default.toString())
    }
}
