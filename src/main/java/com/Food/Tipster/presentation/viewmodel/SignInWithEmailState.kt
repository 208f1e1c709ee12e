/*
 * Bundles a loading flag, the optional signed-in user and error text into one state.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.UserModel

data class SignInWithEmailState(
    val isLoading: Boolean = false,
    val data: UserModel? = null,
    val error: String = ""
)
