/*
 * Maps each image-upload ResultState, whose success payload is a string, onto the view model's
 * upload state, replacing it whole.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState

class UploadImageCollector(private val viewModel: AppViewModel) {
    suspend fun emit(value: ResultState<String>) {
        when (value) {
            is ResultState.Error -> {
                viewModel._uploadImageState.value = UploadImageState(
                    error = value.message
                )
            }

            ResultState.Loading -> {
                viewModel._uploadImageState.value = UploadImageState(
                    isLoading = true
                )
            }

            is ResultState.Success -> {
                // The success string is stored as imageUrl, while loading and error fall back to
                // their defaults.
                viewModel._uploadImageState.value = UploadImageState(
                    imageUrl = value.data
                )
            }
        }
    }
}
