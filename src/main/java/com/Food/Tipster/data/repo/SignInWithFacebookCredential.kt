/*
 * Completes Facebook sign-in on Firebase, then reads users/<uid>. On first login it creates that
 * record from the Firebase profile; otherwise it returns the stored one. Each branch sends one
 * result and closes the producer, but the function itself returns once the database listeners are
 * attached, before they fire.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.google.firebase.Firebase
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.auth
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.tasks.await

suspend fun RepoImpl.signInWithFacebookCredential(
    credential: AuthCredential,
    scope: ProducerScope<ResultState<UserModel>>
) {
    // await suspends until Firebase answers and throws if sign-in fails; runFacebookSignIn turns
    // that into an Error.
    val authResult = Firebase.auth.signInWithCredential(credential).await()

    val firebaseUser = authResult.user
    if (firebaseUser == null) {
        scope.trySend(ResultState.Error("Firebase user is null"))
        scope.close()
        return
    }

    val userRef = database.getReference("users").child(firebaseUser.uid)

    userRef.get()
        .addOnSuccessListener { snapshot ->

            if (!snapshot.exists()) {
                // On first login, absent profile fields become empty strings and termAndCondition
                // is stored as "true".
                val newUser = UserModel(
                    uidProfile = firebaseUser.uid,
                    name = firebaseUser.displayName ?: "",
                    email = firebaseUser.email ?: "",
                    profileImageUrl = firebaseUser.photoUrl?.toString() ?: "",
                    number = firebaseUser.phoneNumber ?: "",
                    termAndCondition = "true"
                )

                userRef.setValue(newUser)
                    .addOnSuccessListener {
                        scope.trySend(ResultState.Success(newUser))
                        scope.close()
                    }
                    .addOnFailureListener {
                        scope.trySend(ResultState.Error(it.message.toString()))
                        scope.close()
                    }
                // Stops here so that only the write's listeners send the result; falling through
                // would send a second message and close the producer early.
                return@addOnSuccessListener
            }

            // If the stored record can't be mapped to UserModel, a model holding only the uid is
            // sent instead.
            val user = snapshot.getValue(UserModel::class.java)
                ?: UserModel(uidProfile = firebaseUser.uid)

            scope.trySend(ResultState.Success(user))
            scope.close()
        }
        .addOnFailureListener {
            scope.trySend(ResultState.Error(it.message.toString()))
            scope.close()
        }
}
