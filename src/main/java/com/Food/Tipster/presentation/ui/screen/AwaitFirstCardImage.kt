/*
 * Polls the preload manager every 100 ms, up to 20 times (about two seconds), and sets
 * firstCardDisplayReady to true once any image for currentId is cached. If none arrives in time,
 * it returns without changing the flag.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import androidx.compose.runtime.MutableState
import com.Food.Tipster.ImagePreloadManager
import kotlinx.coroutines.delay

internal suspend fun awaitFirstCardImage(
    currentId: String,
    firstCardDisplayReady: MutableState<Boolean>
) {
    var waitCount = 0
    while (waitCount < 20) {
        delay(100)
        waitCount++
        val imageCount = ImagePreloadManager.getImageCount(currentId)

        if (imageCount > 0 && !firstCardDisplayReady.value) {
            firstCardDisplayReady.value = true
            Log.d("SMART_PRELOAD", "✅ First image loaded for current card after ${waitCount * 100}ms")
            break
        }

        if (waitCount >= 20) break
    }
}
