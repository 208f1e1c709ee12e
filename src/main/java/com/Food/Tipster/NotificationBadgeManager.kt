/*
 * Shows a count on the app's launcher icon in two independent ways and also keeps a separate
 * in-memory count. updateAppIconBadge first asks ShortcutBadger to set or clear the count. It then
 * posts or cancels a low-importance ongoing notification whose number launchers can show as a
 * badge. Each of the two ways catches its own errors, so a failure in one does not stop the other.
 * updateBadgeCount only records a value in badgeCount and uses neither way.
 */
package com.Food.Tipster

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import me.leolin.shortcutbadger.ShortcutBadger

object NotificationBadgeManager {
    /**
     * Held only in memory, so it starts at 0 in each process. Other code can read it but can
     * change it only through updateBadgeCount.
     */
    var badgeCount = 0
        private set

    fun updateBadgeCount(count: Int) {
        badgeCount = count
        // Update in-app badge counter
        Log.d("NOTIFICATION_BADGE", "🔄 In-app badge count updated: $count")
    }

    fun updateAppIconBadge(context: Context, count: Int) {
        try {
            Log.d("APP_ICON_BADGE", "🎯 Attempting to update app icon badge: $count")

            // Method 1: Try ShortcutBadger
            updateBadgeWithShortcutBadger(context, count)

            // Method 2: Fallback - Show/hide notification badge
            updateBadgeWithNotification(context, count)

        } catch (e: Exception) {
            Log.e("APP_ICON_BADGE", "❌ App icon badge failed: ${e.message}")
        }
    }

    private fun updateBadgeWithShortcutBadger(context: Context, count: Int) {
        try {
            // A count of 0 or below clears the badge: 3 applies 3, while 0 or -1 removes it.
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
            // setShowBadge(true) lets the launcher draw a badge from this channel's notifications,
            // and IMPORTANCE_LOW keeps them from making a sound.
            notificationManager.createNotificationChannel(channel)

            // The badge notification always uses id 999, so each positive count replaces the
            // previous notification. A count of 5 shows "5 notifications" with number 5, and a
            // count of 0 or below cancels that id.
            if (count > 0) {
                // Create ongoing notification with badge
                val notification = NotificationCompat.Builder(context, "badge_channel")
                    .setContentTitle("Food Tipster")
                    .setContentText("$count notifications")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setNumber(count) // This shows the number on your app icon
                    .setAutoCancel(false)
                    .setOngoing(true) // Keeps it visible but won't dismiss
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .build()

                notificationManager.notify(999, notification)
                Log.d("APP_ICON_BADGE", "📱 Notification badge set: $count")
            } else {
                // Remove the badge notification
                notificationManager.cancel(999)
                Log.d("APP_ICON_BADGE", "📱 Notification badge cleared")
            }
        } catch (e: Exception) {
            Log.e("APP_ICON_BADGE", "❌ Notification badge failed: ${e.message}")
        }
    }
}
