package com.Food.Tipster.presentation.ui.screen.restaurant

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Loads the bitmap of the first restaurant image at a target size of 800 pixels.
 *
 * @param firstImageUrl The URL of the first image to load.
 */
internal fun loadFirstBitmap(
    firstImageUrl: String
): ImageBitmap? {
    // Uses the same fixed 800 target as loadBitmap.
        return loadImageBitmapFromUrl(
            firstImageUrl,
            800
        )
}
