package com.Food.Tipster.presentation.viewmodel

class UnseenNotificationsCounter {
    suspend operator fun invoke(
        getAllNotificationsState: GetAllNotificationsState,
        uid: List<String>

    ): Int {
        // Safety check for empty data
        if (getAllNotificationsState.data.isNullOrEmpty() || uid.isEmpty()) {
            // An empty uid gives 0 rather than every notification.
            return 0
        }

        // Counts notifications whose restaurantUID is not in uid, and null IDs never count. For
        // example, A, B and null with uid [A] gives 1.
        return getAllNotificationsState.data?.count { notification ->
            // Safe null checking on restaurantUID
            notification.restaurantUID?.let { restaurantId ->
                !uid.contains(restaurantId)
            } ?: false
        } ?: 0
    }
}
