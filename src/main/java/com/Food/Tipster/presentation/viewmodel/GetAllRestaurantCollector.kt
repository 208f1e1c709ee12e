/*
 * Turns each ResultState from a restaurant-list load into a new GetAllRestaurantState on the view
 * model, so observers see loading, data or an error in turn.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel

class GetAllRestaurantCollector(private val viewModel: AppViewModel) {
    suspend fun handle(state: ResultState<List<RestaurantModel>>) {
        when (state) {
            is ResultState.Success -> {
                viewModel._getAllRestaurantState.value = GetAllRestaurantState(
                    data = state.data
                )
            }
            is ResultState.Error -> {
                viewModel._getAllRestaurantState.value = GetAllRestaurantState(
                    error = state.message
                )
            }
            ResultState.Loading -> {
                // Only isLoading is passed here, so data from an earlier success is not carried
                // into the new value while reloading.
                viewModel._getAllRestaurantState.value = GetAllRestaurantState(isLoading = true)
            }
        }
    }
}
