/*
 * Maps each user-update ResultState onto the view model's update state, and unlike the sign-in
 * collectors it leaves the current-user state unchanged.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel

class UpdateUserCollector(private val viewModel: AppViewModel) {
    suspend fun emit(value: ResultState<UserModel>) {
        when (value) {
            ResultState.Loading -> {
                viewModel._updateUserState.value = UpdateUserState(
                    isLoading = true
                )
            }

            is ResultState.Success -> {
                // Success records only a flag, and the returned user in value.data is not kept
                // here.
                viewModel._updateUserState.value = UpdateUserState(
                    success = true
                )
            }

            is ResultState.Error -> {
                viewModel._updateUserState.value = UpdateUserState(
                    error = value.message
                )
            }
        }
    }
}
