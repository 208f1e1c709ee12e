/*
 * Maps a repository ResultState for the notification list onto the view model's notification UI
 * state. Each branch builds a fresh GetAllNotificationsState, so any field not passed there takes
 * that class's default rather than keeping its previous value.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.NotificationModel

fun handleUpdatedNotificationsState(
    appViewModel: AppViewModel,
    state: ResultState<List<NotificationModel>>
) {
    // Writes the same _getAllNotificationsState as handleNotificationsState with identical
    // branches, so whichever of the two runs last sets what observers see.
    when (state) {
        is ResultState.Error -> {
            // An error state is built from the message alone, so a list loaded earlier is not
            // kept.
            appViewModel._getAllNotificationsState.value =
                GetAllNotificationsState(
                    error = state.message
                )
        }

        is ResultState.Loading -> {
            appViewModel._getAllNotificationsState.value =
                GetAllNotificationsState(
                    isLoading = true
                )
        }

        is ResultState.Success -> {
            Log.d("Tipster TAGNoti", "getAllNotifications:666666 ${state.data.size}")
            // On success, the state is built from the list alone, which clears an earlier error or
            // loading flag.
            appViewModel._getAllNotificationsState.value =
                GetAllNotificationsState(
                    data = state.data
                )
        }
    }

}
