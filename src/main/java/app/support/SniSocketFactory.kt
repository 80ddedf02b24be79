/*
 * Creates TLS sockets from a private SSLContext set up with the supplied trust managers, no key
 * managers and a new SecureRandom. Each createSocket variant gets a socket from that context's
 * factory and passes it to enableSni, with the host name when one is known. enableSni returns SSL
 * sockets wrapped in Tls12EnforcingSocket with the SNI name set.
 */
package app.support

import android.os.Build
import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * Socket factory that wraps created SSL sockets in [Tls12EnforcingSocket] and enables SNI for the target host.
 */
class SniSocketFactory(trustManagers: Array<TrustManager?>?) : SSLSocketFactory() {
    val delegate: SSLSocketFactory

    init {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagers, SecureRandom())
        delegate = sslContext.socketFactory
    }

    override final fun createSocket(): Socket {
        // An unconnected socket has no host yet, so only the wrapper's protocol filtering applies
        // here.
        return enableSni(delegate.createSocket(), null)
    }

    override final fun createSocket(hostname: String, port: Int): Socket {
        return enableSni(delegate.createSocket(hostname, port), hostname)
    }

    override final fun createSocket(
        hostname: String,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        return enableSni(delegate.createSocket(hostname, port, localAddress, localPort), hostname)
    }

    override final fun createSocket(address: InetAddress, port: Int): Socket {
        // hostName can trigger a reverse lookup when the address was built from a literal IP, and
        // the resulting name is what gets sent as SNI.
        return enableSni(delegate.createSocket(address, port), address.hostName)
    }

    override final fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        return enableSni(delegate.createSocket(address, port, localAddress, localPort), address.hostName)
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes the inner one.
     */
    override final fun createSocket(socket: Socket, hostname: String, port: Int, autoClose: Boolean): Socket {
        return enableSni(delegate.createSocket(socket, hostname, port, autoClose), hostname)
    }

    override final fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override final fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    companion object {
        fun enableSni(socket: Socket, hostname: String?): Socket {
            // If we're bound to a specific hostname when connecting then enable SNI
            return when (socket) {
                is SSLSocket -> {
                    // The wrapper's constructor filters the enabled protocols right away, while
                    // the SNI name below is set on the raw socket, which the wrapper forwards to.
                    val socketWrapper = Tls12EnforcingSocket(socket)
                    if (hostname != null) {
                        try {
                            when {
                                // Android 7.0+
                                Build.VERSION.SDK_INT >= 24 ->
                                    DelegatingSSLSocket.setServerName(hostname, socket)
                                // Older versions: set the host name via reflection
                                else -> socket.javaClass.getMethod("setHostname", String::class.java)
                                    .invoke(socket, hostname)
                            }
                        } catch (e: Exception) {
                            throw IllegalStateException("Could not enable SNI", e)
                        }
                    }
                    socketWrapper
                }
                else -> socket
            }
        }
    }
}
