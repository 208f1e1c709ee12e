/*
 * Receives Firebase Cloud Messaging callbacks, turns incoming messages into high-priority system
 * notifications and counts them for an app badge. onMessageReceived sends a notification payload,
 * and then a data payload that has a title or message, through sendNotification. sendNotification
 * builds a tap intent carrying the message data, creates the "fcm_default_channel" channel, posts
 * the notification and increases the stored badge count. If that step or the callback fails, a
 * fixed emergency notification is shown instead. New tokens are written to private
 * SharedPreferences.
 */
package com.Food.Tipster

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.Food.Tipster.presentation.ui.screen.NotificationBadgeManager

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = "FCM_Service"

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "🔥 New FCM token received")
        sendRegistrationToServer(token)
    }

    /**
     * Any exception while handling either payload is logged and answered with the generic
     * emergency notification, so the callback does not propagate it.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "📬 Message received from: ${remoteMessage.from}")

        try {
            // Handle notification payload first
            if (remoteMessage.notification != null) {
                val notification = remoteMessage.notification!!
                Log.d(TAG, "📢 Notification received - Title: ${notification.title}, Body: ${notification.body}")

                // The data map is passed along so that tapping a notification-payload message
                // still delivers its data keys as intent extras.
                sendNotification(notification.title, notification.body, remoteMessage.data)
            }

            // Handle data payload
            if (remoteMessage.data.isNotEmpty()) {
                Log.d(TAG, "📊 Data payload: ${remoteMessage.data}")
                handleDataMessage(remoteMessage.data)
            }

        } catch (e: Exception) {
            Log.e(TAG, "❌ CRITICAL ERROR in onMessageReceived: ${e.message}", e)
            // Don't crash - just send a generic notification
            sendEmergencyNotification()
        }
    }

    /**
     * Shows fixed text on its own "emergency_channel". The constant id 999 means a newer emergency
     * notification replaces the previous one instead of adding another. If this also fails, the
     * error is only logged.
     */
    private fun sendEmergencyNotification() {
        // Emergency fallback - never crash
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create channel
            val channel = NotificationChannel(
                "emergency_channel",
                "Emergency Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)

            val notification = NotificationCompat.Builder(this, "emergency_channel")
                .setContentTitle("New Update")
                .setContentText("You have a new notification")
                .setSmallIcon(android.R.drawable.ic_dialog_info) // Guaranteed to exist
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()

            notificationManager.notify(999, notification)
            Log.d(TAG, "✅ Emergency notification sent")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Even emergency notification failed: ${e.message}")
        }
    }

    /**
     * Stores the latest token under "fcm_token" in "fcm_prefs". apply() writes asynchronously, and
     * each new token overwrites the last one.
     */
    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "🚀 Sending token to server")
        // Save token to SharedPreferences
        val sharedPref = getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE)
        sharedPref.edit().putString("fcm_token", token).apply()
    }

    /**
     * type, restaurantId and deepLink are only logged here. Whether a notification appears depends
     * only on a "title" or "message" key, and the whole map becomes intent extras.
     */
    private fun handleDataMessage(data: Map<String, String>) {
        val type = data["type"]
        val restaurantId = data["restaurantId"]
        val deepLink = data["deepLink"]

        Log.d(TAG, "🔄 Handling data message - Type: $type, Restaurant: $restaurantId, DeepLink: $deepLink")

        // Show notification only if we have title/message
        if (data["title"] != null || data["message"] != null) {
            sendNotification(data["title"], data["message"], data)
        }
    }

    private fun sendNotification(
        title: String?,
        messageBody: String?,
        data: Map<String, String> = emptyMap()
    ) {
        try {
            Log.d(TAG, "🔄 Starting sendNotification with title: $title")

            // Uses this package's launcher intent and copies every data entry as a string extra,
            // so a "restaurantId" key arrives under that same name. CLEAR_TOP with NEW_TASK clears
            // any activities above an existing instance of the target.
            val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Add notification data
                data.forEach { (key, value) ->
                    putExtra(key, value)
                }
                putExtra("from_notification", true)
                putExtra("notification_title", title)
                putExtra("notification_body", messageBody)
            } ?: Intent().apply {
                // Fallback intent
                setPackage(packageName)
                // Used only when the package has no launch intent; it carries just the
                // from_notification flag.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("from_notification", true)
            }

            // The request code is the current time in milliseconds truncated to Int, which keeps
            // its low 32 bits and may be negative. PendingIntents that differ only in extras are
            // matched by request code, so distinct codes keep a new tap intent from reusing an
            // older one's data. ONE_SHOT lets it fire only once.
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // SAFE ICON SELECTION
            val iconResource = try {
                R.drawable.ic_notification
            } catch (e: Exception) {
                android.R.drawable.ic_dialog_info
            }

            val notificationBuilder = NotificationCompat.Builder(this, "fcm_default_channel")
                .setSmallIcon(iconResource)
                .setContentTitle(title ?: getString(R.string.app_name))
                .setContentText(messageBody ?: "New notification")
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create channel
            val channel = NotificationChannel(
                "fcm_default_channel",
                "Food Tipster Notifications",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Channel for Food Tipster notifications"
                enableLights(true)
                lightColor = Color.GREEN
                enableVibration(true)
                vibrationPattern = longArrayOf(0, 500, 250, 500) // Strong vibration
            }
            // Creating an existing channel again keeps the importance, lights and vibration it was
            // first given; only its name and description can change.
            notificationManager.createNotificationChannel(channel)

            // Generate unique ID
            val notificationId = System.currentTimeMillis().toInt()
            // A time-based id keeps each notification separate instead of replacing the last one.
            // Two notifications posted in the same millisecond share an id, and the later one
            // replaces the earlier.
            notificationManager.notify(notificationId, notificationBuilder.build())

            Log.d(TAG, "✅ Notification displayed - ID: $notificationId")


            // Increment badge whenever we show a notification
            incrementNotificationBadge()


        } catch (e: Exception) {
            Log.e(TAG, "❌ Error showing notification: ${e.message}")
            sendEmergencyNotification()
        }
    }

    /**
     * Reads, increments and writes "badge_count" in "notification_prefs": a stored 2 becomes 3.
     * That 3 is passed to updateAppIconBadge of the NotificationBadgeManager imported from the
     * screen package. Errors are logged, not rethrown.
     */
    private fun incrementNotificationBadge() {
        try {
            val prefs = getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)
            val currentCount = prefs.getInt("badge_count", 0)
            val newCount = currentCount + 1

            prefs.edit().putInt("badge_count", newCount).apply()

            Log.d(TAG, "🔢 Badge count updated: $currentCount → $newCount")

            // Also update via NotificationBadgeManager
            NotificationBadgeManager.updateAppIconBadge(this, newCount)

        } catch (e: Exception) {
            Log.e(TAG, "❌ Error incrementing badge: ${e.message}")
        }
    }
}
