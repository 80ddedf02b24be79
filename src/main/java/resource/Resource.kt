package resource

import ch.belvivo.emil.model.Status

/** A result with its status, data and message; the one home of every `*.Resource` import. */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    private var contentHandled = false

    /** The data the first time it is asked for, null after that. */
    fun veryFirstContentChunk(): T? {
        if (contentHandled) return null
        contentHandled = true
        return data
    }

    companion object {
        /** The same status and message as [resource], carrying [data]. */
        @JvmStatic
        fun <T> withData(resource: Resource<*>, data: T?): Resource<T> =
            Resource(resource.status, data, resource.message)
    }
}
