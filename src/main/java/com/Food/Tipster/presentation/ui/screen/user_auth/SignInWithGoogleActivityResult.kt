/*
 * Forwards the data Intent of a finished sign-in activity result to the view model.
 */
package com.Food.Tipster.presentation.ui.screen.user_auth

import androidx.activity.result.ActivityResult

import com.Food.Tipster.presentation.viewmodel.AppViewModel

fun signInWithGoogleActivityResult(
    viewModel: AppViewModel,
    result: ActivityResult
) {
    // Without data, no sign-in call is made.
    val intent = result.data ?: return
    viewModel.signInWithGoogle(intent)
}
