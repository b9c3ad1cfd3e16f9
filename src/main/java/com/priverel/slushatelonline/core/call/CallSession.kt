/*
 * Keeps one WebSocket to the signaling server and turns its messages into state flows (connection,
 * online listeners, current call) and event flows (call events, avatars, granted minutes,
 * updates). connect stores name and role and opens the socket. onOpen sends Hello, and only the
 * server's Welcome makes the state Online and flushes the queued outbox. While wanted stays true,
 * a drop schedules a reopen after one second; disconnect, or a close with CLOSE_REFUSED, clears
 * it. Mutable fields are guarded by the instance lock, and callbacks from a socket that is no
 * longer current are ignored.
 */
package com.priverel.slushatelonline.core.call

import android.content.Context
import com.priverel.slushatelonline.core.auth.AuthManager
import com.priverel.slushatelonline.core.data.AvatarManager
import com.priverel.slushatelonline.core.data.CallHistory
import com.priverel.slushatelonline.core.model.Call
import com.priverel.slushatelonline.core.model.CallState
import com.priverel.slushatelonline.core.model.Peer
import com.priverel.slushatelonline.core.model.User
import com.priverel.slushatelonline.core.model.UserRole
import com.priverel.slushatelonline.protocol.SignalingMessage
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onSubscription
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The app's socket to the signaling server: who is online, the current call and the server's
 * events. It reconnects by itself after a drop until [disconnect] or [deleteAccount].
 */
class CallSession {

    /**
     * Call events are not lost when no screen collects them: emitCallEvent parks them in
     * pendingEvents until the next subscriber arrives.
     */
    sealed class CallEvent {
        data class Finished(val state: CallState) : CallEvent()
        data class ServerError(val message: String) : CallEvent()
        data object ConnectionLost : CallEvent()
    }

    sealed class GrantEvent {
        data class Credited(val seconds: Long) : GrantEvent()
    }

    sealed class UpdateEvent {
        data class Available(val info: SignalingMessage.UpdateInfo) : UpdateEvent()
    }

    private val _state = MutableStateFlow<ConnectionState>(ConnectionState.Offline)
    val state: StateFlow<ConnectionState> = _state.asStateFlow()

    private val _listeners = MutableStateFlow<List<SignalingMessage.ListenerInfo>>(emptyList())
    val listeners: StateFlow<List<SignalingMessage.ListenerInfo>> = _listeners.asStateFlow()

    private val _currentCall = MutableStateFlow<Call?>(null)
    val currentCall: StateFlow<Call?> = _currentCall.asStateFlow()

    /**
     * extraBufferCapacity lets tryEmit succeed without suspending, for up to 64 events not yet
     * taken by slow collectors.
     */
    private val _callEvents = MutableSharedFlow<CallEvent>(extraBufferCapacity = 64)
    /** Events of the current call that came while nobody collected; the next collector gets them first. */
    private val pendingEvents = ArrayList<CallEvent>()
    /**
     * onSubscription runs for each new collector before any live event. Parked events therefore
     * reach the first collector that arrives, in order. The lock keeps emitCallEvent from adding
     * to the list while it is drained.
     */
    val callEvents: SharedFlow<CallEvent> = _callEvents.onSubscription {
        synchronized(this@CallSession) { pendingEvents.toList().also { pendingEvents.clear() } }.forEach { emit(it) }
    }

    private val _avatarEvents = MutableSharedFlow<String>(extraBufferCapacity = 64)
    val avatarEvents: SharedFlow<String> = _avatarEvents.asSharedFlow()

    private val _grantEvents = MutableSharedFlow<GrantEvent>(extraBufferCapacity = 64)
    val grantEvents: SharedFlow<GrantEvent> = _grantEvents.asSharedFlow()

    private val _updateEvents = MutableSharedFlow<UpdateEvent>(extraBufferCapacity = 64)
    val updateEvents: SharedFlow<UpdateEvent> = _updateEvents.asSharedFlow()

    /**
     * Sent in Hello from onOpen on OkHttp's thread, hence Volatile. Set it before connect, because
     * a change only reaches the server with the next socket's Hello.
     */
    @Volatile var authToken: String? = null
    @Volatile var appVersion: Int = 0
    /** Where granted minutes are credited. */
    @Volatile var grantContext: Context? = null

    private var name = ""
    private var role = UserRole.CLIENT
    /**
     * True from connect until disconnect or a refusal. open and dropped check it, so reconnecting
     * stops once the session is closed.
     */
    private var wanted = false
    private var socket: WebSocket? = null
    /** Messages sent before the server accepted the socket; they go out once it has. */
    private val outbox = ArrayList<SignalingMessage>()
    /**
     * A single daemon thread that only runs delayed reopen attempts; being a daemon, it does not
     * keep the process alive.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "signaling-reconnect").apply { isDaemon = true } }

    @Synchronized
    fun connect(name: String, role: UserRole) {
        this.name = name
        this.role = role
        // When a socket already exists, open returns at once, so a repeated connect only updates
        // name and role for the next Hello.
        wanted = true
        open()
    }

    @Synchronized
    fun disconnect() {
        wanted = false
        // Queued messages belong to the closed session and are not sent after a later connect.
        outbox.clear()
        // Both steps run under the lock, so when this socket's onClosing or onFailure arrives,
        // dropped sees it is no longer current and schedules no reopen.
        socket?.close(1000, null)
        socket = null
        _state.value = ConnectionState.Offline
        _listeners.value = emptyList()
    }

    @Synchronized
    fun inviteListener(listener: SignalingMessage.ListenerInfo, user: User) {
        // Events left over from an earlier call must not reach the screen of this one.
        pendingEvents.clear()
        // The call has no id until a CallUpdate names it; callUpdate accepts the first id it
        // receives.
        _currentCall.value = Call(null, Peer(listener.id, listener.name), CallState.RINGING)
        send(SignalingMessage.Invite(listener.id, user.name))
    }

    /** Ends the current call: unanswered (MISSED) while it rings, ENDED once it is active. */
    fun hangUp() {
        val call = _currentCall.value ?: return
        // Only a RINGING or ACTIVE call can be hung up. A call already in a final state is left
        // alone, and nothing is sent.
        val end = when (call.state) {
            CallState.RINGING -> CallState.MISSED
            CallState.ACTIVE -> CallState.ENDED
            else -> return
        }
        // A ringing call may still have a null id here if the server has not answered the invite
        // yet.
        send(SignalingMessage.HangUp(call.id))
        // The final state is set locally at once, so a later CallUpdate about this call changes
        // nothing.
        finish(call.id, end)
    }

    fun requestAvatar(userId: String) = send(SignalingMessage.AvatarRequest(userId))

    fun submitReview(callId: String, rating: Int, comment: String) =
        send(SignalingMessage.Review(callId, rating, comment))

    fun checkForUpdates(role: String, versionCode: Int) = send(SignalingMessage.CheckUpdate(role, versionCode))

    /** Asks the server to delete the account, then closes the session for good. */
    @Synchronized
    fun deleteAccount() {
        // Written straight to the socket rather than through send, so it is never queued in the
        // outbox. disconnect then closes the socket.
        socket?.send(SignalingMessage.DeleteAccount.toJson())
        disconnect()
    }

    @Synchronized
    private fun send(message: SignalingMessage) {
        val ws = socket
        // Until Welcome, the server has not accepted the socket, so messages wait in outbox. They
        // also wait while reconnecting, and welcomed flushes them on the next socket.
        if (ws != null && _state.value == ConnectionState.Online) ws.send(message.toJson()) else outbox += message
    }

    @Synchronized
    private fun open() {
        // One socket at a time. A reopen that was scheduled before disconnect finds wanted false
        // and does nothing.
        if (!wanted || socket != null) return
        _state.value = ConnectionState.Connecting
        val url = AuthManager.serverUrl.trimEnd('/').replaceFirst("http", "ws") + "/ws"
        socket = AuthManager.http.newWebSocket(Request.Builder().url(url).build(), SocketListener())
    }

    @Synchronized
    private fun dropped(ws: WebSocket, refused: Boolean) {
        // Callbacks from a replaced or closed socket are ignored, so one drop schedules at most
        // one reopen.
        if (ws !== socket) return
        socket = null
        // A refused token would be refused again, so retrying stops and the state goes to Offline.
        if (refused) wanted = false
        if (!wanted) {
            _state.value = ConnectionState.Offline
            return
        }
        _state.value = ConnectionState.Connecting
        val call = _currentCall.value
        // Only a call still in progress is told the link is gone. The call itself stays current
        // and is not finished here.
        if (call != null && (call.state == CallState.RINGING || call.state == CallState.ACTIVE)) {
            emitCallEvent(CallEvent.ConnectionLost)
        }
        // Retries one second after each drop, with no back-off, for as long as wanted holds.
        timer.schedule({ open() }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    private fun welcomed(ws: WebSocket) {
        if (ws !== socket) return
        _state.value = ConnectionState.Online
        // Messages queued before Welcome go out in the order they were sent.
        outbox.forEach { ws.send(it.toJson()) }
        outbox.clear()
    }

    /** Moves the current call to a final [state] once; later answers about it change nothing. */
    @Synchronized
    private fun finish(callId: String?, state: CallState) {
        val call = _currentCall.value ?: return
        // A final state is kept. Once a call is ENDED, DECLINED or MISSED, further calls neither
        // change it nor emit a second Finished.
        if (call.state != CallState.RINGING && call.state != CallState.ACTIVE) return
        // Keeps the known id when callId is null, as with hangUp on a call the server had not
        // named yet.
        _currentCall.value = call.copy(id = callId ?: call.id, state = state)
        emitCallEvent(CallEvent.Finished(state))
    }

    @Synchronized
    private fun emitCallEvent(event: CallEvent) {
        // With no collector, the event is parked. With one, tryEmit uses the 64-slot buffer, and
        // an event that finds that buffer full is dropped.
        if (_callEvents.subscriptionCount.value == 0) pendingEvents += event else _callEvents.tryEmit(event)
    }

    @Synchronized
    private fun callUpdate(callId: String, state: CallState) {
        val call = _currentCall.value ?: return
        // Updates about another call are ignored, while a call with no id yet accepts any id.
        if (call.id != null && call.id != callId) return
        when (state) {
            // RINGING only records the server's id, and ACTIVE is taken only from RINGING, so a
            // late ACTIVE cannot revive a finished call. Any other state is final and goes through
            // finish: for example, DECLINED while ringing emits Finished(DECLINED).
            CallState.RINGING -> if (call.state == CallState.RINGING) _currentCall.value = call.copy(id = callId)
            CallState.ACTIVE -> if (call.state == CallState.RINGING) _currentCall.value = call.copy(id = callId, state = state)
            else -> finish(callId, state)
        }
    }

    /**
     * Runs on OkHttp's socket thread. A null or unknown message falls to the else branch, and a
     * CallUpdate whose state names no CallState is dropped.
     */
    private fun handle(ws: WebSocket, message: SignalingMessage?) {
        when (message) {
            is SignalingMessage.Welcome -> welcomed(ws)
            is SignalingMessage.Listeners -> _listeners.value = message.listeners
            is SignalingMessage.CallUpdate ->
                CallState.entries.find { it.name == message.state }?.let { callUpdate(message.callId, it) }
            is SignalingMessage.Avatar -> {
                // A missing avatar leaves any cached one in place, but the user id is still
                // announced so screens can refresh.
                message.avatar?.let { AvatarManager.cachePeerAvatar(message.userId, it) }
                _avatarEvents.tryEmit(message.userId)
            }
            is SignalingMessage.Update -> _updateEvents.tryEmit(UpdateEvent.Available(message.info))
            is SignalingMessage.Grant -> {
                // Without grantContext the seconds are not stored, but Credited is still emitted.
                grantContext?.let { CallHistory.credit(it, message.seconds) }
                _grantEvents.tryEmit(GrantEvent.Credited(message.seconds))
            }
            is SignalingMessage.Error -> synchronized(this) {
                // A refused call is over; it stays current so that its screen still shows the message.
                val call = _currentCall.value
                // Only a call-related error ends a call, and only a ringing one. This sets ENDED
                // directly, with no Finished event; screens learn of it from the ServerError
                // emitted next.
                if (message.call && call?.state == CallState.RINGING) _currentCall.value = call.copy(state = CallState.ENDED)
                emitCallEvent(CallEvent.ServerError(message.message))
            }
            else -> Unit
        }
    }

    private inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // The socket counts as Online only after the server answers this Hello with Welcome.
            webSocket.send(SignalingMessage.Hello(authToken.orEmpty(), role.name, name, appVersion).toJson())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Under the lock: open() may not have stored this socket yet when the first frame comes.
            if (synchronized(this@CallSession) { webSocket === socket }) handle(webSocket, SignalingMessage.parse(text))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close so the closing handshake completes, then treats it as a
            // drop. Code 4401 stops the retries.
            webSocket.close(1000, null)
            dropped(webSocket, code == CLOSE_REFUSED)
        }

        /**
         * A failure never counts as a refusal, so it leads to a retry while wanted is true.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = dropped(webSocket, false)
    }

    companion object {
        /** The server's close code for a socket whose token it does not accept. */
        const val CLOSE_REFUSED = 4401
        private const val RECONNECT_DELAY_MS = 1_000L
    }
}
