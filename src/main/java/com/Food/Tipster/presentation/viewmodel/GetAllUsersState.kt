/*
 * Bundles a loading flag, an optional user list and error text into one state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.UserModel

data class GetAllUsersState(
    val isLoading: Boolean = false,
    val data: List<UserModel>? = null,
    val error: String = ""
)
