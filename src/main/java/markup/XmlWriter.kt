/*
 * Builds an XML document as text in memory. The constructor writes the declaration, and each
 * writeElement call appends one element, indented with tabs to the current depth. A body lambda
 * nests child elements by raising depth while it runs. toString returns everything written so far.
 */
package markup

import android.text.Html

class XmlWriter {

    private val buffer: StringBuilder = StringBuilder()
    private var depth: Int = 0

    init {
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n")
    }

    override fun toString(): String = buffer.toString()

    /**
     * Any "&nbsp;" from escapeHtml becomes the numeric reference "&#160;", which XML parsers
     * accept without a declared entity. Double quotes are escaped so a value cannot end its
     * enclosing attribute quotes.
     */
    private fun escapeXml(value: String): String =
        Html.escapeHtml(value).replace("&nbsp;", "&#160;").replace("\"", "&quot;")

    fun writeAmount(amount: Int) {
        writeElement("amount",
            text = amount.toString())
    }

    fun writeElement(
        name: String,
        attributes: Map<String, Any>? = null,
        text: String = "",
        escapeText: Boolean = true,
        body: (XmlWriter.() -> Unit)? = null
    ) {
        buffer.append("\t".repeat(depth))
        buffer.append("<").append(name)
        attributes?.forEach {
            buffer.append(" ").append(it.key).append("=")
                .append("\"").append(escapeXml(it.value.toString())).append("\"")
        }
        buffer.append(">")
        // Passing escapeText = false writes the text as given, so it may contain raw markup.
        buffer.append(if (escapeText) escapeXml(text) else text)

        // With a body, the children start on a new line and the closing tag sits on its own line
        // at the parent's indentation; without one, the element stays on one line, as in
        // "<amount>5</amount>".
        body?.let {
            buffer.append("\n")
            depth++
            it.invoke(this)
            depth--
            buffer.append("\t".repeat(depth))
        }
        buffer.append("</").append(name).append(">").append("\n")
    }
}

inline fun XmlWriter.writeSimpleElement(name: String, text: String, escapeText: Boolean = true) {
    writeElement(name, text = text, escapeText = escapeText)
}
