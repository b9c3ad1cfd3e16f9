package com.priverel.slushatelonline.core.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.priverel.client.R
import com.priverel.slushatelonline.protocol.SignalingMessage

/** A notification for an offered update, once per offered version. */
object UpdateNotifier {

    private const val CHANNEL_ID = "updates"
    private const val NOTIFICATION_ID = 2
    private const val KEY_NOTIFIED_VERSION = "notified_version"

    fun maybeNotify(context: Context, info: SignalingMessage.UpdateInfo) {
        val prefs = context.getSharedPreferences("updates", Context.MODE_PRIVATE)
        if (prefs.getInt(KEY_NOTIFIED_VERSION, 0) >= info.versionCode) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(context.getString(R.string.update_available, info.versionName))
            .setContentText(info.notes)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        prefs.edit().putInt(KEY_NOTIFIED_VERSION, info.versionCode).apply()
    }
}
