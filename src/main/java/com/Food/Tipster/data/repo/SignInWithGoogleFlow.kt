/*
 * Completes Google sign-in by turning the intent's sign-in credential into a Firebase credential,
 * signing in, and then reading users/<uid> from the database. A missing record is built from the
 * Firebase user's profile, written, and then sent as Success. An existing record is read back and
 * sent. Each database listener sends one result and closes the producer. The function returns the
 * database read task, or null when sign-in yields no user.
 */
package com.Food.Tipster.data.repo

import android.content.Intent
import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.tasks.await

internal suspend fun ProducerScope<ResultState<UserModel>>.signInWithGoogleFlow(
    repo: RepoImpl,
    intent: Intent
): Task<DataSnapshot>? {
    val signInCredential = repo.client.getSignInCredentialFromIntent(intent)
    // Only the ID token is passed; the access token argument is null.
    val googleCredential = GoogleAuthProvider.getCredential(signInCredential.googleIdToken, null)
    val user = repo.auth.signInWithCredential(googleCredential).await().user ?: return null

    val ref = repo.database.getReference("users").child(user.uid)

    // This listener runs after the function has returned, so results reach the collector only
    // through trySend on this producer.
    return ref.get().addOnSuccessListener { snapshot ->
        if (!snapshot.exists()) {
            // First sign-in: create the user record
            val userModel = UserModel(
                number = user.phoneNumber,
                termAndCondition = "true",
                email = user.email,
                name = user.displayName,
                profileImageUrl = user.photoUrl?.toString(),
                uidProfile = user.uid
            )

            // Success is sent only after the write finishes, so the collector gets a model that is
            // also stored.
            ref.setValue(userModel)
                .addOnSuccessListener {
                    trySend(ResultState.Success(userModel))
                    Log.d("Tipster TAGFirebase", "signInWithGoogle: success")
                    close()
                }
                .addOnFailureListener { e ->
                    trySend(ResultState.Error(e.message.toString()))
                    close()
                    Log.d("Tipster TAGFirebase", "signInWithGoogle: ${e.message}")
                }
        } else {
            // If the stored value maps to null, a model holding only the uid is sent instead.
            val userModel = snapshot.getValue(UserModel::class.java) ?: UserModel(uidProfile = user.uid)
            trySend(ResultState.Success(userModel))
            close()
            Log.d("TAG_Repolmpl_Debug TAGFirebase", "signInWithGoogle: else success")
        }
    }
        .addOnFailureListener { e ->
            trySend(ResultState.Error(e.message.toString()))
            close()
            Log.d("TAG_Repolmpl_Debug TAGFirebase", "signInWithGoogle:else fal ${e.message}")
        }
}
