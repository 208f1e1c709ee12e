/*
 * Holds a loading flag, an optional UserModel result and error text, with defaults of not loading
 * and no data.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.UserModel

data class SignUpWithEmailState(
    val isLoading: Boolean = false,
    val data: UserModel? = null,
    val error: String = ""
)
