/*
 * Bundles a loading flag, an optional chef selection list and error text into one immutable state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.ChefSelectionModel

data class GetChefSelectionsState(
    val isLoading: Boolean = false,
    val data: List<ChefSelectionModel>? = null,
    val error: String = ""
)
