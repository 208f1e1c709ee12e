/*
 * Fetches the ten latest notifications under one user's node in a single read and emits them to a
 * coroutine producer as one Success list. Entries that fail to deserialize are logged and skipped.
 * If the read is cancelled, the producer is closed instead.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.NotificationModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

class AllNotificationsRoutine(
    private val repo: RepoImpl,
    private val userId: String,
    private val producer: ProducerScope<ResultState<List<NotificationModel>>>
) {
    operator fun invoke() {
        val notifRef = repo.database.getReference("notification")
        // Children are sorted ascending by postedDate, so limitToLast keeps the ten with the
        // largest values and snapshot.children yields them oldest first.
        notifRef.child(userId).orderByChild("postedDate")
            .limitToLast(10)   // 👈 only latest 10
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val newList = mutableListOf<NotificationModel>()
                    for (child in snapshot.children) {
                        try {
                            val item = child.getValue(NotificationModel::class.java)
                            if (item != null) {
                                newList.add(item)
                            }
                        } catch (e: Exception) {
                            Log.e("Tipster TAGNoti", "Error parsing notification: ${e.message}")
                        }
                    }
                    // trySend does not suspend inside the callback, and its result is ignored. The
                    // producer stays open after a successful send.
                    producer.trySend(ResultState.Success(newList))
                }

                override fun onCancelled(error: DatabaseError) {
                    Log.d("Tipster TAGNoti", "getAllNotifications: ${error.message} ")
                    producer.close()
                }
            })
    }
}
