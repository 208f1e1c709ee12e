/*
 * Streams the current user's CardSeenList node as a map from child key to SeenStatus, sending the
 * whole map again on every change. The listener stays attached while the flow is collected and is
 * removed when collection stops. Read errors are sent as ResultState.Error without closing the
 * flow.
 */
package com.Food.Tipster.data.repo

import android.annotation.SuppressLint
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.SeenStatus
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

suspend fun RepoImpl.seenListUpdates(): Flow<ResultState<Map<String, SeenStatus>>> =
    callbackFlow {
    // currentUser must be set before collection starts, or the !! throws.
    val seeRef = database.getReference("CardSeenList").child(currentUser!!)
    val seenListener = object : ValueEventListener {
        @SuppressLint("SuspiciousIndentation")
        override fun onDataChange(snapshot: DataSnapshot) {
            val lastSeenMap = snapshot.children.mapNotNull { snap ->
                val key = snap.key
                val status = snap.getValue(SeenStatus::class.java)
                // Children with no key or a value that does not map to SeenStatus are skipped, not
                // failed.
                if (key != null && status != null) key to status else null
            }.toMap()
            trySend(ResultState.Success(lastSeenMap))
        }

        override fun onCancelled(error: DatabaseError) {
            trySend(ResultState.Error(error.message))
        }
    }
    seeRef.addValueEventListener(seenListener)
    awaitClose { seeRef.removeEventListener(seenListener) }
}
