/*
 * Bundles a loading flag, an optional map of String keys to SeenStatus values, and error text.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.SeenStatus

data class GetSeenListState(
    val isLoading: Boolean = false,
    val data: Map<String, SeenStatus>? = null,
    val error: String = ""
)
