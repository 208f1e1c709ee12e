/*
 * Turns each Google sign-in ResultState into a new SignInWithGoogleState on the view model, and on
 * success also stores the user as the current-user state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel

class SignInWithGoogleCollector(private val viewModel: AppViewModel) {
    suspend fun emit(value: ResultState<UserModel>) {
        when (value) {
            is ResultState.Error -> {
                // Errors keep just the message.
                viewModel._signInWithGoogleState.value = SignInWithGoogleState(
                    error = value.message
                )
            }

            ResultState.Loading -> {
                // Loading sets only the flag, so data and error fall back to their defaults.
                viewModel._signInWithGoogleState.value = SignInWithGoogleState(
                    isLoading = true
                )
            }

            is ResultState.Success -> {
                viewModel._signInWithGoogleState.value = SignInWithGoogleState(
                    data = value.data
                )
                // Share the signed-in user with the current user state
                viewModel._getUserByUidState.value = GetUserByUidState(
                    data = value.data
                )
            }
        }
    }
}
