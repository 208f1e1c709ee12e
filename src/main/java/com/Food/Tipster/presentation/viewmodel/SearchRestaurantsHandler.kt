/*
 * Maps one Algolia search state into the view model's search state and logs it. A Success also
 * replaces the last searched restaurants with its results, even when there are none; Error and
 * Loading leave that list as it was.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel

class SearchRestaurantsHandler(private val viewModel: AppViewModel, private val query: String) {
    /**
     * Not marked operator, so it must be called by name as invoke(result) rather than as
     * handler(result).
     */
    public suspend fun invoke(result: ResultState<List<AlgoliaRestaurantModel>>) {
        Log.d("ALGOLIA_DEBUG", "📥 Received Algolia state: ${result::class.java.simpleName}")

        when (result) {
            is ResultState.Success -> {
                Log.d("ALGOLIA_DEBUG", "✅ ALGOLIA SEARCH SUCCESS")
                Log.d("ALGOLIA_DEBUG", "📊 Number of results: ${result.data.size}")

                // Zero results only change what is logged; the empty list is still published as
                // data and replaces the stored results.
                if (result.data.isEmpty()) {
                    Log.w(
                        "ALGOLIA_DEBUG",
                        "⚠️ Algolia returned 0 results for query: '$query'"
                    )
                } else {
                    Log.d("ALGOLIA_DEBUG", "🍽️ Algolia results:")
                }

                // Update UI state
                viewModel._searchRestaurantState.value =
                    SearchRestaurantState(data = result.data)

                // Store the algolia results
                viewModel._lastSearchedRestaurants.clear()
                viewModel._lastSearchedRestaurants.addAll(result.data)
                Log.d("ALGOLIA_DEBUG", "🔄 Updated last searched restaurants: ${viewModel._lastSearchedRestaurants.size} items")
            }

            is ResultState.Error -> {
                Log.e("ALGOLIA_DEBUG", "❌ ALGOLIA SEARCH ERROR: ${result.message}")
                // The error state drops any data shown before, while _lastSearchedRestaurants
                // keeps the last successful results.
                viewModel._searchRestaurantState.value =
                    SearchRestaurantState(error = result.message)
                Log.d(
                    "ALGOLIA_DEBUG",
                    "🔍 Search state after error: ${viewModel._searchRestaurantState.value}"
                )
            }

            ResultState.Loading -> {
                Log.d("ALGOLIA_DEBUG", "⏳ ALGOLIA SEARCH LOADING...")
                viewModel._searchRestaurantState.value = SearchRestaurantState(isLoading = true)
            }
        }
    }
}
