/*
 * Posts a low-importance, ongoing notification for as long as a call runs, and tapping it reopens
 * CallActivity. Callers use start and stop from the companion. Each onStartCommand creates the
 * channel on Android O and later, builds the notification and promotes the service with
 * startForeground.
 */
package com.priverel.client

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/** Keeps the app in the foreground, with an ongoing notification, while a call is active. */
class CallService : Service() {

    companion object {
        private const val CHANNEL_ID = "calls"
        private const val NOTIFICATION_ID = 1

        /**
         * startForegroundService obliges the service to call startForeground soon after.
         * onStartCommand does so on every start, so a repeated start only re-posts the same
         * notification under NOTIFICATION_ID.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, CallService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, CallService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification channels exist only from API 26, and creating one again under the same id
        // on a later start does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.call_channel_name), NotificationManager.IMPORTANCE_LOW))
        }
        // SINGLE_TOP keeps a tap from stacking a second CallActivity when one is already on top.
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        val openCall = PendingIntent.getActivity(this, 0,
            Intent(this, CallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_action_call)
            .setContentTitle(getString(R.string.call_active))
            .setContentIntent(openCall)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // If the process is killed, the system does not restart the service, so no call
        // notification reappears on its own.
        return START_NOT_STICKY
    }
}
