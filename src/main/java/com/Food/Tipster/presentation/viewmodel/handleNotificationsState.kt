/*
 * Translates a notifications result state into a new GetAllNotificationsState on the view model.
 * Each branch sets only the error message, the loading flag or the data list.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.NotificationModel

fun handleNotificationsState(
    appViewModel: AppViewModel,
    state: ResultState<List<NotificationModel>>
) {
    when (state) {
        is ResultState.Error -> {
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
            // Logs the received count before publishing, so the debug output shows how many
            // notifications the success carried.
            Log.d("Tipster TAGNoti", "getAllNotifications:666666 ${state.data.size}")
            appViewModel._getAllNotificationsState.value =
                GetAllNotificationsState(
                    data = state.data
                )
        }
    }

}
