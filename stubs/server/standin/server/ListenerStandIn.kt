/*
 * Stand-in for the listener app, the companion program on the other end of a call, which is
 * not part of this project. It signs in like the app does (taking its code from the stand-in
 * server's mailbox), connects as LISTENER with a profile, and then accepts, declines or
 * ignores the incoming call when told to; it can hang up and change its photo.
 */
package standin.server

import com.priverel.slushatelonline.protocol.SignalingMessage
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class ListenerStandIn(
    private val server: StandInServer,
    private val serverUrl: String,
    val email: String,
    val name: String,
    private val age: Int,
    private val about: String,
    private val avatar: String? = null
) {
    /** The call being offered or talked in, if any. */
    @Volatile var callId: String? = null
        private set

    /** What the server said of calls, in order: "Incoming" and the states of CallUpdate. */
    val heard: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private val http = OkHttpClient()
    private var socket: WebSocket? = null

    /** Signs in and goes online; returns once the server has welcomed it. */
    fun connect(): ListenerStandIn {
        post("/auth/request", JSONObject().put("email", email))
        val account = post("/auth/verify", JSONObject().put("email", email).put("code", server.mailbox[email]))
        val welcomed = CountDownLatch(1)
        val profile = SignalingMessage.ListenerInfo("", name, age, about, 0.0, 0, 0, avatar)
        val url = serverUrl.replaceFirst("http", "ws") + "/ws"
        socket = http.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send(SignalingMessage.Hello(account.getString("token"), "LISTENER", name, 0, profile).toJson())
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                when (val message = SignalingMessage.parse(text)) {
                    is SignalingMessage.Welcome -> welcomed.countDown()
                    is SignalingMessage.Incoming -> {
                        heard += "Incoming"
                        callId = message.callId
                    }
                    is SignalingMessage.CallUpdate -> {
                        heard += message.state
                        if (message.state != "ACTIVE") callId = null
                    }
                    else -> Unit
                }
            }
        })
        check(welcomed.await(10, TimeUnit.SECONDS)) { "the server did not welcome $email" }
        return this
    }

    /** Sends a new photo (base64) to the server. */
    fun changeAvatar(avatar: String) {
        socket?.send(SignalingMessage.Avatar("", avatar).toJson())
    }

    fun accept() {
        socket?.send(SignalingMessage.Accept(callId!!).toJson())
    }

    fun decline() {
        socket?.send(SignalingMessage.Decline(callId!!).toJson())
    }

    /** Ends the call that is offered or active. */
    fun hangUp() {
        socket?.send(SignalingMessage.HangUp(callId).toJson())
    }

    /** Goes offline. */
    fun close() {
        socket?.close(1000, null)
        socket = null
    }

    private fun post(path: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url(serverUrl + path)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "$path: HTTP ${response.code}" }
            return JSONObject(response.body!!.string())
        }
    }
}
