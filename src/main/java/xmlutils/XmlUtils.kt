package xmlutils

import app.payment.xml.XmlParseException
import markup.XmlWriter
import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

/** Writes an XML document with [builder] and gives its text. */
fun buildXML(builder: XmlWriter.() -> Unit): String = XmlWriter().apply(builder).toString()

private fun parse(xml: String): Element =
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream()).documentElement

/**
 * The text of the first element named [tag]. A missing or empty element gives null when [optional],
 * else throws [XmlParseException].
 */
fun readTagValue(xml: String, tag: String, optional: Boolean): String? {
    val text = parse(xml).getElementsByTagName(tag).item(0)?.textContent?.takeIf { it.isNotEmpty() }
    if (text == null && !optional) throw XmlParseException()
    return text
}

fun String.findElementText(tag: String, optional: Boolean): String? = readTagValue(this, tag, optional)

/** The child elements of the first element named [name], by tag name. */
fun elementToMap(name: String, xml: String): Map<String, String> {
    val element = parse(xml).getElementsByTagName(name).item(0) as Element? ?: return emptyMap()
    val map = LinkedHashMap<String, String>()
    val children = element.childNodes
    for (index in 0 until children.length) {
        val child = children.item(index)
        if (child is Element) map[child.tagName] = child.textContent
    }
    return map
}
