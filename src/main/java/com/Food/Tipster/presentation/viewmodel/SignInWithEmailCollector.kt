/*
 * Maps each sign-in ResultState emitted by a flow onto the view model's email sign-in state,
 * replacing the whole state each time, and on success also publishes the user as the current-user
 * state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel

class SignInWithEmailCollector(private val viewModel: AppViewModel) {
    suspend fun emit(value: ResultState<UserModel>) {
        when (value) {
            is ResultState.Error -> {
                // A fresh state object clears any earlier loading flag or data, so only the error
                // shows.
                viewModel._signInWithEmailState.value = SignInWithEmailState(
                    error = value.message
                )
            }

            ResultState.Loading -> {
                viewModel._signInWithEmailState.value = SignInWithEmailState(
                    isLoading = true
                )
            }

            is ResultState.Success -> {
                viewModel._signInWithEmailState.value = SignInWithEmailState(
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
