/*
 * Turns each sign-up ResultState into a new SignUpWithEmailState on the view model, and a
 * successful sign-up also becomes the current-user state, as in the sign-in collectors.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel

class SignUpWithEmailCollector(private val viewModel: AppViewModel) {
    suspend fun emit(value: ResultState<UserModel>) {
        when (value) {
            is ResultState.Error -> {
                viewModel._signUpWithEmailState.value = SignUpWithEmailState(
                    error = value.message
                )
            }

            is ResultState.Success -> {
                // Each branch builds a whole new state, so a success drops any previous error
                // message.
                viewModel._signUpWithEmailState.value = SignUpWithEmailState(
                    data = value.data
                )
                // Share the signed-up user with the current user state
                viewModel._getUserByUidState.value = GetUserByUidState(
                    data = value.data
                )
            }

            ResultState.Loading -> {
                viewModel._signUpWithEmailState.value = SignUpWithEmailState(
                    isLoading = true
                )
            }
        }
    }
}
