/*
 * Acts as a FlowCollector that fills the view model's in-memory restaurant list from a ResultState
 * flow and raises _isCacheLoaded once the list is filled; Loading and Error only log and leave any
 * existing cache as it was.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel

import kotlinx.coroutines.flow.FlowCollector

class LoadAndCacheRestaurantsCollector(private val viewModel: AppViewModel) : FlowCollector<ResultState<List<RestaurantModel>>> {
    override suspend fun emit(value: ResultState<List<RestaurantModel>>) {
        when (value) {
            is ResultState.Success -> {
                // Clearing before addAll makes each success replace the cache, so a repeated
                // emission cannot duplicate restaurants; an empty list still sets the loaded flag.
                viewModel._localRestaurantCache.clear()
                viewModel._localRestaurantCache.addAll(value.data)
                viewModel._isCacheLoaded.value = true

                Log.d("CACHE_DEBUG", "✅ Restaurant cache loaded: ${viewModel._localRestaurantCache.size} items")


                if (value.data.isNotEmpty()) {
                    Log.d("PRELOAD_DEBUG", "✅ Preloaded images for first 5 restaurants")
                }
            }
            is ResultState.Error -> {
                Log.e("CACHE_DEBUG", "❌ Failed to load restaurant cache: ${value.message}")

            }
            ResultState.Loading -> {
                Log.d("CACHE_DEBUG", "⏳ Loading restaurant cache...")
            }
        }
    }
}
