/*
 * Builds the list of unseen notifications by chaining two single reads: first the current user's
 * notificationSeen records, then the notifications under userId. Notifications whose key is among
 * the seen keys are dropped, and the rest are sorted newest first and cut to ten. The second read
 * starts only inside the first read's callback, so the seen keys are complete before filtering. A
 * cancelled read at either stage closes the producer without emitting.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.NotificationModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

class AllNotificationsUpdatedRoutine(
    private val repo: RepoImpl,
    private val userId: String,
    private val producer: ProducerScope<ResultState<List<NotificationModel>>>
) {
    operator fun invoke() {
        val notifRef = repo.database.getReference("notification")
        val notifSeenRef = repo.database.getReference("notificationSeen")

        // Step 1: Fetch seen notification keys
        notifSeenRef.child(repo.currentUser!!).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(seenSnapshot: DataSnapshot) {
                val seenKeys = mutableListOf<String>()
                for (child in seenSnapshot.children) {
                    // Seen records are read through their NotificationKey child rather than
                    // deserialized, and records without that child are ignored.
                    val seenKey = child.child("NotificationKey").getValue(String::class.java)
                    if (seenKey != null) {
                        seenKeys.add(seenKey)
                    }
                }

                // Step 2: Fetch all notifications and filter unseen ones
                notifRef.child(userId).addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        val newList = mutableListOf<NotificationModel>()
                        for (child in snapshot.children) {
                            try {
                                val item = child.getValue(NotificationModel::class.java)
                                // A notification with a null key is never in seenKeys, so it is
                                // kept.
                                if (item != null && item.notificationKey !in seenKeys) {
                                    newList.add(item)
                                }
                            } catch (e: Exception) {
                                Log.e("TAGNoti", "Error parsing notification: ${e.message}")
                            }
                        }

                        // Sort & take only latest 10
                        val finalList = newList
                            .sortedByDescending { it.postedDate?.toDoubleOrNull() }
                            .take(10)

                        // Sorting happens in memory because the query has no ordering or limit.
                        // postedDate is parsed as a Double, and a null or non-numeric date gives a
                        // null key, which sortedByDescending places last: dates 5, null, 9 become
                        // 9, 5, null.
                        producer.trySend(ResultState.Success(finalList))
                    }

                    override fun onCancelled(error: DatabaseError) {
                        Log.d("TAGNoti", "getAllNotifications: ${error.message}")
                        producer.close()
                    }
                })
            }

            override fun onCancelled(error: DatabaseError) {
                Log.d("Tipster TAGNoti", "Failed to fetch notificationSeen: ${error.message}")
                producer.close()
            }
        })
    }
}
