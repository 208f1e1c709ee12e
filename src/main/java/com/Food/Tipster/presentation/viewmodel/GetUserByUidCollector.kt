/*
 * Publishes the result of loading one user by UID into _getUserByUidState, and marks the view
 * model as logged in when that load succeeds.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel

class GetUserByUidCollector(private val viewModel: AppViewModel) {
    suspend fun handle(state: ResultState<UserModel>) {
        when (state) {
            is ResultState.Success -> {
                // Set only in this branch and never reset by the other two, so a later Error or
                // Loading leaves it true.
                viewModel.isUserLoggedIn = true
                viewModel._getUserByUidState.value = GetUserByUidState(data = state.data)
            }
            is ResultState.Error -> {
                viewModel._getUserByUidState.value = GetUserByUidState(error = state.message)
            }
            ResultState.Loading -> {
                viewModel._getUserByUidState.value = GetUserByUidState(isLoading = true)
            }
        }
    }
}
