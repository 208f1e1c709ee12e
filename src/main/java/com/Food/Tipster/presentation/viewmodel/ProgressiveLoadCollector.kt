/*
 * Publishes a loaded restaurant list to the view model, revealing large lists in three steps with
 * a short pause between them. A Success first sets the preload item and restaurant list, then
 * updates the getAllRestaurant state and loading progress, and only once the full list is shown
 * calls setOriginalList and starts image preloading. Error resets progress to 0; Loading only sets
 * the loading state.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class ProgressiveLoadCollector(private val startTime: Long, private val viewModel: AppViewModel) :
    FlowCollector<ResultState<List<RestaurantModel>>> {
    override suspend fun emit(result: ResultState<List<RestaurantModel>>) {
        when (result) {
            is ResultState.Success -> {
                val loadTime = System.currentTimeMillis() - startTime
                Log.w("PERFORMANCE_FIX", "✅ PROGRESSIVE LOAD: Completed in ${loadTime}ms with ${result.data.size} items")

                // Set up essential data immediately
                if (result.data.isNotEmpty()) {
                    // An empty Success skips this, so the previous first item and list stay in
                    // place while the state below shows empty data.
                    viewModel._firstRestaurantForPreload.value = result.data.first()
                    viewModel._restaurantList.value = result.data
                }

                // Datasets of up to 20 items are shown at once, larger ones in thirds
                val chunkSize = 20
                val totalItems = result.data.size

                // With 20 or fewer items, 20 included, the whole list is shown at once and
                // progress jumps straight to 100.
                if (totalItems <= chunkSize) {
                    // Small dataset - update UI immediately
                    viewModel._getAllRestaurantState.value =
                        GetAllRestaurantState(data = result.data)
                    viewModel._loadingProgress.value = 100
                    viewModel.setOriginalList(result.data)

                    // Prefetch images immediately for small dataset
                    viewModel.preloadUpcomingRestaurantImages()
                } else {
                    // Large dataset - update UI progressively
                    val firstChunk = result.data.take(totalItems / 3) // First third
                    // Integer division sends the remainder to the last chunk: 50 items give 50/3 =
                    // 16, so the chunks are items 0–15, 16–31 and 32–49, that is 16, 16 and 18
                    // items.
                    val secondChunk = result.data.drop(totalItems / 3)
                        .take(totalItems / 3) // Second third
                    val thirdChunk = result.data.drop((totalItems / 3) * 2) // Last third

                    // Update UI with first chunk immediately
                    viewModel._getAllRestaurantState.value =
                        GetAllRestaurantState(data = firstChunk)
                    // emit suspends through both delays, about 200 ms in all, so the upstream flow
                    // cannot deliver its next state until the full list is published.
                    viewModel._loadingProgress.value = 33

                    // Then extend the list step by step
                    delay(100)
                    val combinedSecond = firstChunk + secondChunk
                    viewModel._getAllRestaurantState.value =
                        GetAllRestaurantState(data = combinedSecond)
                    viewModel._loadingProgress.value = 66

                    delay(100)
                    viewModel._getAllRestaurantState.value =
                        GetAllRestaurantState(data = result.data)
                    viewModel._loadingProgress.value = 100
                    viewModel.setOriginalList(result.data)

                    // Prefetch images after all data is loaded
                    viewModel.preloadUpcomingRestaurantImages()
                }
            }

            is ResultState.Error -> {
                Log.e("PERFORMANCE_FIX", "❌ PROGRESSIVE LOAD Error: ${result.message}")
                viewModel._getAllRestaurantState.value =
                    GetAllRestaurantState(error = result.message)
                // Progress goes back to 0 here, while Loading leaves it unchanged.
                viewModel._loadingProgress.value = 0
            }

            ResultState.Loading -> {
                viewModel._getAllRestaurantState.value = GetAllRestaurantState(isLoading = true)
            }
        }
    }

}
