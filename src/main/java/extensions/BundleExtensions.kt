package extensions

import android.os.Bundle
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Reads a model from a bundle's values by their keys, as a push message's data arrives in the
 * launch intent's extras. A null bundle gives the model's empty value.
 */
inline fun <reified T> Bundle?.extractModel(): T {
    val json = JSONObject()
    this?.keySet()?.forEach { key -> json.put(key, JSONObject.wrap(get(key))) }
    return Gson().fromJson(json.toString(), T::class.java)
}
