/*
 * Posts a reply message to aiChat and then fetches restaurants for the query. The reply is
 * translatedText, or letMeSearchText when that is blank. When mistralResponse.success is set, the
 * filters go to performComprehensiveSearch along with onComplete. Otherwise a plain query search
 * runs, and its results or a no-results message are appended before onComplete is called here.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import com.Food.Tipster.data.model.MistralResponse
import com.Food.Tipster.presentation.viewmodel.AiChatModel
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun runMistralEnhancedSearch(
    mistralResponse: MistralResponse,
    translatedText: String,
    viewModel: AppViewModel,
    letMeSearchText: String,
    aiChat: MutableList<AiChatModel>,
    query: String,
    onComplete: () -> Unit,
    scope: CoroutineScope
) {
    Log.d("MISTRAL_ENHANCED", "🤖 Mistral response - success: ${mistralResponse.success}, translatedText: '$translatedText'")
    // This runs for every response, whether or not success is set.
    viewModel.debugAlgoliaSearchWithMistralFilters(mistralResponse.filters)
    val naturalLanguageResponse = if (translatedText.isNotBlank()) translatedText else letMeSearchText
    aiChat.add(
        AiChatModel(
            message = naturalLanguageResponse,
            isAi = true
        )
    )
    Log.d("MISTRAL_ENHANCED", "✅ Step 4.1: Natural-language message displayed")
    if (mistralResponse.success) {
        Log.d("MISTRAL_ENHANCED", "🔍 Mistral provided filters, performing enhanced search...")
        // onComplete is handed on rather than called here, so this branch leaves completion to
        // performComprehensiveSearch.
        performComprehensiveSearch(scope, query, mistralResponse.filters, viewModel, aiChat, onComplete)
    } else {
        Log.d("MISTRAL_ENHANCED", "❌ Mistral failed, trying direct Algolia search")
        // Fallback to direct search
        // Wait for this search to finish
        viewModel.searchRestaurants(query).join()
        // Results are this search's own, read once it has finished and copied, so later updates
        // don't change the shown list. A failed search gives none.
        val fallbackResults = viewModel.searchRestaurantState.value.data.orEmpty()

        // Unlike the field-by-field path, no cap applies here, so every result is shown and
        // stored.
        if (fallbackResults.isNotEmpty()) {
            aiChat.add(AiChatModel(restaurants = fallbackResults.toMutableList(), isAi = null))
            viewModel.setLastSearchedRestaurants(fallbackResults)
        } else {
            val noResultsMessage = "I couldn't find any restaurants matching '$query'. Try searching with different keywords."
            aiChat.add(AiChatModel(message = noResultsMessage, isAi = true))
        }
        // Called only in this branch, because the success branch returns without calling it.
        onComplete()
    }
}
