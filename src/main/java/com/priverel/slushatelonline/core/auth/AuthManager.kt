package com.priverel.slushatelonline.core.auth

import android.content.Context
import android.content.SharedPreferences
import com.priverel.slushatelonline.core.model.User
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Sign-in by a code that the server mails to the e-mail, and the signed-in account. Kept in
 * SharedPreferences; [init] runs once per process, from the app's Application.
 */
object AuthManager {

    /** Where the server is unless the setting says otherwise. */
    const val DEFAULT_SERVER_URL = "http://localhost:8080"

    /** A refusal of the server, with its message, or null when the server could not be reached. */
    class AuthError(message: String?) : Exception(message)

    internal val http = OkHttpClient()

    private const val KEY_SERVER_URL = "server_url"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_EMAIL = "email"
    private const val KEY_NAME = "name"
    private val JSON = "application/json; charset=utf-8".toMediaType()

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("auth", Context.MODE_PRIVATE)
    }

    /** The server's base address, a setting of the app. */
    var serverUrl: String
        get() = prefs.getString(KEY_SERVER_URL, null) ?: DEFAULT_SERVER_URL
        set(value) = prefs.edit().putString(KEY_SERVER_URL, value).apply()

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun getEmail(): String? = prefs.getString(KEY_EMAIL, null)

    fun getCurrentUser(): User? {
        if (getToken() == null) return null
        return User(prefs.getString(KEY_USER_ID, "")!!, getEmail().orEmpty(), prefs.getString(KEY_NAME, "")!!)
    }

    /** Asks the server to mail a sign-in code to [email]. */
    fun requestCode(email: String): Result<Unit> = post("/auth/request", JSONObject().put("email", email)).map { }

    /** Signs in with the mailed [code]; the account is kept until [logout]. */
    fun verifyCode(email: String, code: String): Result<User> =
        post("/auth/verify", JSONObject().put("email", email).put("code", code)).map { j ->
            prefs.edit()
                .putString(KEY_TOKEN, j.getString("token"))
                .putString(KEY_USER_ID, j.getString("userId"))
                .putString(KEY_NAME, j.getString("name"))
                .putString(KEY_EMAIL, email)
                .apply()
            getCurrentUser()!!
        }

    fun logout(context: Context) {
        if (!::prefs.isInitialized) init(context)
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_NAME).remove(KEY_EMAIL).apply()
    }

    private fun post(path: String, body: JSONObject): Result<JSONObject> = try {
        val request = Request.Builder().url(serverUrl.trimEnd('/') + path)
            .post(body.toString().toRequestBody(JSON)).build()
        http.newCall(request).execute().use { response ->
            val answer = JSONObject(response.body?.string().orEmpty().ifBlank { "{}" })
            if (response.isSuccessful) Result.success(answer)
            else Result.failure(AuthError(answer.optString("error").ifBlank { null }))
        }
    } catch (e: IOException) {
        Result.failure(AuthError(null))
    } catch (e: JSONException) {
        Result.failure(AuthError(null))
    }
}
