/*
 * Stand-in for the signaling and sign-in server, which is not part of this project. It is a
 * small working server written from what the app calls: e-mail codes (printed to its log in
 * place of mail, and kept in [StandInServer.mailbox]), tokens, accounts, the listeners who are
 * online, call routing with a ring timeout, reviews and ratings, avatars, minute grants, an
 * offered update with a file to download, and account deletion. Everything is kept in memory.
 * HTTP and the WebSocket share one port on 127.0.0.1.
 */
package standin.server

import com.priverel.slushatelonline.protocol.SignalingMessage
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingCall
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class StandInServer(private val ringTimeoutMs: Long = 30_000) {

    private class Account(val id: String, val email: String, val name: String)

    private class Connection(val account: Account, val role: String, val profile: SignalingMessage.ListenerInfo?) {
        val out = Channel<String>(Channel.UNLIMITED)
        fun send(message: SignalingMessage) = out.trySend(message.toJson())
    }

    private class CallRoute(val id: String, val caller: Connection, val callee: Connection) {
        var state = "RINGING"
        var answeredAt = 0L
    }

    private class Review(val rating: Int, val comment: String)

    /** The last code "mailed" to each e-mail. */
    val mailbox = ConcurrentHashMap<String, String>()

    /** The update offered to apps older than it; null offers none. */
    @Volatile var offeredUpdate: SignalingMessage.UpdateInfo? =
        SignalingMessage.UpdateInfo(2, "1.1", "Быстрее соединяет звонки", "/update/app.apk")

    /** The file behind the offered update's url. */
    val updatePackage = ByteArray(200_000) { (it % 251).toByte() }

    private val lock = Any()
    private val random = SecureRandom()
    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val connections = ArrayList<Connection>()
    private val calls = HashMap<String, CallRoute>()
    /** Ended calls that their caller may still review, by call id. */
    private val reviewable = HashMap<String, CallRoute>()
    private val reviews = HashMap<String, MutableList<Review>>()
    private val talkedMinutes = HashMap<String, Int>()
    /** Each listener's latest photo, by account id. */
    private val avatars = HashMap<String, String>()
    private val timer = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "ring-timeout").apply { isDaemon = true } }
    private var engine: EmbeddedServer<*, *>? = null

    /** Starts on [port] (0: a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val server = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            install(WebSockets)
            routing {
                post("/auth/request") { requestCode(call) }
                post("/auth/verify") { verifyCode(call) }
                get("/update/app.apk") {
                    call.respondBytes(updatePackage, ContentType("application", "vnd.android.package-archive"))
                }
                webSocket("/ws") {
                    val hello = (incoming.receiveCatching().getOrNull() as? Frame.Text)
                        ?.let { SignalingMessage.parse(it.readText()) } as? SignalingMessage.Hello
                    val account = hello?.let { synchronized(lock) { tokens[it.token] } }
                    if (hello == null || account == null) {
                        close(CloseReason(4401, "unknown token"))
                        return@webSocket
                    }
                    val profile = hello.profile?.copy(id = account.id)?.takeIf { hello.role == "LISTENER" }
                    val connection = Connection(account, hello.role, profile)
                    val writer = launch { for (text in connection.out) send(Frame.Text(text)) }
                    join(connection)
                    try {
                        for (frame in incoming) {
                            val message = (frame as? Frame.Text)?.let { SignalingMessage.parse(it.readText()) } ?: continue
                            if (message is SignalingMessage.DeleteAccount) {
                                deleteAccount(connection)
                                break
                            }
                            synchronized(lock) { onMessage(connection, message) }
                        }
                    } finally {
                        leave(connection)
                        writer.cancel()
                    }
                }
            }
        }
        server.start(wait = false)
        engine = server
        return runBlocking { server.engine.resolvedConnectors().first().port }
    }

    /** Stops like a server that goes away: open sockets drop with no last word on their calls. */
    fun stop() {
        synchronized(lock) {
            connections.clear()
            calls.clear()
        }
        engine?.stop(0, 500)
        engine = null
    }

    /** Grants [seconds] of talk to the account of [email], on each of its open sockets. */
    fun grant(email: String, seconds: Long) = synchronized(lock) {
        connections.filter { it.account.email == email }.forEach { it.send(SignalingMessage.Grant(seconds)) }
    }

    fun hasAccount(email: String): Boolean = synchronized(lock) { email in accounts }

    private suspend fun requestCode(call: RoutingCall) {
        val email = JSONObject(call.receiveText()).optString("email").trim().lowercase()
        if (!EMAIL.matches(email)) return call.fail(HttpStatusCode.BadRequest, "Некорректный e-mail")
        val code = (100_000 + random.nextInt(900_000)).toString()
        mailbox[email] = code
        println("[stand-in server] sign-in code for $email: $code")
        call.respondText("{}", ContentType.Application.Json)
    }

    private suspend fun verifyCode(call: RoutingCall) {
        val body = JSONObject(call.receiveText())
        val email = body.optString("email").trim().lowercase()
        if (mailbox[email] == null || mailbox[email] != body.optString("code").trim()) {
            return call.fail(HttpStatusCode.Unauthorized, "Неверный код")
        }
        mailbox.remove(email)
        val token = UUID.randomUUID().toString()
        val account = synchronized(lock) {
            accounts.getOrPut(email) { Account(UUID.randomUUID().toString(), email, email.substringBefore('@')) }
                .also { tokens[token] = it }
        }
        val answer = JSONObject().put("token", token).put("userId", account.id).put("name", account.name)
        call.respondText(answer.toString(), ContentType.Application.Json)
    }

    private suspend fun RoutingCall.fail(status: HttpStatusCode, message: String) =
        respondText(JSONObject().put("error", message).toString(), ContentType.Application.Json, status)

    private fun join(connection: Connection) = synchronized(lock) {
        connections += connection
        connection.profile?.avatar?.let { avatars[connection.account.id] = it }
        connection.send(SignalingMessage.Welcome(connection.account.id))
        if (connection.profile != null) broadcastListeners() else connection.send(SignalingMessage.Listeners(onlineListeners()))
    }

    private fun leave(connection: Connection) = synchronized(lock) {
        if (!connections.remove(connection)) return@synchronized
        calls.values.filter { it.caller === connection || it.callee === connection }
            .forEach { end(it, if (it.state == "ACTIVE") "ENDED" else "MISSED") }
        if (connection.profile != null) broadcastListeners()
    }

    private fun deleteAccount(connection: Connection) = synchronized(lock) {
        val account = connection.account
        accounts.remove(account.email)
        tokens.values.removeAll { it === account }
        reviews.remove(account.id)
        talkedMinutes.remove(account.id)
        avatars.remove(account.id)
        println("[stand-in server] deleted the account of ${account.email}")
    }

    private fun onMessage(from: Connection, message: SignalingMessage) {
        when (message) {
            is SignalingMessage.Invite -> invite(from, message.listenerId, message.callerName)
            is SignalingMessage.Accept -> calls[message.callId]?.takeIf { it.callee === from && it.state == "RINGING" }?.let {
                it.state = "ACTIVE"
                it.answeredAt = System.currentTimeMillis()
                listOf(it.caller, it.callee).forEach { c -> c.send(SignalingMessage.CallUpdate(it.id, "ACTIVE")) }
            }
            is SignalingMessage.Decline -> calls[message.callId]?.takeIf { it.callee === from && it.state == "RINGING" }
                ?.let { end(it, "DECLINED") }
            is SignalingMessage.HangUp -> {
                val route = message.callId?.let { calls[it] } ?: calls.values.find { it.caller === from }
                if (route != null && (route.caller === from || route.callee === from)) {
                    end(route, if (route.state == "ACTIVE") "ENDED" else "MISSED")
                }
            }
            is SignalingMessage.Review -> {
                val route = reviewable[message.callId]
                if (route == null || route.caller.account !== from.account || message.rating !in 1..5) {
                    from.send(SignalingMessage.Error("Отзыв не принят"))
                } else {
                    reviewable.remove(message.callId)
                    reviews.getOrPut(route.callee.account.id) { mutableListOf() } += Review(message.rating, message.comment)
                    broadcastListeners()
                }
            }
            is SignalingMessage.AvatarRequest -> from.send(SignalingMessage.Avatar(message.userId, avatars[message.userId]))
            // A listener's new photo; apps ask for it when they need it.
            is SignalingMessage.Avatar -> if (from.profile != null && message.avatar != null) avatars[from.account.id] = message.avatar
            is SignalingMessage.CheckUpdate -> offeredUpdate?.takeIf { it.versionCode > message.versionCode }
                ?.let { from.send(SignalingMessage.Update(it)) }
            else -> Unit
        }
    }

    private fun invite(caller: Connection, listenerId: String, callerName: String) {
        val callee = connections.find { it.profile != null && it.account.id == listenerId }
        if (callee == null) {
            caller.send(SignalingMessage.Error("Слушатель сейчас не в сети", call = true))
            return
        }
        if (calls.values.any { it.callee === callee || it.caller === caller }) {
            caller.send(SignalingMessage.Error("Слушатель сейчас занят", call = true))
            return
        }
        val route = CallRoute(UUID.randomUUID().toString(), caller, callee)
        calls[route.id] = route
        caller.send(SignalingMessage.CallUpdate(route.id, "RINGING"))
        callee.send(SignalingMessage.Incoming(route.id, caller.account.id, callerName))
        timer.schedule({
            synchronized(lock) { if (calls[route.id] === route && route.state == "RINGING") end(route, "MISSED") }
        }, ringTimeoutMs, TimeUnit.MILLISECONDS)
    }

    private fun end(route: CallRoute, state: String) {
        calls.remove(route.id)
        if (state == "ENDED") {
            val seconds = (System.currentTimeMillis() - route.answeredAt) / 1000
            talkedMinutes.merge(route.callee.account.id, (seconds / 60 + 1).toInt(), Int::plus)
            reviewable[route.id] = route
        }
        listOf(route.caller, route.callee).forEach { it.send(SignalingMessage.CallUpdate(route.id, state)) }
        if (state == "ENDED") broadcastListeners()
    }

    private fun onlineListeners(): List<SignalingMessage.ListenerInfo> = connections.mapNotNull { c ->
        val given = reviews[c.account.id].orEmpty()
        c.profile?.copy(
            ratingAvg = if (given.isEmpty()) 0.0 else given.map { it.rating }.average(),
            reviewsCount = given.size,
            totalMinutes = talkedMinutes[c.account.id] ?: 0
        )
    }

    private fun broadcastListeners() {
        val message = SignalingMessage.Listeners(onlineListeners())
        connections.filter { it.profile == null }.forEach { it.send(message) }
    }

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        /** Runs the server alone on the port given (8080 by default) with one listener online. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer()
            val port = server.start(args.firstOrNull()?.toInt() ?: 8080)
            ListenerStandIn(server, "http://127.0.0.1:$port", "anna@example.org", "Анна", 34,
                "Выслушаю без оценок и советов").connect()
            println("[stand-in server] listening on 127.0.0.1:$port")
            Thread.currentThread().join()
        }
    }
}
