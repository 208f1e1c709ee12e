/*
 * Bundles a loading flag, an optional restaurant list and error text into one immutable state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.RestaurantModel

data class GetAllRestaurantState(
    val isLoading: Boolean = false,
    val data: List<RestaurantModel>? = null,
    val error: String = ""
)
