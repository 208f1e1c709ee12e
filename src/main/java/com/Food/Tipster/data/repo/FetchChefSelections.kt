/*
 * Reads the ChefSelection node once through the repository's database, suspending until the task
 * finishes, and maps each child to ChefSelectionModel, dropping any that map to null.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.model.ChefSelectionModel
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

suspend fun RepoImpl.fetchChefSelections(): List<ChefSelectionModel> {
    val ref = database.getReference("ChefSelection")
    val snapshot = suspendCancellableCoroutine<DataSnapshot> { cont ->
        ref.get()
            .addOnSuccessListener { cont.resume(it) { } }
            .addOnFailureListener { cont.resumeWithException(it) }
    }
    return snapshot.children.mapNotNull { it.getValue(ChefSelectionModel::class.java) }
}
