/*
 * Maps each Facebook sign-in ResultState onto one variant of the view model's sealed UI state, and
 * on success also publishes the user as the current-user state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel

class SignInWithFacebookCollector(private val viewModel: AppViewModel) {
    suspend fun emit(value: ResultState<UserModel>) {
        when (value) {
            is ResultState.Error -> {
                // The Error variant carries only the message, so no earlier user stays visible.
                viewModel._signInWithFacebookState.value =
                    AppViewModel.SignInWithFacebookUiState.Error(
                        value.message
                    )
            }

            ResultState.Loading -> {
                viewModel._signInWithFacebookState.value =
                    AppViewModel.SignInWithFacebookUiState.Loading
            }

            is ResultState.Success -> {
                // Success wraps the signed-in user, and the current-user state below is then set
                // from the same user.
                viewModel._signInWithFacebookState.value =
                    AppViewModel.SignInWithFacebookUiState.Success(
                        value.data
                    )
                // Share the signed-in user with the current user state
                viewModel._getUserByUidState.value = GetUserByUidState(
                    data = value.data
                )
            }
        }
    }
}
