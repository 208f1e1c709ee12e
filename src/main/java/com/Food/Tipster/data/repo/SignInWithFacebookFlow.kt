/*
 * Starts a Facebook login for the given activity with profile and email read permissions, and
 * keeps the producer open until its channel closes. Results arrive through FacebookLoginCallback,
 * which gets the repo and this producer scope, so the callback must be registered before login
 * begins.
 */
package com.Food.Tipster.data.repo

import android.app.Activity
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<ResultState<UserModel>>.signInWithFacebookFlow(
    loginManager: LoginManager,
    callbackManager: CallbackManager,
    activity: Activity,
    repo: RepoImpl,
) {
    loginManager.registerCallback(callbackManager, FacebookLoginCallback(repo = repo, scope = this))
    loginManager.logInWithReadPermissions(activity, listOf("public_profile", "email"))
    // awaitClose suspends until the channel is closed or cancelled, then unregisters the callback
    // so it stops receiving login results.
    awaitClose { loginManager.unregisterCallback(callbackManager) }
}
