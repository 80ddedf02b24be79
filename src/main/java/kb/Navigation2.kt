package kb

import org.json.JSONObject

/** JSON and map helpers of the payment SDK (the members that Address calls). */
object Navigation2 {
    fun putOptional(map: MutableMap<String, String?>, key: String, value: String?) {
        if (value != null) map[key] = value
    }

    fun optStringOrNull(json: JSONObject, key: String): String? = if (json.has(key)) json.optString(key) else null

    /** The installation id that DeviceUpdateRequest sends, and the lock it is made under. */
    val lock = Any()
    var uniqueId = "-1111111111"
}
