package com.Food.Tipster.presentation.ui.screen.restaurant

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

/**
 * Runs when the restaurant detail screen leaves composition; loaded images stay cached.
 */
class RestaurantDetailDisposable : DisposableEffectResult {
    /**
     * This only logs. Nothing is released here, so cached images outlive this screen.
     */
    override fun dispose() {
        Log.d("DETAIL_PRELOAD", "🧹 Detail screen closed - keeping images in global cache")
    }
}
