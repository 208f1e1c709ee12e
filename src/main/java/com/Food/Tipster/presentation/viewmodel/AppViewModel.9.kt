package com.Food.Tipster.presentation.viewmodel

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.model.NotificationModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.repo.RepoImpl
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AppViewModel @Inject constructor(
    private val repo: RepoImpl,
) : ViewModel() {

    // Restaurant IDs whose notifications have been seen
    private val _notificationSeenList = MutableStateFlow<List<String>>(emptyList())

    /**
     * Counts notifications whose restaurant is not in the seen list; it recomputes whenever either
     * flow changes. WhileSubscribed(5000L) keeps the upstream alive for 5 s after the last
     * collector leaves, so a quick screen change does not restart it, and 0 is shown until the
     * first value.
     */
    private val unseenNotificationsCount: StateFlow<Int> = getAllNotificationsState
        .combine(_notificationSeenList) { notificationsState, seenIds ->
            try {
                // A null data payload counts as no notifications, so the count is 0.
                val allNotifications = notificationsState.data ?: emptyList()

                // Debug logs for tracking
                Log.d("NOTIF_DEBUG", "=== UNREAD COUNT CALCULATION ===")
                Log.d("NOTIF_DEBUG", "📊 Total notifications: ${allNotifications.size}")
                Log.d("NOTIF_DEBUG", "📋 Seen restaurant IDs (${seenIds.size} total):")
                seenIds.forEach { id -> Log.d("NOTIF_DEBUG", "   - $id") }

                if (allNotifications.isNotEmpty()) {
                    Log.d("NOTIF_DEBUG", "📋 Notification restaurant IDs:")
                    allNotifications.forEachIndexed { index, notification ->
                        Log.d("NOTIF_DEBUG", "   ${index + 1}. ${notification.restaurantUID} (seen: ${seenIds.contains(notification.restaurantUID)})")
                    }
                }

                // Unseen means the notification's restaurant is not in the seen list
                val unseenNotifications = allNotifications.filter { notification ->
                    notification.restaurantUID != null && !seenIds.contains(notification.restaurantUID)
                }

                Log.d("NOTIF_DEBUG", "🔍 Final unseen count: ${unseenNotifications.size}")
                Log.d("NOTIF_DEBUG", "===============================")

                // Seen is tracked per restaurant, not per notification: three notifications from
                // one unseen restaurant count 3, and marking that restaurant seen clears all
                // three. Notifications with a null restaurantUID are never counted.
                unseenNotifications.size
            } catch (e: Exception) {
                Log.e("NOTIF_DEBUG", "❌ Exception in unseen count calculation: ${e.message}")
                // Any failure in the calculation shows 0 rather than ending the flow.
                0
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = 0
        )

    fun uploadImage(image: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            // The flow is collected only to run it; emitted values are discarded.
            repo.uploadImage(image).collectLatest { }
        }
    }

    fun addMyPinFeed(restaurantModel: RestaurantModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.addMyPinFeed(restaurantModel).collectLatest { }
        }
    }

    fun addSeenInList(restaurantId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.addSeenInList(restaurantId).collectLatest { }
        }
    }

    fun getSeenRestaurantIds() {
        viewModelScope.launch(Dispatchers.IO) {
            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser

            // With no signed-in user the seen list is cleared, so every notification with a
            // restaurant ID counts as unseen.
            if (currentUser == null) {
                _notificationSeenList.value = emptyList()
                return@launch
            }

            // Seen entries are stored per user under notificationSeen/<uid>
            val database = FirebaseDatabase.getInstance().getReference("notificationSeen")
                .child(currentUser.uid)

            try {
                // Reads the node once; later changes in the database are not picked up until this
                // is called again.
                database.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        val seenIds = mutableListOf<String>()

                        if (snapshot.exists()) {
                            for (childSnapshot in snapshot.children) {
                                val restaurantId = childSnapshot.key

                                if (restaurantId != null) {
                                    // Entries without a read child never count as seen.
                                    if (childSnapshot.hasChild("read")) {
                                        try {
                                            val readValue = childSnapshot.child("read").value

                                            // Accepts the string form written by the mark methods
                                            // ("true", any case, also "1" and "yes"), a Boolean,
                                            // or a number equal to 1. For example, "TRUE" gives
                                            // true, while "0", 2L and null give false.
                                            val isRead = when (readValue) {
                                                is String -> {
                                                    when (readValue.lowercase()) {
                                                        "true", "1", "yes" -> true
                                                        else -> false
                                                    }
                                                }
                                                is Boolean -> readValue
                                                is Long -> readValue == 1L
                                                is Int -> readValue == 1
                                                is Double -> readValue == 1.0
                                                else -> false
                                            }

                                            if (isRead) {
                                                seenIds.add(restaurantId)
                                            }
                                        } catch (e: Exception) {
                                            // Entries whose read flag cannot be parsed are skipped
                                        }
                                    }
                                }
                            }
                        }

                        // Replaces the whole list instead of merging it with IDs added locally in
                        // the meantime.
                        _notificationSeenList.value = seenIds
                    }

                    // A cancelled read also clears the list, so the count goes back to all unseen.
                    override fun onCancelled(error: DatabaseError) {
                        _notificationSeenList.value = emptyList()
                    }
                })
            } catch (e: Exception) {
                // This catch covers only setting up the reference and listener, not work inside
                // the callbacks.
                Log.e("NOTIFICATION_SEEN", "❌ Exception loading seen restaurant IDs: ${e.message}")
                _notificationSeenList.value = emptyList()
            }
        }
    }

    // Updates the local seen list at once, then writes the seen flag to Firebase
    fun markNotificationAsSeenImmediately(restaurantId: String) {
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser

        if (currentUser == null) {
            Log.e("NOTIFICATION_SEEN", "❌ User not logged in")
            return
        }

        // 1. Immediately update local state
        val currentSeenList = _notificationSeenList.value.toMutableList()
        // The contains check keeps the list free of duplicates.
        if (!currentSeenList.contains(restaurantId)) {
            currentSeenList.add(restaurantId)
            // Set before the write so the unseen count drops at once; if the write fails, only a
            // log line is written and the local entry stays.
            _notificationSeenList.value = currentSeenList
            Log.d("NOTIFICATION_SEEN", "➕ IMMEDIATELY added $restaurantId to local seen list")
        }

        // 2. Update Firebase in background
        val databaseRef = FirebaseDatabase.getInstance().getReference("notificationSeen")
            .child(currentUser.uid).child(restaurantId)

        // Stores read as the string "true", which getSeenRestaurantIds accepts.
        val updateData = mapOf(
            "read" to "true",
            "timestamp" to System.currentTimeMillis()
        )

        // updateChildren merges these fields into the node, leaving existing children such as
        // NotificationKey in place.
        databaseRef.updateChildren(updateData)
            .addOnSuccessListener {
                Log.d("NOTIFICATION_SEEN", "✅ Firebase updated for restaurant: $restaurantId")
            }
            .addOnFailureListener { e ->
                Log.e("NOTIFICATION_SEEN", "❌ Firebase update failed: ${e.message}")
            }
    }


    fun markNotificationAsRead(notification: NotificationModel) {
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser

        // Ensure user is logged in
        if (currentUser == null) {
            Log.e("Tipster TAGNoti", "❌ User not logged in, cannot mark notification as read")
            return
        }

        val userId = currentUser.uid
        // A notification without a restaurant ID returns without logging, since the seen entry is
        // keyed by it.
        val restaurantId = notification.restaurantUID ?: return

        val databaseRef = FirebaseDatabase.getInstance().getReference("notificationSeen")
            .child(userId)
            .child(restaurantId) // keyed by restaurant ID

        // Missing key or user ID is written as an empty string rather than left out. No timestamp
        // is written here.
        val updateData = mapOf(
            "NotificationKey" to (notification.notificationKey ?: ""),
            "uiduser" to (notification.uiduser ?: ""),
            "read" to "true"
        )

        // Unlike markNotificationAsSeenImmediately, the local list changes only after the write
        // succeeds, so the count stays the same on failure.
        databaseRef.updateChildren(updateData)
            .addOnSuccessListener {
                Log.d(
                    "Tipster TAGNoti",
                    "✅ Notification marked as seen for user $userId: ${notification.notificationKey}"
                )

                // Update local state
                val currentSeenList = _notificationSeenList.value.toMutableList()
                if (!currentSeenList.contains(restaurantId)) {
                    currentSeenList.add(restaurantId)
                    _notificationSeenList.value = currentSeenList
                    Log.d("NOTIFICATION_SEEN", "➕ Added $restaurantId to local seen list")
                }
            }
            .addOnFailureListener { e ->
                Log.e("Tipster TAGNoti", "❌ Error marking notification seen for user $userId", e)
            }
    }



    fun debugNotificationDetails() {
        viewModelScope.launch {
            Log.d("NOTIF_DETAILS", "=== NOTIFICATION DETAILS DEBUG ===")

            val allNotifications = getAllNotificationsState.value.data ?: emptyList()
            val seenIds = notificationSeenList.value

            Log.d("NOTIF_DETAILS", "📊 SUMMARY:")
            Log.d("NOTIF_DETAILS", "   - Total notifications: ${allNotifications.size}")
            Log.d("NOTIF_DETAILS", "   - Seen restaurant IDs: ${seenIds.size}")
            Log.d("NOTIF_DETAILS", "   - Seen list: $seenIds")

            Log.d("NOTIF_DETAILS", "📋 NOTIFICATION LIST:")
            allNotifications.forEachIndexed { index, notification ->
                val restaurantId = notification.restaurantUID ?: "NO_RESTAURANT_ID"
                val isSeen = seenIds.contains(restaurantId)

                Log.d("NOTIF_DETAILS", "   ${index + 1}. Notification Key: ${notification.notificationKey}")
                Log.d("NOTIF_DETAILS", "      Restaurant UID: $restaurantId")
                Log.d("NOTIF_DETAILS", "      Seen: $isSeen")
            }

            // Calculate unseen manually
            val unseenNotifications = allNotifications.filter { notification ->
                notification.restaurantUID?.let { !seenIds.contains(it) } ?: false
            }

            Log.d("NOTIF_DETAILS", "🔍 UNSEEN CALCULATION:")
            Log.d("NOTIF_DETAILS", "   - Unseen count: ${unseenNotifications.size}")

            if (unseenNotifications.isNotEmpty()) {
                Log.d("NOTIF_DETAILS", "   - Unseen notifications:")
                unseenNotifications.forEachIndexed { index, notification ->
                    Log.d("NOTIF_DETAILS", "      ${index + 1}. Restaurant: ${notification.restaurantUID}")
                }
            } else {
                // This branch also runs when there are no notifications at all.
                Log.d("NOTIF_DETAILS", "   - ❌ ALL notifications are marked as seen!")
            }

            Log.d("NOTIF_DETAILS", "=== END DEBUG ===")
        }
    }

    fun getUnseenNotificationsCount(): StateFlow<Int> = unseenNotificationsCount

    fun getSeenList() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only runs the repo flow; it does not set the local seen list, which
            // getSeenRestaurantIds fills.
            repo.getSeenList().collectLatest { }
        }
    }

}
