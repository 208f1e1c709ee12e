package com.Food.Tipster.presentation.ui.screen.restaurant

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Loads the bitmap of an image URL at a target size of 800 pixels.
 *
 * @param url The URL of the image to load.
 */
internal fun loadBitmap(
    url: String,
): ImageBitmap? {
    // The 800 target is fixed here rather than supplied by the caller.
        return loadImageBitmapFromUrl(
            url,
            800
        )
}
