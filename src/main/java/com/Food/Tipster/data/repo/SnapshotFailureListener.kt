/*
 * Failure callback for a Firebase task that resumes the waiting coroutine with the exception, so
 * the suspended call throws it.
 */
package com.Food.Tipster.data.repo

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.CancellableContinuation

internal class SnapshotFailureListener(
    private val cont: CancellableContinuation<DataSnapshot>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        cont.resumeWith(Result.failure(e))
    }
}
