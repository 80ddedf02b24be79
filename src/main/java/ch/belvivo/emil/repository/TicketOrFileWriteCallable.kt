package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleCreate
import api.request.TicketBody
import app.scan.ResultHandler
import java.io.IOException
import java.util.concurrent.Callable

class TicketOrFileWriteCallable(val first: Any, val kind: Int, val second: Any) : Callable<Any?> {

    @Throws(IOException::class)
    override fun call(): Any? = when (kind) {
        // Returns a single, so nothing is sent until it is subscribed.
        0 -> {
            val orderId = first as String
            val ticketBody = second as TicketBody
            SingleCreate(ResultHandler(3, ticketBody, orderId))
        }
        // Any other kind was the config file write of the Firebase library (see
        // TicketOrFileWriteCallableLibraryCopies.kt); the library artifact does that write itself.
        else -> throw IllegalArgumentException("Unknown kind $kind")
    }
}
