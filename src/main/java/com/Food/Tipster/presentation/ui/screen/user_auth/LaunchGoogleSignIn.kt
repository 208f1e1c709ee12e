/*
 * Fetches a Google sign-in IntentSender from the view model and launches it through an
 * activity-result launcher, logging failures instead of throwing.
 */
package com.Food.Tipster.presentation.ui.screen.user_auth

import android.util.Log

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

import com.Food.Tipster.presentation.viewmodel.AppViewModel

suspend fun launchGoogleSignIn(
    viewModel: AppViewModel,
    launcher: ManagedActivityResultLauncher<
            IntentSenderRequest,
            ActivityResult
            >
) {
    try {
        val intentSender = viewModel.getGoogleSignInIntent()
        // A null sender launches nothing and leaves only this log.
        if (intentSender != null) {
            launcher.launch(
                IntentSenderRequest.Builder(intentSender).build()
            )
        } else {
            Log.e("GoogleSignIn", "Could not get IntentSender")
        }
    } catch (e: Exception) {
        // Exceptions from fetching or launching stop here; callers never see them.
        Log.e("GoogleSignIn", "Error launching sign-in: ${e.message}")
    }
}
