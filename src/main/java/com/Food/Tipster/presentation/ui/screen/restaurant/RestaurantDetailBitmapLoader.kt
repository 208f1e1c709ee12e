package com.Food.Tipster.presentation.ui.screen.restaurant

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the bitmap of an image URL at a target size of 800 pixels.
 *
 * @param url The URL of the image to load.
 */
private class RestaurantDetailBitmapLoader(
    private val url: String,
) : suspend CoroutineScope.() -> ImageBitmap {
    /**
     * The CoroutineScope receiver is unused. The 800 target is fixed here rather than supplied by
     * the caller.
     */
    override suspend fun invoke(scope: CoroutineScope): ImageBitmap {
        return loadImageBitmapFromUrl(
            url,
            800
        )
    }
}
