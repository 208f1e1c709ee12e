/*
 * Logs how long the restaurant load has taken since startTime and mirrors each emitted state into
 * the view model's getAllRestaurant state.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel

import kotlinx.coroutines.flow.FlowCollector

class MonitoredLoadCollector(private val startTime: Long, private val viewModel: AppViewModel) : FlowCollector<ResultState<List<RestaurantModel>>> {
    override suspend fun emit(result: ResultState<List<RestaurantModel>>) {
        // Measured on every emission, Loading included, so the "completed" line is also logged
        // while still loading.
        val totalTime = System.currentTimeMillis() - startTime
        Log.w("PERFORMANCE_DEEP", "🔄 VIEWMODEL: Restaurant load completed: ${totalTime}ms")

        when (result) {
            is ResultState.Success -> {
                Log.w("PERFORMANCE_DEEP", "✅ VIEWMODEL: Loaded ${result.data.size} restaurants")
                // Each state builds a fresh GetAllRestaurantState, so a later Error or Loading
                // drops the data shown before.
                viewModel._getAllRestaurantState.value = GetAllRestaurantState(data = result.data)
            }
            is ResultState.Error -> {
                Log.e("PERFORMANCE_DEEP", "❌ VIEWMODEL: Error: ${result.message}")
                viewModel._getAllRestaurantState.value = GetAllRestaurantState(error = result.message)
            }
            ResultState.Loading -> {
                viewModel._getAllRestaurantState.value = GetAllRestaurantState(isLoading = true)
            }
        }
    }
}
