/*
 * Emits the signed-in user's record once as a ResultState and then ends the flow. It reads
 * users/<currentUser>, and a found record, a missing node or a failed read each send one value
 * before closing. With no current user, the flow closes without emitting anything.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

suspend fun RepoImpl.fetchUserByUid(): Flow<ResultState<UserModel>> = callbackFlow {

    val reference: DatabaseReference = database.getReference("users")
    // A local copy lets the null check below smart-cast it for the child path.
    val currentUser = currentUser

    if (currentUser != null) {
        reference.child(currentUser).get().addOnSuccessListener {
            // A missing user node gives null here, which is sent as an error.
            val userModel = it.getValue(UserModel::class.java)
            trySend(if (userModel != null) ResultState.Success(userModel) else ResultState.Error("No user record for $currentUser"))
            close()
        }.addOnFailureListener {
            trySend(ResultState.Error(it.message.toString()))
            close()
        }
    } else {
        Log.d(
            "TAG_Repolmpl_Debug Firebase",
            "getUserByUid: No current user"
        )
        close()
    }

    // Suspends until one of the close calls runs; callbackFlow needs the block to await or close
    // before returning.
    awaitClose { }
}
