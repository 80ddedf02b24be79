package helpers

import markup.XmlWriter

/** Writes each header as an element of its name. */
fun XmlWriter.addHeaders(headers: Map<String, String>?) {
    headers?.forEach { (name, value) -> writeElement(name, text = value) }
}

/** Writes each merchant property as an element of its name. */
fun XmlWriter.addExtraHeaders(headers: Map<String, String>) {
    headers.forEach { (name, value) -> writeElement(name, text = value) }
}
