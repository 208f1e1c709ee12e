// Stand-in for firebase-database's Query: reads and listeners on a path of the in-memory tree, optionally ordered and limited.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.firebase.onMain
import com.google.firebase.taskOf

open class Query internal constructor(
    internal val db: FirebaseDatabase,
    internal val path: List<String>,
    internal val orderBy: List<String>?,
    internal val limit: Int?,
) {
    fun orderByChild(path: String): Query = Query(db, this.path, segments(path), limit)

    fun limitToLast(limit: Int): Query = Query(db, path, orderBy, limit)

    fun get(): Task<DataSnapshot> = taskOf { db.snapshot(this) }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val snapshot = db.snapshot(this)
        onMain { listener.onDataChange(snapshot) }
    }

    /** Called now, then after every write that changes what this query sees. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listen(this, listener)
        return listener
    }

    /** Removes the listener from this path, whatever order or limit it was added with. */
    fun removeEventListener(listener: ValueEventListener) {
        db.unlisten(path, listener)
    }
}
