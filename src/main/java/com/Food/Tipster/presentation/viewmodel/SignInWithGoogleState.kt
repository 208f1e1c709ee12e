/*
 * Holds a loading flag, an optional UserModel result and error text; copy() yields changed
 * snapshots.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.UserModel

data class SignInWithGoogleState(
    val isLoading: Boolean = false,
    val data: UserModel? = null,
    val error: String = ""
)
