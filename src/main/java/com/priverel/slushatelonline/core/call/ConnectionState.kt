package com.priverel.slushatelonline.core.call

/** The state of the socket to the signaling server. */
sealed class ConnectionState {
    /** Not connected, and not trying to be. */
    data object Offline : ConnectionState()

    /** Opening the socket, or opening it again after a drop. */
    data object Connecting : ConnectionState()

    /** Connected and accepted by the server. */
    data object Online : ConnectionState()
}
