/*
 * Creates a Firebase account from the model's email and password, then stores a profile under
 * users/<uid>. The profile is built from the uid and the model's email, name, image, terms and
 * country. The stored model is sent as Success once the database write finishes. Failure of either
 * step sends Error with the exception message, and each of these outcomes closes the producer.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import kotlinx.coroutines.channels.ProducerScope

internal fun ProducerScope<ResultState<UserModel>>.signUpWithEmailFlow(
    repo: RepoImpl,
    userModel: UserModel
): Task<AuthResult> {
    // Email and password must be non-null; the !! throws a NullPointerException before any request
    // is made.
    return repo.auth.createUserWithEmailAndPassword(userModel.email!!, userModel.password!!)
        .addOnSuccessListener { result ->
            val user = result.user
            if (user != null) {
                // The password and the input's other fields are left out of the stored record and
                // keep UserModel defaults.
                val userIsSave = UserModel(
                    uidProfile = user.uid,
                    email = userModel.email,
                    name = userModel.name,
                    profileImageUrl = userModel.profileImageUrl,
                    termAndCondition = userModel.termAndCondition,
                    country = userModel.country
                )
                repo.database.getReference("users")
                    .child(user.uid)
                    .setValue(userIsSave)
                    .addOnSuccessListener {
                        trySend(ResultState.Success(userIsSave))
                        close()
                    }
                    .addOnFailureListener { e ->
                        trySend(ResultState.Error(e.message.toString()))
                        close()
                    }
            }
        }
        .addOnFailureListener { e ->
            trySend(ResultState.Error(e.message.toString()))
            close()
        }
}
