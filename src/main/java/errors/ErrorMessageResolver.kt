package errors

import ch.belvivo.emil.repository.ErrorMessages

/** The text for an error: the message of its [code], else the [message] it came with, else [default]. */
fun resolveErrorMessage(code: String?, message: String?, default: String): String =
    code?.let { ErrorMessages.resolveResource(it, ErrorMessages.messagesByCode) }
        ?: message?.takeIf { it.isNotBlank() }
        ?: default
