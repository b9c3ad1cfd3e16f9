/*
 * Stand-in for the WebRTC peer connection that carries a call's voice. The WebRTC library that
 * is served for Android holds only Android-native code, which does not load on this JVM, so
 * this class keeps just what AppCallCoordinator calls: open for a call, send on/off, receive
 * on/off, close. It moves no audio.
 */
package webrtc.standin

class PeerConnection private constructor(val callId: String?, val isCaller: Boolean) {

    /** Whether the microphone's audio goes to the peer. */
    @Volatile var sending = true

    /** Whether the peer's audio is played. */
    @Volatile var receiving = true

    fun close() {
        synchronized(open) { open.remove(this) }
    }

    companion object {
        /** The connections that are open now. */
        val open = mutableListOf<PeerConnection>()

        fun open(callId: String?, isCaller: Boolean): PeerConnection =
            PeerConnection(callId, isCaller).also { synchronized(open) { open += it } }
    }
}
