/*
 * Reads and writes the profile's display name and about text. Both are trimmed when saved and read
 * back as empty strings when never set.
 */
package com.priverel.slushatelonline.core.data

import android.content.Context

/** The client's own name and "about" text, kept in SharedPreferences. */
object ProfileManager {

    private const val KEY_NAME = "display_name"
    private const val KEY_ABOUT = "about"

    private fun prefs(context: Context) = context.getSharedPreferences("profile", Context.MODE_PRIVATE)

    /**
     * The empty default makes getString return non-null for an unset key.
     */
    fun displayName(context: Context): String = prefs(context).getString(KEY_NAME, "")!!

    fun about(context: Context): String = prefs(context).getString(KEY_ABOUT, "")!!

    fun saveName(context: Context, name: String) = prefs(context).edit().putString(KEY_NAME, name.trim()).apply()

    fun saveAbout(context: Context, about: String) = prefs(context).edit().putString(KEY_ABOUT, about.trim()).apply()
}
