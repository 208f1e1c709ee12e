/*
 * Waits (index + 1) × 500 ms, so card 0 waits 500 ms and card 2 waits 1.5 s. It then preloads the
 * next restaurant's images only if fewer than three are already cached for nextId.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import com.Food.Tipster.ImagePreloadManager
import com.Food.Tipster.data.model.RestaurantModel
import kotlinx.coroutines.delay

internal suspend fun preloadNextCard(
    index: Int,
    nextId: String,
    nextRestaurant: RestaurantModel
) {
    delay((index + 1) * 500L)
    val nextImageCount = ImagePreloadManager.getImageCount(nextId)
    val shouldLoadNext = nextImageCount < 3
    if (shouldLoadNext) {
        Log.d(
            "SMART_PRELOAD",
            "⚡ MEDIUM: Preloading next card ${index + 1}: ${nextRestaurant.title}"
        )
        ImagePreloadManager.preloadRestaurantImages(nextRestaurant)
    }
}
