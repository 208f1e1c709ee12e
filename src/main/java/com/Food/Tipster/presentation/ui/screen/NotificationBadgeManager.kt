/*
 * Holds an in-app badge count in Compose state and pushes a count to the launcher icon two ways:
 * through ShortcutBadger and through a low-importance ongoing notification whose number can drive
 * the icon badge. The in-app count and the icon badge are set by separate calls, so callers must
 * make both to keep them matching. Each icon path catches its own exceptions, so a failure in one
 * still lets the other run.
 */
package com.Food.Tipster.presentation.ui.screen

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationCompat
import com.Food.Tipster.R
import me.leolin.shortcutbadger.ShortcutBadger

// App icon badge manager using ShortcutBadger and a notification badge
object NotificationBadgeManager {
    /**
     * Backed by mutableStateOf, so a composable that reads the count through getBadgeCount during
     * composition recomposes when updateBadgeCount changes it.
     */
    private val badgeCountState: MutableState<Int> = mutableStateOf(0)

    fun getBadgeCount(): Int = badgeCountState.value

    fun updateBadgeCount(count: Int) {
        badgeCountState.value = count
        Log.d("NOTIFICATION_BADGE", "🔄 In-app badge count updated: $count")
    }

    /**
     * Runs ShortcutBadger first and then the notification path, passing the same count to each. A
     * count of zero or below clears both badges instead of showing one.
     */
    fun updateAppIconBadge(context: Context, count: Int) {
        try {
            Log.d("APP_ICON_BADGE", "🎯 Attempting to update app icon badge: $count")

            // Method 1: ShortcutBadger
            updateBadgeWithShortcutBadger(context, count)

            // Method 2: Notification badge
            updateBadgeWithNotification(context, count)

        } catch (e: Exception) {
            Log.e("APP_ICON_BADGE", "❌ App icon badge failed: ${e.message}")
        }
    }

    private fun updateBadgeWithShortcutBadger(context: Context, count: Int) {
        try {
            // Zero or negative counts remove the badge rather than applying it, so ShortcutBadger
            // is never given a count below one.
            if (count > 0) {
                ShortcutBadger.applyCount(context, count)
                Log.d("APP_ICON_BADGE", "✅ ShortcutBadger applied: $count")
            } else {
                ShortcutBadger.removeCount(context)
                Log.d("APP_ICON_BADGE", "✅ ShortcutBadger removed")
            }
        } catch (e: Exception) {
            Log.e("APP_ICON_BADGE", "❌ ShortcutBadger failed: ${e.message}")
        }
    }

    private fun updateBadgeWithNotification(context: Context, count: Int) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create notification channel for badges
            val channel = NotificationChannel(
                "badge_channel",
                "App Badges",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Shows badge count on app icon"
                setShowBadge(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            notificationManager.createNotificationChannel(channel)

            // The notification is ongoing and not auto-cancelled, so it, and the badge number it
            // carries, stays until a later call with a count of zero or below cancels it.
            if (count > 0) {
                // Show notification badge
                val notification = NotificationCompat.Builder(context, "badge_channel")
                    .setContentTitle("Food Tipster")
                    .setContentText("$count notifications")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setNumber(count)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .build()

                // The fixed id 999 makes each update replace the same notification instead of
                // adding another, and the cancel in the else branch targets that same id.
                notificationManager.notify(999, notification)
                Log.d("APP_ICON_BADGE", "📱 Notification badge set: $count")
            } else {
                // Clear notification badge
                notificationManager.cancel(999)
                Log.d("APP_ICON_BADGE", "📱 Notification badge cleared")
            }
        } catch (e: Exception) {
            Log.e("APP_ICON_BADGE", "❌ Notification badge failed: ${e.message}")
        }
    }
}
