package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleCreate
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

class TicketOrFileWriteCallable(val first: Any, val kind: Int, val second: Any) : Callable<Any?> {

    @Throws(IOException::class)
    override fun call(): Any? = when (kind) {
        // Returns a single, so nothing is sent until it is subscribed.
        0 -> {
            val orderId = first as String
            val ticketBody = second as t3.g_2
            SingleCreate(q0.k0_2(3, ticketBody, orderId))
        }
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
