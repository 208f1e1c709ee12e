/*
 * Bundles a loading flag, an optional list of Algolia restaurant results and error text into one
 * state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.AlgoliaRestaurantModel

data class SearchRestaurantState(
    val isLoading: Boolean = false,
    val data: List<AlgoliaRestaurantModel>? = null,
    val error: String = ""
)
