/*
 * Wraps an existing SSLSocket. Each override here calls the same member on delegate and returns
 * its result, so connection state, streams, session and settings all live in the delegate. The
 * only override not marked final is setEnabledProtocols, which is where a subclass such as
 * Tls12EnforcingSocket can change values before they reach the delegate. Methods marked
 * @Synchronized lock on this wrapper, not on the delegate.
 */
package app.support

import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.SocketAddress
import java.nio.channels.SocketChannel
import javax.net.ssl.HandshakeCompletedListener
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket

/**
 * SSL socket that forwards every call to [delegate], so subclasses can change
 * single parts of its behaviour.
 */
abstract class DelegatingSSLSocket(val delegate: SSLSocket) : SSLSocket() {

    /**
     * The listener is registered on the delegate; the wrapper keeps no listener list of its own.
     */
    override final fun addHandshakeCompletedListener(listener: HandshakeCompletedListener) {
        this.delegate.addHandshakeCompletedListener(listener)
    }

    override final fun bind(localAddr: SocketAddress) {
        this.delegate.bind(localAddr)
    }

    /**
     * Locks this wrapper object, so it only serialises calls made through this wrapper; code that
     * holds the delegate directly is not covered.
     */
    @Synchronized
    override final fun close() {
        this.delegate.close()
    }

    override final fun connect(remoteAddr: SocketAddress) {
        this.delegate.connect(remoteAddr)
    }

    override final fun connect(remoteAddr: SocketAddress, timeout: Int) {
        this.delegate.connect(remoteAddr, timeout)
    }

    /**
     * Equal to itself and to whatever the delegate's equals accepts, such as the delegate itself;
     * hashCode below returns the delegate's hash so that equal pairs share it.
     */
    override final fun equals(other: Any?): Boolean {
        return this === other || this.delegate == other
    }

    /**
     * Nullable because a socket that was not created for a channel reports no channel.
     */
    override final fun getChannel(): SocketChannel? {
        return this.delegate.channel
    }

    override final fun getEnableSessionCreation(): Boolean {
        return this.delegate.enableSessionCreation
    }

    override final fun getEnabledCipherSuites(): Array<String> {
        return this.delegate.enabledCipherSuites
    }

    override final fun getEnabledProtocols(): Array<String> {
        return this.delegate.enabledProtocols
    }

    /**
     * Null while the socket is not connected, following Socket.getInetAddress.
     */
    override final fun getInetAddress(): InetAddress? {
        return this.delegate.inetAddress
    }

    /**
     * The stream belongs to the delegate, so bytes read or written through it never pass through
     * this wrapper's code.
     */
    override final fun getInputStream(): InputStream {
        return this.delegate.inputStream
    }

    override final fun getKeepAlive(): Boolean {
        return this.delegate.keepAlive
    }

    override final fun getLocalAddress(): InetAddress {
        return this.delegate.localAddress
    }

    override final fun getLocalPort(): Int {
        return this.delegate.localPort
    }

    override final fun getLocalSocketAddress(): SocketAddress {
        return this.delegate.localSocketAddress
    }

    override final fun getNeedClientAuth(): Boolean {
        return this.delegate.needClientAuth
    }

    override final fun getOOBInline(): Boolean {
        return this.delegate.getOOBInline()
    }

    override final fun getOutputStream(): OutputStream {
        return this.delegate.outputStream
    }

    override final fun getPort(): Int {
        return this.delegate.port
    }

    @Synchronized
    override final fun getReceiveBufferSize(): Int {
        return this.delegate.receiveBufferSize
    }

    override final fun getRemoteSocketAddress(): SocketAddress? {
        return this.delegate.remoteSocketAddress
    }

    override final fun getReuseAddress(): Boolean {
        return this.delegate.reuseAddress
    }

    @Synchronized
    override final fun getSendBufferSize(): Int {
        return this.delegate.sendBufferSize
    }

    /**
     * Per the SSLSocket contract, this may start the handshake on the delegate if none has
     * happened yet.
     */
    override final fun getSession(): SSLSession {
        return this.delegate.session
    }

    override final fun getSoLinger(): Int {
        return this.delegate.soLinger
    }

    @Synchronized
    override final fun getSoTimeout(): Int {
        return this.delegate.soTimeout
    }

    override final fun getSupportedCipherSuites(): Array<String> {
        return this.delegate.supportedCipherSuites
    }

    override final fun getSupportedProtocols(): Array<String> {
        return this.delegate.supportedProtocols
    }

    override final fun getTcpNoDelay(): Boolean {
        return this.delegate.tcpNoDelay
    }

    override final fun getTrafficClass(): Int {
        return this.delegate.trafficClass
    }

    override final fun getUseClientMode(): Boolean {
        return this.delegate.useClientMode
    }

    override final fun getWantClientAuth(): Boolean {
        return this.delegate.wantClientAuth
    }

    override final fun hashCode(): Int {
        return this.delegate.hashCode()
    }

    override final fun isBound(): Boolean {
        return this.delegate.isBound
    }

    /**
     * Closed state is the delegate's, so closing either object is seen by both.
     */
    override final fun isClosed(): Boolean {
        return this.delegate.isClosed
    }

    override final fun isConnected(): Boolean {
        return this.delegate.isConnected
    }

    override final fun isInputShutdown(): Boolean {
        return this.delegate.isInputShutdown
    }

    override final fun isOutputShutdown(): Boolean {
        return this.delegate.isOutputShutdown
    }

    override final fun removeHandshakeCompletedListener(listener: HandshakeCompletedListener) {
        this.delegate.removeHandshakeCompletedListener(listener)
    }

    override final fun sendUrgentData(value: Int) {
        this.delegate.sendUrgentData(value)
    }

    override final fun setEnableSessionCreation(flag: Boolean) {
        this.delegate.enableSessionCreation = flag
    }

    /**
     * Unlike protocols, cipher suites pass to the delegate unchanged, and a subclass cannot
     * intercept them because this override is final.
     */
    override final fun setEnabledCipherSuites(suites: Array<String>) {
        this.delegate.enabledCipherSuites = suites
    }

    /**
     * Left open for subclasses: an override can change the array and then call super, which stores
     * the result on the delegate.
     */
    override fun setEnabledProtocols(protocols: Array<String>) {
        this.delegate.enabledProtocols = protocols
    }

    override final fun setKeepAlive(flag: Boolean) {
        this.delegate.keepAlive = flag
    }

    override final fun setNeedClientAuth(flag: Boolean) {
        this.delegate.needClientAuth = flag
    }

    override final fun setOOBInline(flag: Boolean) {
        this.delegate.setOOBInline(flag)
    }

    override final fun setPerformancePreferences(connectionTime: Int, latency: Int, bandwidth: Int) {
        this.delegate.setPerformancePreferences(connectionTime, latency, bandwidth)
    }

    @Synchronized
    override final fun setReceiveBufferSize(size: Int) {
        this.delegate.receiveBufferSize = size
    }

    override final fun setReuseAddress(flag: Boolean) {
        this.delegate.reuseAddress = flag
    }

    @Synchronized
    override final fun setSendBufferSize(size: Int) {
        this.delegate.sendBufferSize = size
    }

    override final fun setSoLinger(on: Boolean, linger: Int) {
        this.delegate.setSoLinger(on, linger)
    }

    @Synchronized
    override final fun setSoTimeout(timeout: Int) {
        this.delegate.soTimeout = timeout
    }

    override final fun setTcpNoDelay(flag: Boolean) {
        this.delegate.tcpNoDelay = flag
    }

    override final fun setTrafficClass(value: Int) {
        this.delegate.trafficClass = value
    }

    override final fun setUseClientMode(flag: Boolean) {
        this.delegate.useClientMode = flag
    }

    override final fun setWantClientAuth(flag: Boolean) {
        this.delegate.wantClientAuth = flag
    }

    override final fun shutdownInput() {
        this.delegate.shutdownInput()
    }

    override final fun shutdownOutput() {
        this.delegate.shutdownOutput()
    }

    /**
     * Listeners added through addHandshakeCompletedListener were registered on the delegate, so
     * this handshake notifies them.
     */
    override final fun startHandshake() {
        this.delegate.startHandshake()
    }

    override final fun toString(): String {
        return this.delegate.toString()
    }

    companion object {
        /**
         * Replaces the socket's server name list with just this one host name; it must run before
         * the handshake for the name to be sent. SNIHostName throws IllegalArgumentException for a
         * name it cannot accept, and SniSocketFactory.enableSni turns any such failure into
         * IllegalStateException.
         */
        fun setServerName(serverName: String, socket: SSLSocket) {
            // Sets the Server Name Indication (SNI) host name through the socket's SSLParameters
            val params = socket.sslParameters
            params.serverNames = listOf(SNIHostName(serverName))
            // Writing the parameters back with the setter is what applies the change to the
            // socket.
            socket.sslParameters = params
        }
    }
}
