/*
 * Signs in with email and password, then reads the user's record at users/<uid> and sends it as
 * the result before closing the producer. A failure at either step sends the task's message as an
 * Error. The auth Task is returned so a caller can also observe it.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import kotlinx.coroutines.channels.ProducerScope

/**
 * Email and password must both be non-null, or !! throws before any Task is created.
 */
fun RepoImpl.signInWithEmailFlow(
    userModel: UserModel,
    scope: ProducerScope<ResultState<UserModel>>
): Task<AuthResult> =
    auth.signInWithEmailAndPassword(userModel.email!!, userModel.password!!)
        .addOnSuccessListener {
            it.user?.let { firebaseUser ->
                val node = database.getReference("users").child(firebaseUser.uid)
                node.get().addOnSuccessListener { snapshot ->
                    // A missing users record is sent as an error.
                    val data = snapshot.getValue(UserModel::class.java)
                    scope.trySend(if (data != null) ResultState.Success(data) else ResultState.Error("No user record for ${firebaseUser.uid}"))
                    scope.close()
                }.addOnFailureListener {
                    scope.trySend(ResultState.Error(it.message.toString()))
                    scope.close()
                }
            }
        }.addOnFailureListener {
            scope.trySend(ResultState.Error(it.message.toString()))
            scope.close()
        }
