/*
 * Immutable UI state with loading and success flags and an error message, all idle by default.
 */
package com.Food.Tipster.presentation.viewmodel

data class AddSeenInListState(
    val isLoading: Boolean = false, val success: Boolean = false, val error: String = ""
)
