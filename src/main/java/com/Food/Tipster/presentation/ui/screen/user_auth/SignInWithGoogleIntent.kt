package com.Food.Tipster.presentation.ui.screen.user_auth

import android.content.Intent

import com.Food.Tipster.presentation.viewmodel.AppViewModel

fun signInWithGoogleIntent(
    viewModel: AppViewModel,
    intent: Intent
) {
    // Unlike signInWithGoogleActivityResult, this has no null-data check; the intent goes straight through.
    viewModel.signInWithGoogle(intent)
}
