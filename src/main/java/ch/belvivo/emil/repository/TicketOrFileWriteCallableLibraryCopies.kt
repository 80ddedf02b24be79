/*
 * Library-internal kinds of TicketOrFileWriteCallable, moved out of the build: the library artifact's own copy
 * is the one built. (Firebase Remote Config: the config storage client writes the fetched configs to its
 * private file.)
 */
package ch.belvivo.emil.repository

import java.io.FileOutputStream

class TicketOrFileWriteCallableLibraryCopies(val first: Any, val kind: Int, val second: Any) {

    fun call(): Any? = when (kind) {
        else -> {
            val source = first as e9.c_2
            val data = second as e9.d_2
            val storage = source.b
            // Writes the serialized data to the storage's private file.
            synchronized(storage) {
                // Mode 0 is Context.MODE_PRIVATE, so existing contents are replaced, not appended
                // to.
                val stream: FileOutputStream = storage.a.openFileOutput(storage.b, 0)
                try {
                    stream.write(data.toString().toByteArray(charset("UTF-8")))
                } finally {
                    // Closes the stream even when write throws; the IOException still propagates
                    // to the caller.
                    stream.close()
                }
            }
            // The write path returns null instead of a single.
            null
        }
    }
}
