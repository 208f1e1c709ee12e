/*
 * Each ResultState becomes a brand-new AddSeenInListState, so earlier flags are dropped. The
 * pin-to-feed and seen-in-list handlers both write the same _addSeenInListState, so the UI cannot
 * tell which operation produced it.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState

// Maps the add-pin-to-feed result onto addSeenInListState
internal fun AppViewModel.handleAddMyPinFeedState(state: ResultState<Boolean>) {
    when (state) {
        is ResultState.Error -> _addSeenInListState.value =
            AddSeenInListState(error = state.message)
        ResultState.Loading -> _addSeenInListState.value =
            AddSeenInListState(isLoading = true)
        is ResultState.Success -> _addSeenInListState.value =
            AddSeenInListState(success = true)
    }
}
