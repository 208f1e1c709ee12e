/*
 * Debug routine that runs each non-empty filter field as its own search through
 * debugSingleSearchTerm, then runs all of them together. It logs a banner before and after. Terms
 * are gathered in a fixed order: dish, cuisine, type, title, district.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.MistralFilters

// Extension function for testing MistralFilters
suspend fun AppViewModel.debugAlgoliaSearchWithFilters(filters: MistralFilters) {
    android.util.Log.d("MISTRAL_FILTERS_DEBUG", "=== TESTING MISTRAL FILTERS IN ALGOLIA ===")
    android.util.Log.d("MISTRAL_FILTERS_DEBUG", "Filters: ${filters.getFilterSummary()}")

    // Create individual search terms for testing
    val searchTerms = mutableListOf<String>()

    // Add the primary search terms
    if (filters.dish.isNotEmpty()) searchTerms.add(filters.dish)
    if (filters.cuisine.isNotEmpty()) searchTerms.add(filters.cuisine)
    if (filters.type.isNotEmpty()) searchTerms.add(filters.type)
    if (filters.title.isNotEmpty()) searchTerms.add(filters.title)
    if (filters.district.isNotEmpty()) searchTerms.add(filters.district)

    // Test each term
    searchTerms.forEach { term ->
        android.util.Log.d("MISTRAL_FILTERS_DEBUG", "--- Testing term: '$term' ---")
        debugSingleSearchTerm(term)
        // The pause suspends between runs, so three terms spend about 900 ms waiting before the
        // combined query.
        kotlinx.coroutines.delay(300)
    }

    // Test combinations (if multiple terms exist)
    if (searchTerms.size > 1) {
        val combinedQuery = searchTerms.joinToString(" ")
        android.util.Log.d("MISTRAL_FILTERS_DEBUG", "--- Testing combined: '$combinedQuery' ---")
        debugSingleSearchTerm(combinedQuery)
    }

    android.util.Log.d("MISTRAL_FILTERS_DEBUG", "=== END MISTRAL FILTERS DEBUG ===")
}
