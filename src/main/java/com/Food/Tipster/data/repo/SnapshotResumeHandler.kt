/*
 * Success callback that resumes the waiting coroutine with the snapshot; if already cancelled, the
 * snapshot is dropped silently.
 */
package com.Food.Tipster.data.repo

import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.CancellableContinuation

internal class SnapshotResumeHandler(
    private val cont: CancellableContinuation<DataSnapshot>,
) : (DataSnapshot) -> Unit {
    override fun invoke(snapshot: DataSnapshot) {
        cont.resume(snapshot, NoOpThrowableHandler)
    }
}
