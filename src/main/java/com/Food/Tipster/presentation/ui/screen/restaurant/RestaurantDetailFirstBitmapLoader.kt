package com.Food.Tipster.presentation.ui.screen.restaurant

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the bitmap of the first restaurant image at a target size of 800 pixels.
 *
 * @param firstImageUrl The URL of the first image to load.
 */
private class RestaurantDetailFirstBitmapLoader(
    private val firstImageUrl: String
) : suspend CoroutineScope.() -> ImageBitmap {
    /**
     * Uses the same fixed 800 target as RestaurantDetailBitmapLoader. The receiver scope is not
     * passed on to the loader.
     */
    override suspend fun invoke(scope: CoroutineScope): ImageBitmap {
        return loadImageBitmapFromUrl(
            firstImageUrl,
            800
        )
    }
}
