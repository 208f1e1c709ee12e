/*
 * Turns the outcome of one fallback-level search into a summary for the caller. On Success it
 * collects the non-empty filters, labels the level, logs a report, replaces the view model's last
 * searched restaurants with the results and hands the summary to onSearchComplete. On Error it
 * logs and hands over an empty map; Loading does nothing and calls no callback.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.MistralFilters

import kotlinx.coroutines.flow.FlowCollector

/**
 * Records the outcome of one search at a given fallback level. Only a Success stores its results
 * and reports a summary.
 */
class FallbackSearchCollector(  private val filters: MistralFilters,
                                private val searchLevel: Int,
                                private val finalQueryText: String,
                                private val query: String, private val viewModel: AppViewModel,
                                private val onSearchComplete: ((Map<String, Any>) -> Unit)?
) : FlowCollector<ResultState<List<AlgoliaRestaurantModel>>> {
    override suspend fun emit(
        result: ResultState<List<AlgoliaRestaurantModel>>) {
        when (result) {
            is ResultState.Success -> {
                val results = result.data

                // Only non-empty filter fields appear, in the order cuisine, type, district, dish;
                // with cuisine "thai" and dish "noodles" set and the other two empty the list is
                // [cuisine:thai, dish:noodles], and with all four empty it is empty.
                val appliedFilters = mutableListOf<String>().apply {
                    if (filters.cuisine.isNotEmpty()) add("cuisine:${filters.cuisine}")
                    if (filters.type.isNotEmpty()) add("type:${filters.type}")
                    if (filters.district.isNotEmpty()) add("district:${filters.district}")
                    if (filters.dish.isNotEmpty()) add("dish:${filters.dish}")
                }

                // Levels 1 to 7 each have their own label; any other number, such as 0 or 8, gets
                // "standard".
                val filterDescription = when (searchLevel) {
                    1 -> "exact match"
                    2 -> "close match"
                    3 -> "partial match"
                    4 -> "broad match"
                    5 -> "minimal filters"
                    6 -> "keyword only"
                    7 -> "fallback"
                    else -> "standard"
                }

                val resultSummary: Map<String, Any> = mapOf(
                    "resultsCount" to results.size,
                    "searchLevel" to searchLevel,
                    "filterDescription" to filterDescription,
                    "appliedFilters" to appliedFilters,
                    "queryUsed" to finalQueryText,
                    "originalQuery" to query
                )

                // The performance label is coarser than filterDescription: level 1 is Perfect, 2
                // Good, 3 and 4 Partial, 5 and above Broad; a level below 1 lands in Good because
                // it is under 3.
                Log.d("ALGOLIA_FALLBACK", """
                    🔍 SEARCH PERFORMANCE ANALYSIS:
                    - Original query: $query
                    - Query text used: $finalQueryText  
                    - Applied filters: ${appliedFilters.joinToString(", ")}
                    - Successful filter level: $searchLevel/7 ($filterDescription)
                    - Results found: ${results.size}
                    - Search performance: ${
                    when {
                        searchLevel == 1 -> "Perfect match"
                        searchLevel < 3 -> "Good match"
                        searchLevel < 5 -> "Partial match"
                        else -> "Broad match"
                    }
                }
                """.trimIndent())

                // Store the algolia results
                viewModel._lastSearchedRestaurants.clear()
                // clear followed by addAll replaces the old contents, so a Success with no results
                // leaves the list empty.
                viewModel._lastSearchedRestaurants.addAll(results)

                // The callback runs after the list is stored, so it can read the new results; when
                // it is null the summary is built and then dropped.
                onSearchComplete?.invoke(resultSummary)
            }

            is ResultState.Error -> {
                Log.e("ALGOLIA_FALLBACK", "❌ Algolia search error: ${result.message}")
                // An empty map, with none of the summary keys, marks a failed search. The results
                // of an earlier success stay in _lastSearchedRestaurants.
                onSearchComplete?.invoke(emptyMap())
            }

            else -> {}


        }

    }
}
