/*
 * Each ResultState becomes a fresh AddSeenInListState, so a Loading that follows an Error clears
 * the error. The result lands in the same _addSeenInListState that the pin-to-feed handler writes.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState

// Maps the add-seen-in-list result onto addSeenInListState
internal fun AppViewModel.handleAddSeenInListState(state: ResultState<Boolean>) {
    when (state) {
        is ResultState.Error -> _addSeenInListState.value =
            AddSeenInListState(error = state.message)
        ResultState.Loading -> _addSeenInListState.value =
            AddSeenInListState(isLoading = true)
        is ResultState.Success -> _addSeenInListState.value =
            AddSeenInListState(success = true)
    }
}
