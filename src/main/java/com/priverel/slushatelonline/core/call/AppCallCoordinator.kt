package com.priverel.slushatelonline.core.call

import android.content.Context
import android.media.AudioManager
import com.priverel.slushatelonline.core.model.UserRole
import webrtc.standin.PeerConnection

/**
 * The one [CallSession] of the app's process, with the call's audio: Android's audio mode,
 * microphone and speaker, and the WebRTC peer connection of the active call.
 */
class AppCallCoordinator private constructor(private val app: Context) {

    val callSession = CallSession()

    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var peer: PeerConnection? = null
    private var muted = false
    private var held = false

    fun connect(name: String, role: UserRole) = callSession.connect(name, role)

    fun disconnect() {
        stopWebRtc()
        callSession.disconnect()
    }

    @Synchronized
    fun startWebRtc(callId: String?, isCaller: Boolean) {
        if (peer != null) return
        audio.mode = AudioManager.MODE_IN_COMMUNICATION
        peer = PeerConnection.open(callId, isCaller)
        applyMedia()
    }

    /** Closes the call's media, if any, and gives the audio back; safe to call more than once. */
    @Synchronized
    fun stopWebRtc() {
        peer?.close()
        peer = null
        muted = false
        held = false
        audio.isMicrophoneMute = false
        audio.isSpeakerphoneOn = false
        audio.mode = AudioManager.MODE_NORMAL
    }

    @Synchronized
    fun setMuted(muted: Boolean) {
        this.muted = muted
        audio.isMicrophoneMute = muted
        applyMedia()
    }

    /** On hold nothing is sent or played, in either direction. */
    @Synchronized
    fun setHeld(held: Boolean) {
        this.held = held
        applyMedia()
    }

    fun setSpeakerphoneOn(on: Boolean) {
        audio.isSpeakerphoneOn = on
    }

    private fun applyMedia() {
        peer?.let {
            it.sending = !muted && !held
            it.receiving = !held
        }
    }

    companion object {
        private var instance: AppCallCoordinator? = null

        /** The coordinator of this application; a new application gets a new one. */
        @Synchronized
        fun get(context: Context): AppCallCoordinator {
            val app = context.applicationContext
            instance?.let { if (it.app === app) return it else it.disconnect() }
            return AppCallCoordinator(app).also { instance = it }
        }
    }
}
