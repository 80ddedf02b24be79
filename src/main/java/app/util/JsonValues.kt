package app.util

import org.json.JSONObject

/** The value under [key] as text, or null when the key is absent or JSON null. */
fun JSONObject.optStringOrNull(key: String): String? =
    if (has(key) && !isNull(key)) optString(key) else null

/** The value under [key] as a whole number, or null when absent, JSON null or not a number. */
fun JSONObject.optIntOrNull(key: String): Int? {
    if (!has(key) || isNull(key)) return null
    val value = opt(key)
    return when (value) {
        is Number -> value.toInt()
        is String -> value.trim().toIntOrNull()
        else -> null
    }
}

/**
 * The value under [key] as a flag, or null when absent or JSON null. Text values "true"/"yes" are
 * true and "false"/"no" false (any case); other text gives null.
 */
fun JSONObject.optBooleanOrNull(key: String): Boolean? {
    if (!has(key) || isNull(key)) return null
    val value = opt(key)
    return when (value) {
        is Boolean -> value
        is String -> when (value.trim().lowercase()) {
            "true", "yes" -> true
            "false", "no" -> false
            else -> null
        }
        else -> null
    }
}
