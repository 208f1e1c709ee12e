/*
 * Shows restaurant results for a filtered search in the chat by trying three sources in order. It
 * first reuses viewModel.lastSearchedRestaurants. If that is empty, it runs
 * performFieldByFieldSearch with the filters. If that also finds nothing, it falls back to
 * viewModel.getAnyRestaurantsForFallback. Each path appends entries to aiChat, the last two also
 * store what they found with setLastSearchedRestaurants, and onComplete is called once whichever
 * path is taken.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import com.Food.Tipster.data.model.MistralFilters
import com.Food.Tipster.presentation.viewmodel.AiChatModel
import com.Food.Tipster.presentation.viewmodel.AppViewModel

private suspend fun runComprehensiveSearch(
    viewModel: AppViewModel,
    aiChat: MutableList<AiChatModel>,
    filters: MistralFilters,
    onComplete: () -> Unit
) {
    // The list is copied with toList, so later changes to the view model's list don't alter the
    // snapshot shown here.
    val comprehensiveResults = viewModel.lastSearchedRestaurants.toList()
    Log.d("COMPREHENSIVE_SEARCH", "📊 Enhanced search completed - found ${comprehensiveResults.size} results")

    if (comprehensiveResults.isNotEmpty()) {
        Log.d("COMPREHENSIVE_SEARCH", "✅ Displaying ${comprehensiveResults.size} enhanced results")
        // Restaurant rows use isAi = null, while text messages use true.
        aiChat.add(AiChatModel(restaurants = comprehensiveResults.toMutableList(), isAi = null))
        onComplete()
        return
    }

    Log.d("COMPREHENSIVE_SEARCH", "❌ Enhanced search failed, trying field-by-field fallback")
    val fieldByFieldResults = performFieldByFieldSearch(filters, viewModel)

    if (fieldByFieldResults.isNotEmpty()) {
        Log.d("COMPREHENSIVE_SEARCH", "🔄 Field fallback found ${fieldByFieldResults.size} results")

        // Limit display results
        val resultsToDisplay = if (fieldByFieldResults.size > 10) {
            Log.d("COMPREHENSIVE_SEARCH", "📋 Showing top 10 of ${fieldByFieldResults.size} prioritized results")
            fieldByFieldResults.take(10)
        } else {
            fieldByFieldResults
        }

        aiChat.add(AiChatModel(message = "I found ${fieldByFieldResults.size} restaurants matching your search. Here are the best matches:", isAi = true))
        aiChat.add(AiChatModel(restaurants = resultsToDisplay.toMutableList(), isAi = null))
        viewModel.setLastSearchedRestaurants(fieldByFieldResults)
    } else {
        Log.d("COMPREHENSIVE_SEARCH", "❌ All search methods failed")
        aiChat.add(AiChatModel(message = "I couldn't find exact matches, but here are some restaurants you might like:", isAi = true))
        val fallbackRestaurants = viewModel.getAnyRestaurantsForFallback()
        // If the fallback is empty too, only the apology message is shown.
        if (fallbackRestaurants.isNotEmpty()) {
            aiChat.add(AiChatModel(restaurants = fallbackRestaurants.toMutableList(), isAi = null))
            viewModel.setLastSearchedRestaurants(fallbackRestaurants)
        }
    }
    onComplete()
}
