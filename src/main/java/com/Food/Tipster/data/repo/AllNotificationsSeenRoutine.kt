/*
 * Reads every record under the current user's node in notificationSeen in a single read and emits
 * them to the producer as one Success list. Any child that fails to deserialize is logged and
 * skipped. A cancelled read closes the producer without sending any state.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.NotificationSeenModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

class AllNotificationsSeenRoutine(
    private val repo: RepoImpl,
    private val producer: ProducerScope<ResultState<List<NotificationSeenModel>>>
) {
    operator fun invoke() {
        val notifRef = repo.database.getReference("notificationSeen")
        // currentUser!! throws a NullPointerException before any listener is added if no user is
        // set.
        notifRef.child(repo.currentUser!!).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val newList = mutableListOf<NotificationSeenModel>()
                for (child in snapshot.children) {
                    try {
                        val item = child.getValue(NotificationSeenModel::class.java)
                        if (item != null) {
                            newList.add(item)
                        }
                    } catch (e: Exception) {
                        Log.e("Tipster TAGNoti", "Error parsing notification: ${e.message}")
                    }
                }
                Log.d("Tipster TAGNoti", "onDataChange: ${newList} ")
                // Unlike AllNotificationsRoutine, this query has no ordering or limit, so the list
                // holds all seen records in the database's key order.
                producer.trySend(ResultState.Success(newList))
            }

            override fun onCancelled(error: DatabaseError) {
                Log.d("Tipster TAGNoti", "getAllNotifications: ${error.message} ")
                producer.close()
            }
        })
    }

}
