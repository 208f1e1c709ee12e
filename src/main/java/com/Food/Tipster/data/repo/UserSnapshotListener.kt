/*
 * Resumes a suspended coroutine with the DataSnapshot it receives; the empty lambda runs if
 * cancellation wins the race.
 */
package com.Food.Tipster.data.repo

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.CancellableContinuation

class UserSnapshotListener(
    private val cont: CancellableContinuation<DataSnapshot>,
) : (DataSnapshot) -> Unit {
    override fun invoke(snapshot: DataSnapshot) {
        cont.resume(snapshot) { }
    }
}
