package com.Food.Tipster.presentation.viewmodel

class UnseenNotificationsCounter {
    suspend operator fun invoke(
        getAllNotificationsState: GetAllNotificationsState,
        seenRestaurantIds: List<String>

    ): Int {
        // Safety check for empty data
        if (getAllNotificationsState.data.isNullOrEmpty() || seenRestaurantIds.isEmpty()) {
            // An empty seen list gives 0 rather than every notification.
            return 0
        }

        // Counts notifications whose restaurantUID is not in seenRestaurantIds, and null IDs never
        // count. For example, A, B and null with seen IDs [A] gives 1.
        return getAllNotificationsState.data?.count { notification ->
            // Safe null checking on restaurantUID
            notification.restaurantUID?.let { restaurantId ->
                !seenRestaurantIds.contains(restaurantId)
            } ?: false
        } ?: 0
    }
}
