/*
 * Wraps one Identity SignInClient, built from the given context, for both steps. signIn() comes
 * first, and the screen launches the IntentSender it returns. The Intent that comes back is then
 * handed to signInWithIntent(), which trades the Google ID token inside it for a Firebase Auth
 * session.
 */
package com.Food.Tipster.data.common

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import com.Food.Tipster.R
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * Google One Tap sign-in for a screen: signIn() answers the chooser to launch, or null when it
 * can't be shown; signInWithIntent() signs the chosen account in to Firebase.
 */
class GoogleAuthUiClient(private val context: Context) {

    private val client = Identity.getSignInClient(context)

    suspend fun signIn(): IntentSender? = try {
        client.beginSignIn(
            BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(
                    BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(context.getString(R.string.default_web_client_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build()
                )
                .setAutoSelectEnabled(true)
                .build()
        ).await().pendingIntent.intentSender
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown so the caller can still be cancelled. Every other
        // failure turns into null instead of an exception.
        if (e is CancellationException) throw e
        null
    }

    suspend fun signInWithIntent(intent: Intent): FirebaseUser? {
        val credential = client.getSignInCredentialFromIntent(intent)
        // Only the Google ID token goes to Firebase; the access-token argument is null.
        val googleCredential = GoogleAuthProvider.getCredential(credential.googleIdToken, null)
        return Firebase.auth.signInWithCredential(googleCredential).await().user
    }
}
