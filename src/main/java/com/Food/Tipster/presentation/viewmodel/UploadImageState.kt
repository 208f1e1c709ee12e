/*
 * Holds a loading flag, the resulting image URL and error text; copy() yields changed snapshots.
 */
package com.Food.Tipster.presentation.viewmodel

data class UploadImageState(
    val isLoading: Boolean = false,
    val imageUrl: String = "",
    val error: String = ""
)
