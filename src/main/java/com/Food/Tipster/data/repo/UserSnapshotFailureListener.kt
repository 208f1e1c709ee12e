/*
 * Resumes a coroutine suspended while waiting for a DataSnapshot with the failure's exception, so
 * a failed Firebase task throws at the suspension point.
 */
package com.Food.Tipster.data.repo

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class UserSnapshotFailureListener(
    private val cont: CancellableContinuation<DataSnapshot>,
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        cont.resumeWithException(exception)
    }
}
