/*
 * Cleanup handed back from a DisposableEffect. When the effect leaves composition or its keys
 * change, it turns smart preloading off and empties the set of visible restaurant ids.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class SmartPreloadDisposable(
    private val isSmartPreloadingActive: MutableState<Boolean>,
    private val visibleRestaurantIds: MutableState<Set<String>>
): DisposableEffectResult {
    override fun dispose() {
        isSmartPreloadingActive.value = false
        visibleRestaurantIds.value = emptySet()
        Log.d("SMART_PRELOAD", "🧹 Cleaned up smart preloading")
    }
}
