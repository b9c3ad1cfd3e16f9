package com.priverel.slushatelonline.protocol

import org.json.JSONArray
import org.json.JSONObject

/**
 * Messages between the app and the signaling server: one JSON object per WebSocket text frame,
 * named by its "type" field.
 */
sealed class SignalingMessage {

    /** A listener who is online, as the server lists it. [avatar] is a base64 image. */
    data class ListenerInfo(
        val id: String,
        val name: String,
        val age: Int,
        val about: String,
        val ratingAvg: Double,
        val reviewsCount: Int,
        val totalMinutes: Int,
        val avatar: String?
    )

    /** A newer app version that the server offers, downloadable from [url]. */
    data class UpdateInfo(val versionCode: Int, val versionName: String, val notes: String, val url: String)

    /** First frame on a socket. A listener also sends its [profile]. */
    data class Hello(
        val token: String,
        val role: String,
        val name: String,
        val appVersion: Int,
        val profile: ListenerInfo? = null
    ) : SignalingMessage()

    /** The server accepted the [Hello]. */
    data class Welcome(val userId: String) : SignalingMessage()

    /** Everyone who is online as a listener now; sent again on every change. */
    data class Listeners(val listeners: List<ListenerInfo>) : SignalingMessage()

    data class Invite(val listenerId: String, val callerName: String) : SignalingMessage()

    /** To the listener: a client is calling. */
    data class Incoming(val callId: String, val callerId: String, val callerName: String) : SignalingMessage()

    data class Accept(val callId: String) : SignalingMessage()

    data class Decline(val callId: String) : SignalingMessage()

    /** Ends the sender's call; [callId] is null while the server has not named it yet. */
    data class HangUp(val callId: String?) : SignalingMessage()

    /** The server's word on a call: RINGING (the call is named), ACTIVE, DECLINED, MISSED or ENDED. */
    data class CallUpdate(val callId: String, val state: String) : SignalingMessage()

    data class Review(val callId: String, val rating: Int, val comment: String) : SignalingMessage()

    data class AvatarRequest(val userId: String) : SignalingMessage()

    data class Avatar(val userId: String, val avatar: String?) : SignalingMessage()

    data class CheckUpdate(val role: String, val versionCode: Int) : SignalingMessage()

    data class Update(val info: UpdateInfo) : SignalingMessage()

    /** Minutes granted to the account, in seconds. */
    data class Grant(val seconds: Long) : SignalingMessage()

    data object DeleteAccount : SignalingMessage()

    /** A refusal; [call] tells that it ends the sender's call. */
    data class Error(val message: String, val call: Boolean = false) : SignalingMessage()

    fun toJson(): String {
        val j = JSONObject().put("type", javaClass.simpleName)
        when (this) {
            is Hello -> j.put("token", token).put("role", role).put("name", name).put("appVersion", appVersion)
                .put("profile", profile?.let(::listenerJson))
            is Welcome -> j.put("userId", userId)
            is Listeners -> j.put("listeners", JSONArray(listeners.map(::listenerJson)))
            is Invite -> j.put("listenerId", listenerId).put("callerName", callerName)
            is Incoming -> j.put("callId", callId).put("callerId", callerId).put("callerName", callerName)
            is Accept -> j.put("callId", callId)
            is Decline -> j.put("callId", callId)
            is HangUp -> j.put("callId", callId)
            is CallUpdate -> j.put("callId", callId).put("state", state)
            is Review -> j.put("callId", callId).put("rating", rating).put("comment", comment)
            is AvatarRequest -> j.put("userId", userId)
            is Avatar -> j.put("userId", userId).put("avatar", avatar)
            is CheckUpdate -> j.put("role", role).put("versionCode", versionCode)
            is Update -> j.put("versionCode", info.versionCode).put("versionName", info.versionName)
                .put("notes", info.notes).put("url", info.url)
            is Grant -> j.put("seconds", seconds)
            is DeleteAccount -> Unit
            is Error -> j.put("message", message).put("call", call)
        }
        return j.toString()
    }

    companion object {
        /** Reads one frame; null for a frame that is not a known message. */
        fun parse(text: String): SignalingMessage? = try {
            val j = JSONObject(text)
            when (j.getString("type")) {
                "Hello" -> Hello(j.getString("token"), j.getString("role"), j.getString("name"),
                    j.optInt("appVersion"), j.optJSONObject("profile")?.let(::listenerOf))
                "Welcome" -> Welcome(j.getString("userId"))
                "Listeners" -> j.getJSONArray("listeners").let { a ->
                    Listeners((0 until a.length()).map { listenerOf(a.getJSONObject(it)) })
                }
                "Invite" -> Invite(j.getString("listenerId"), j.getString("callerName"))
                "Incoming" -> Incoming(j.getString("callId"), j.getString("callerId"), j.getString("callerName"))
                "Accept" -> Accept(j.getString("callId"))
                "Decline" -> Decline(j.getString("callId"))
                "HangUp" -> HangUp(optString(j, "callId"))
                "CallUpdate" -> CallUpdate(j.getString("callId"), j.getString("state"))
                "Review" -> Review(j.getString("callId"), j.getInt("rating"), j.optString("comment"))
                "AvatarRequest" -> AvatarRequest(j.getString("userId"))
                "Avatar" -> Avatar(j.getString("userId"), optString(j, "avatar"))
                "CheckUpdate" -> CheckUpdate(j.getString("role"), j.getInt("versionCode"))
                "Update" -> Update(UpdateInfo(j.getInt("versionCode"), j.getString("versionName"),
                    j.optString("notes"), j.getString("url")))
                "Grant" -> Grant(j.getLong("seconds"))
                "DeleteAccount" -> DeleteAccount
                "Error" -> Error(j.getString("message"), j.optBoolean("call"))
                else -> null
            }
        } catch (e: org.json.JSONException) {
            null
        }

        private fun optString(j: JSONObject, key: String): String? = if (j.isNull(key)) null else j.getString(key)

        private fun listenerJson(l: ListenerInfo) = JSONObject().put("id", l.id).put("name", l.name).put("age", l.age)
            .put("about", l.about).put("ratingAvg", l.ratingAvg).put("reviewsCount", l.reviewsCount)
            .put("totalMinutes", l.totalMinutes).put("avatar", l.avatar)

        private fun listenerOf(j: JSONObject) = ListenerInfo(j.getString("id"), j.getString("name"), j.optInt("age"),
            j.optString("about"), j.optDouble("ratingAvg", 0.0), j.optInt("reviewsCount"), j.optInt("totalMinutes"),
            optString(j, "avatar"))
    }
}
