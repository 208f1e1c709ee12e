/*
 * Logs the outcome of one search-term query under a debug tag. On success it logs the result count
 * and up to three titles, on error it logs the message, and loading emissions produce no output.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * The term is used only to label each log line and is never compared with the results.
 */
class DebugSearchTermCollector(private val term: String)
    : FlowCollector<ResultState<List<AlgoliaRestaurantModel>>> {

    override suspend fun emit(value: ResultState<List<AlgoliaRestaurantModel>>) {
        when (value) {
            is ResultState.Success -> {
                android.util.Log.d("MISTRAL_FILTERS_DEBUG",
                    "🔍 '$term' → ${value.data.size} results")
                if (value.data.isNotEmpty()) {
                    // take(3) caps the listing, so ten results log the count 10 followed by titles
                    // numbered 1 to 3.
                    value.data.take(3).forEachIndexed { index, r ->
                        android.util.Log.d("MISTRAL_FILTERS_DEBUG",
                            "   ${index + 1}. '${r.title}'")
                    }
                }
            }
            is ResultState.Error ->
                android.util.Log.e("MISTRAL_FILTERS_DEBUG",
                    "❌ '$term' → Error: ${value.message}")
            ResultState.Loading -> {}
        }
    }
}
