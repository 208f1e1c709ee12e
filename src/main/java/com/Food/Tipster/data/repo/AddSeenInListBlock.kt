/*
 * Marks one restaurant as seen for the signed-in user by writing a seen flag at CardSeenList, then
 * user id, then restaurant id. The result is reported through the given producer channel, and
 * every exit path sends exactly one result and then closes the channel.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import kotlinx.coroutines.channels.ProducerScope

internal class AddSeenInListBlock(
    private val repo: RepoImpl,
    private val scope: ProducerScope<ResultState<Boolean>>,
    private val restaurantId: String,
) {
    suspend fun execute() {
        val uid = repo.currentUser
        if (uid == null) {
            scope.trySend(ResultState.Error("User not authenticated"))
            scope.close()
            return
        }

        // isBlank rejects both an empty id and one made only of spaces, before the id is used as a
        // child key.
        if (restaurantId.isBlank()) {
            scope.trySend(ResultState.Error("Restaurant ID cannot be empty"))
            scope.close()
            return
        }

        val values = mapOf("seen" to true)
        val ref = repo.database.getReference("CardSeenList").child(uid).child(restaurantId)

        ref.setValue(values)
            .addOnSuccessListener {
                Log.d("TAG_Repolmpl_Debug TAGSeen", "addSeenInList: Success for restaurant $restaurantId")
                scope.trySend(ResultState.Success(true))
                scope.close()
            }
            .addOnFailureListener {
                Log.e("TAG_Repolmpl_Debug TAGSeen", "addSeenInList: Failed for restaurant $restaurantId - ${it.message}")
                // A failure without a message is reported as "Unknown error" rather than null.
                scope.trySend(ResultState.Error(it.message ?: "Unknown error"))
                scope.close()
            }
    }
}
