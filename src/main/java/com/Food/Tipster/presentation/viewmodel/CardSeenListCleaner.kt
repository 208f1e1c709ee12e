package com.Food.Tipster.presentation.viewmodel

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

/**
 * Trims the node under cardSeenListRef to a single child: the one whose key sorts last as a
 * string.
 */
class CardSeenListCleaner(private val cardSeenListRef : DatabaseReference) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // 1. Retrieve the children as a List
        val children = snapshot.children.toList()

        // 2. There is a check whether there are at least 2 items in the list.
        if (children.size > 1) {
            // 3. Sort by key, drop the last item and delete the rest.
            // 'dropLast(1)' creates a new list containing all elements except the last one.
            children
                .sortedBy { it.key }
                .dropLast(1)
                .forEach { childToDelete ->
                    cardSeenListRef.child(childToDelete.key!!).removeValue()
                }
            // removeValue is asynchronous, so this count is the number of removals requested, not
            // confirmed.
            println("Deleted ${children.size - 1} items.")

        } else {
            println("Nothing to delete, only 1 or 0 items.")
        }
    }

    override fun onCancelled(error: DatabaseError) {
        println("Error: ${error.message}")
    }

}
