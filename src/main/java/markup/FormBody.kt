/*
 * Builds a URL-encoded form body for the given url: each key and each of its values is encoded
 * with the given charset, and the pairs are joined with "&".
 */
package markup

import java.net.URLEncoder

class FormBody(val url: String, encoding: String, fields: Map<String, List<String>>) {
    val body: ByteArray
    init {
        val builder = StringBuilder()
        val entries = fields.entries.iterator()

        while (entries.hasNext()) {
            val (key, values) = entries.next()
            val mappedKey = URLEncoder.encode(key, encoding)
            val mappedValues = values.iterator()
            while (mappedValues.hasNext()) {
                val value = mappedValues.next()
                val mappedValue = URLEncoder.encode(value, encoding)
                // A key repeats once per value, so {"a": ["1", "2"], "b": ["x y"]} gives
                // "a=1&a=2&b=x+y", because URLEncoder turns a space into "+".
                builder.append(mappedKey).append("=").append(mappedValue)
                if (mappedValues.hasNext()) builder.append("&")
            }
            if (entries.hasNext()) builder.append("&")
        }
        body = builder.toString().toByteArray()
    }
}
