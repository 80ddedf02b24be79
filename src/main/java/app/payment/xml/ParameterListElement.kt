/*
 * Writes one parameter element per map entry, with the key passed under name and the value as
 * content.
 */
package app.payment.xml

import markup.XmlWriter

@Suppress("ClassName")
internal class ParameterListElement(
    private val parameters: Map<String, String>,
) : (XmlWriter) -> Unit {

    override fun invoke(xml: XmlWriter) {
        for ((key, value) in parameters) {
            xml.writeElementDefaults("parameter", mapOf("name" to key), value)
        }
    }
}
