/*
 * Maps a result state for the new-restaurant list onto the view model's backing state. Each
 * emission gets a fresh GetAllRestaurantState, and each branch sets only one of error, isLoading
 * or data, leaving the rest at their defaults.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel

fun applyNewRestaurantState(
    appViewModel: AppViewModel,
    state: ResultState<List<RestaurantModel>>
) {
    when (state) {
        is ResultState.Error -> {
            // Assigning a new object means an earlier data list is not carried into the error
            // state.
            appViewModel._getAllNewRestaurantState.value =
                GetAllRestaurantState(
                    error = state.message
                )
        }

        is ResultState.Loading -> {
            appViewModel._getAllNewRestaurantState.value =
                GetAllRestaurantState(
                    isLoading = true
                )
        }

        is ResultState.Success -> {
            appViewModel._getAllNewRestaurantState.value =
                GetAllRestaurantState(
                    data = state.data
                )
        }
    }

}
