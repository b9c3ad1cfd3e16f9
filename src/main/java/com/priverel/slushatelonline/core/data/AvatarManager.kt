package com.priverel.slushatelonline.core.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.util.concurrent.ConcurrentHashMap

/** Avatars travel as base64 images; those of call peers are cached by user id. */
object AvatarManager {

    private val peerAvatars = ConcurrentHashMap<String, String>()

    /** The image, or null for no avatar or bytes that are no image. */
    fun decode(base64: String?): Bitmap? {
        if (base64.isNullOrBlank()) return null
        val raw = try {
            Base64.decode(base64, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return BitmapFactory.decodeByteArray(raw, 0, raw.size)
    }

    fun cachedPeerAvatar(userId: String): String? = peerAvatars[userId]

    fun cachePeerAvatar(userId: String, base64: String) {
        peerAvatars[userId] = base64
    }
}
