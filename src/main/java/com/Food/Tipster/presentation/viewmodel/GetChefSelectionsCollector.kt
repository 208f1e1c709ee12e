/*
 * Turns each ResultState of chef selections into a new GetChefSelectionsState on the view model,
 * replacing the previous value rather than updating its fields.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.ChefSelectionModel

class GetChefSelectionsCollector(private val viewModel: AppViewModel) {
    suspend fun handle(state: ResultState<List<ChefSelectionModel>>) {
        when (state) {
            is ResultState.Success -> {
                viewModel._getChefSelectionsState.value = GetChefSelectionsState(
                    data = state.data
                )
            }

            is ResultState.Error -> {
                viewModel._getChefSelectionsState.value = GetChefSelectionsState(
                    error = state.message
                )
            }

            ResultState.Loading -> {
                // A Loading state after a success drops the shown selections, since the new value
                // carries only isLoading.
                viewModel._getChefSelectionsState.value = GetChefSelectionsState(isLoading = true)
            }
        }
    }
}
