// Stand-in for firebase-database's ValueEventListener: what the app implements to receive snapshots.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
