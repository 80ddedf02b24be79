package kb

import org.json.JSONObject

/** JSON and map helpers of the payment SDK (the members that Address calls). */
object Navigation2 {
    fun putOptional(map: MutableMap<String, String?>, key: String, value: String?) {
        if (value != null) map[key] = value
    }

    fun optStringOrNull(json: JSONObject, key: String): String? = if (json.has(key)) json.optString(key) else null

    /** The installation id of DeviceUpdateRequest; "-1111111111" until loaded or created. */
    val lock = Any()
    var uniqueId: String = "-1111111111"
}
