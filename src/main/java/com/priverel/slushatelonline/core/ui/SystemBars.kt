/*
 * Lets an activity draw edge to edge while keeping its content clear of the status and navigation
 * bars.
 */
package com.priverel.slushatelonline.core.ui

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

object SystemBars {

    /** Draws [activity] behind the system bars and pads [root] by their insets. */
    fun apply(activity: Activity, root: View) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        // The layout's own padding is captured once, so each insets pass adds to it rather than to
        // the previous pass's padding.
        val left = root.paddingLeft
        val top = root.paddingTop
        val right = root.paddingRight
        val bottom = root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom)
            insets
        }
        // Asks for an insets pass now, in case the view is already attached.
        ViewCompat.requestApplyInsets(root)
    }
}
