/*
 * Holds one notification record, mapped by Firebase Realtime Database through the no-arg
 * constructor that all-default parameters give. isRead is excluded from Firebase, so it exists
 * only in memory beside the stored string read. getFormattedDate relies on getPostedDateTimestamp
 * for parsing.
 */
package com.Food.Tipster.data.model

import com.google.firebase.database.Exclude
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class NotificationModel(
    var Followeruuid: String? = null,
    var NameFollower: String? = null,
    var notificationKey: String? = null,
    var NotificationName: String? = null,
    var restaurantTitle: String? = null,
    var urlRestaurant: String? = null,
    var postedDate: String? = null,
    var read: String? = null,
    var restaurantUID: String? = null,
    var uiduser: String? = null,
    @get:Exclude
    @set:Exclude
    var isRead: Boolean = false
) {
    // postedDate holds epoch millis as a numeric string; 0 when missing or unparsable
    fun getPostedDateTimestamp(): Long {
        return try {
            // Parsing via Double first accepts forms like "1.7E12" or "1700000000000.0",
            // truncating any fraction toward zero.
            postedDate?.toDouble()?.toLong() ?: 0
        } catch (e: Exception) {
            0L
        }
    }

    fun getFormattedDate(): String {
        val timestamp = getPostedDateTimestamp()
        // A genuine epoch-zero timestamp also lands here as invalid.
        if (timestamp == 0L) return "Invalid date"

        val date = Date(timestamp)
        // A new formatter per call avoids sharing non-thread-safe SimpleDateFormat; output uses
        // the device's default time zone.
        val sdf = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault())
        return sdf.format(date)
    }
}
