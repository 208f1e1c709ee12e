/*
 * Writes each ResultState from a user-list load into _getAllUsersState as a freshly built
 * GetAllUsersState, with one field filled per outcome.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel

class GetAllUsersCollector(private val viewModel: AppViewModel) {
    suspend fun handle(state: ResultState<List<UserModel>>) {
        when (state) {
            is ResultState.Success -> {
                viewModel._getAllUsersState.value = GetAllUsersState(
                    data = state.data
                )
            }
            is ResultState.Error -> {
                // Only the error message is passed, so a failed reload replaces any user list
                // published before.
                viewModel._getAllUsersState.value = GetAllUsersState(
                    error = state.message
                )
            }
            ResultState.Loading -> {
                viewModel._getAllUsersState.value = GetAllUsersState(isLoading = true)
            }
        }
    }
}
