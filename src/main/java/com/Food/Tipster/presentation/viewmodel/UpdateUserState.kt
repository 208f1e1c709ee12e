/*
 * Holds loading and success flags plus error text; both flags default to false, and copy() yields
 * changed snapshots.
 */
package com.Food.Tipster.presentation.viewmodel

data class UpdateUserState(
    val isLoading: Boolean = false,
    val success: Boolean = false,
    val error: String = ""
)
