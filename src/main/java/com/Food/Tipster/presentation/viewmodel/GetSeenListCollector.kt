/*
 * Records the seen-status map in _getSeenListState and keeps the notification seen list in step
 * with it: success asks the view model for the seen restaurant IDs, while an error empties that
 * list.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.SeenStatus

import kotlin.collections.emptyList

class GetSeenListCollector(private val viewModel: AppViewModel) {
    suspend fun handle(state: ResultState<Map<String, SeenStatus>>) {
        when (state) {
            is ResultState.Success -> {
                Log.d("Tipster TAGSeen", "getSeenList: ${state.data}")

                viewModel._getSeenListState.value = GetSeenListState(
                    data = state.data
                )
                // Called only on success, after the map is published; the error branch clears the
                // ID list instead.
                viewModel.getSeenRestaurantIds()
            }
            is ResultState.Error -> {
                viewModel._getSeenListState.value = GetSeenListState(
                    error = state.message
                )
                viewModel._notificationSeenList.value = emptyList() // Reset list
            }
            ResultState.Loading -> {
                viewModel._getSeenListState.value = GetSeenListState(isLoading = true)
            }
        }
    }
}
