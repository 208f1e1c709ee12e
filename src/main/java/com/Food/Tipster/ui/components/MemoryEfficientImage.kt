/*
 * Shows a light gray placeholder, then after a short delay swaps in a Coil image that fills the
 * caller's box, unless the URL is null or empty. A one-shot effect flips a remembered flag, so the
 * image request is built only on the recomposition that follows.
 */
package com.Food.Tipster.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.delay

@Composable
fun MemoryEfficientImage(
    imageUrl: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    // Starts false, so the first composition always draws the placeholder.
    var shouldLoad by remember { mutableStateOf(false) }
    
    // Defer loading the image by 50ms
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once per entry into composition; a later imageUrl change does
        // not repeat the delay.
        delay(50)
        shouldLoad = true
    }
    
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Gray background while waiting or when there is no image
        if (!shouldLoad || imageUrl.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.LightGray)
            )
        } else {
            // The request is rebuilt on each recomposition from the current imageUrl.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .crossfade(false) // No crossfade
                    .build(),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
