/*
 * Bundles a loading flag, an optional single user and error text into one state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.UserModel

data class GetUserByUidState(
    val isLoading: Boolean = false,
    val data: UserModel? = null,
    val error: String = ""
)
