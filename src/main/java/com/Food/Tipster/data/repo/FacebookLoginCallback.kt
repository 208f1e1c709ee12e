/*
 * Bridges the Facebook login result into a producer of ResultState<UserModel>. On success, the
 * access token becomes a Firebase credential, which goes with the same producer to
 * runFacebookSignIn; that function sends the outcome and closes the producer. On cancel or error,
 * a single Error is sent and the producer is closed right here.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

class FacebookLoginCallback(


    private val repo: RepoImpl,
    private val scope: ProducerScope<ResultState<UserModel>>


) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        val credential =
            FacebookAuthProvider.getCredential(result.accessToken.token)

        // The Firebase sign-in suspends on network calls, so it runs in a fresh IO coroutine
        // rather than on the callback's thread.
        CoroutineScope(Dispatchers.IO).launch {
            repo.runFacebookSignIn(credential, scope)
        }
    }

    override fun onCancel() {
        scope.trySend(
            ResultState.Error(
                "Facebook login cancelled"
            )
        )
        scope.close()
    }

    override fun onError(error: FacebookException) {
        scope.trySend(
            ResultState.Error(
                error.message ?: "Facebook login error"
            )
        )
        scope.close()
    }
}
