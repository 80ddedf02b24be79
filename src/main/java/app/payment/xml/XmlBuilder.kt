package app.payment.xml

import markup.XmlWriter
import xmlutils.buildXML

/** Builds the text of an XML request from the content a request builder writes. */
object XmlBuilder {
    fun build(content: (XmlWriter) -> Unit): String = buildXML(content)
}
