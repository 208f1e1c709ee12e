/*
 * Firebase Realtime Database listener that turns a snapshot's child keys into the list of seen
 * restaurant IDs held in _notificationSeenList; a cancelled read empties that list.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import kotlin.collections.emptyList

class SeenRestaurantIdsListener(private val viewModel: AppViewModel) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // Only the keys are read, not the child values, so a snapshot with children a and b gives
        // [a, b] in the order the snapshot iterates them, and no children gives an empty list.
        val seenRestaurantIds = mutableListOf<String>()

        // Extract all restaurant IDs from the snapshot
        snapshot.children.forEach { child ->
            child.key?.let { restaurantId ->
                seenRestaurantIds.add(restaurantId) // Use the key as restaurant ID
            }
        }

        viewModel._notificationSeenList.value = seenRestaurantIds
        Log.d("NOTIFICATION_SEEN", "✅ Loaded ${seenRestaurantIds.size} seen restaurant IDs: $seenRestaurantIds")
    }

    override fun onCancelled(error: DatabaseError) {
        Log.e("NOTIFICATION_SEEN", "❌ Error loading seen restaurant IDs: ${error.message}")
        viewModel._notificationSeenList.value = emptyList()
    }
}
