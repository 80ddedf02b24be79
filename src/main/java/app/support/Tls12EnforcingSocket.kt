package app.support

import javax.net.ssl.SSLSocket

/**
 * Removes the blocked legacy protocols from the enabled ones, falling back to TLSv1.2 when none remain.
 */
class Tls12EnforcingSocket(socket: SSLSocket) : DelegatingSSLSocket(socket) {
    init {
        // Filtering the socket's current protocols applies the rule from construction onward.
        setEnabledProtocols(socket.enabledProtocols)
    }

    override final fun setEnabledProtocols(protocols: Array<String>) {
        // HashSet drops duplicates and order; ["TLSv1", "TLSv1.1"] becomes ["TLSv1.2"], while
        // ["TLSv1.2", "TLSv1.3"] keeps both.
        val enabledProtocols = protocols
            .asSequence()
            .filterNotTo(HashSet()) { BLOCKED_PROTOCOLS.contains(it) }
            .apply { if (isEmpty()) add("TLSv1.2") }
            .toTypedArray()
        super.setEnabledProtocols(enabledProtocols)
    }

    companion object {
        internal val BLOCKED_PROTOCOLS = listOf("SSL", "SSLv3", "TLS", "TLSv1", "TLSv1.1")
    }
}
