/*
 * Immutable snapshot of a notifications load: loading flag, fetched list or error.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.NotificationModel

data class GetAllNotificationsState(
    val isLoading: Boolean = false,
    val data: List<NotificationModel>? = null,
    val error: String = ""
)
