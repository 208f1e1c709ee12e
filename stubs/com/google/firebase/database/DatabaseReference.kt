// Stand-in for firebase-database's DatabaseReference: writes to a path of the in-memory tree.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.firebase.voidTaskOf

class DatabaseReference internal constructor(db: FirebaseDatabase, path: List<String>) : Query(db, path, null, null) {

    fun child(pathString: String): DatabaseReference = DatabaseReference(db, path + segments(pathString))

    /** Replaces the node; null removes it. */
    fun setValue(value: Any?): Task<Void> = voidTaskOf { db.write(mapOf(path to ValueMapper.toTree(value))) }

    /** Sets each key (a child path) to its value in one write, leaving the other children as they are. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> =
        voidTaskOf { db.write(update.entries.associate { (path + segments(it.key)) to ValueMapper.toTree(it.value) }) }

    fun removeValue(): Task<Void> = setValue(null)
}
