/*
 * Runs the Firebase side of Facebook sign-in under the "signInWithFacebook" measurement. Any
 * exception escaping it, such as a failed credential sign-in, becomes one Error before the
 * producer is closed.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.google.firebase.auth.AuthCredential
import kotlinx.coroutines.channels.ProducerScope

suspend fun RepoImpl.runFacebookSignIn(
    credential: AuthCredential,
    scope: ProducerScope<ResultState<UserModel>>
) {
    try {
        measureFirebasePerformance("signInWithFacebook") {
            signInWithFacebookCredential(credential, scope)
        }
    } catch (e: Exception) {
        scope.trySend(
            ResultState.Error(
                e.message ?: "Firebase login failed"
            )
        )
        scope.close()
    }
}
