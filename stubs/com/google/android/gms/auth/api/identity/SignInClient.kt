// Stand-in for play-services-auth's SignInClient: One Tap sign-in answered by a test Google account (tipster.google.* settings).
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

interface SignInClient {
    fun beginSignIn(signInRequest: BeginSignInRequest): Task<BeginSignInResult>

    /** Throws ApiException when the result Intent holds no credential (cancelled or failed sign-in). */
    fun getSignInCredentialFromIntent(data: Intent?): SignInCredential
}

/**
 * The PendingIntent that beginSignIn answers wraps an Intent holding the test account; that Intent is
 * the account chooser's answer: handing it back to the launcher with RESULT_OK signs the account in.
 * Its ID token is a JSON object of the account's claims (sub, email, name, picture, aud).
 */
internal class TestAccountSignInClient(private val context: Context) : SignInClient {

    override fun beginSignIn(signInRequest: BeginSignInRequest): Task<BeginSignInResult> {
        val options = signInRequest.googleIdTokenRequestOptions
        if (!options.isSupported) {
            return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED, "Cannot find a matching credential.")))
        }
        val email = System.getProperty("tipster.google.email", "google.tester@example.com")
        val name = System.getProperty("tipster.google.name", "Google Tester")
        val photo: String? = System.getProperty("tipster.google.photo")
        val idToken = buildJsonObject {
            put("sub", email)
            put("email", email)
            put("name", name)
            photo?.let { put("picture", it) }
            put("aud", options.serverClientId)
        }.toString()
        val account = Intent(ACTION_CHOOSE_ACCOUNT).setPackage(context.packageName)
            .putExtra(EXTRA_ID, email)
            .putExtra(EXTRA_DISPLAY_NAME, name)
            .putExtra(EXTRA_PICTURE, photo)
            .putExtra(EXTRA_ID_TOKEN, idToken)
        val pendingIntent = PendingIntent.getActivity(
            context, 0, account, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return Tasks.forResult(BeginSignInResult(pendingIntent))
    }

    override fun getSignInCredentialFromIntent(data: Intent?): SignInCredential {
        val idToken = data?.getStringExtra(EXTRA_ID_TOKEN) ?: throw ApiException(Status.RESULT_INTERNAL_ERROR)
        return SignInCredential(
            data.getStringExtra(EXTRA_ID) ?: throw ApiException(Status.RESULT_INTERNAL_ERROR),
            data.getStringExtra(EXTRA_DISPLAY_NAME),
            data.getStringExtra(EXTRA_PICTURE)?.let { Uri.parse(it) },
            idToken,
        )
    }

    private companion object {
        const val ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.auth.api.identity.CHOOSE_TEST_ACCOUNT"
        const val EXTRA_ID = "id"
        const val EXTRA_DISPLAY_NAME = "displayName"
        const val EXTRA_PICTURE = "profilePictureUri"
        const val EXTRA_ID_TOKEN = "googleIdToken"
    }
}
