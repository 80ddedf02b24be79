/*
 * Emits the given customer name as one uppCustomerName element into the supplied writer.
 */
package app.payment.xml

import markup.XmlWriter

@Suppress("ClassName")
internal class CustomerNameElement(private val customerName: String) : (XmlWriter) -> Unit {

    override fun invoke(xml: XmlWriter) {
        xml.writeSimpleElement("uppCustomerName", customerName)
    }
}
