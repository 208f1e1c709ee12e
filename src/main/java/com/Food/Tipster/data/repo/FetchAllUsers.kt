/*
 * Reads the whole users node once through the default database instance, suspending until the read
 * task finishes, and returns its children as UserModel objects; a failed read throws from this
 * call.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.model.UserModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

suspend fun RepoImpl.fetchAllUsers(): List<UserModel> {
    val ref = FirebaseDatabase.getInstance().reference.child("users")
    val snapshot = suspendCancellableCoroutine<DataSnapshot> { cont ->
        ref.get()
            .addOnSuccessListener { cont.resume(it) { } }
            .addOnFailureListener { cont.resumeWithException(it) }
    }
    // Children that cannot map to UserModel give null and are dropped, so the list can be shorter
    // than the child count.
    return snapshot.children.mapNotNull { it.getValue(UserModel::class.java) }
}
