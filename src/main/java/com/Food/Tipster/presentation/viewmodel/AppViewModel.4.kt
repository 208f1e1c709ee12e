package com.Food.Tipster.presentation.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.MistralFilters
import com.Food.Tipster.data.model.MistralResponse
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.repo.RepoImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.abs

@HiltViewModel
class AppViewModel @Inject constructor(
    private val repo: RepoImpl,
    ) : ViewModel() {

    private val _localRestaurantCache: SnapshotStateList<RestaurantModel> = mutableStateListOf()

    private fun buildEnhancedCriteria(
        mistralResponse: MistralResponse,
        searchPerformance: Map<String, Any>,
        userQuery: String
    ): String {

        val usedCriteria = mutableListOf<String>()

        if (mistralResponse.filters.cuisine.isNotEmpty())
            usedCriteria.add("cuisine:${mistralResponse.filters.cuisine}")
        if (mistralResponse.filters.type.isNotEmpty())
            usedCriteria.add("type:${mistralResponse.filters.type}")
        if (mistralResponse.filters.district.isNotEmpty())
            usedCriteria.add("district:${mistralResponse.filters.district}")
        if (mistralResponse.filters.dish.isNotEmpty())
            usedCriteria.add("dish:${mistralResponse.filters.dish}")

        val criteriaString = usedCriteria.joinToString("|")

        // The "|" characters are part of the output, because trimIndent removes only the common
        // indent. With cuisine "italian" and type "pizza", the first line is
        // "cuisine:italian|type:pizza". Missing performance keys print as "unknown", "1",
        // "standard" and "none".
        return """
        $criteriaString
        | Results: ${searchPerformance["resultsCount"] ?: "unknown"} restaurants found
        | Search level: ${searchPerformance["searchLevel"] ?: "1"}/7 (${searchPerformance["filterDescription"] ?: "standard"})
        | Applied filters: ${searchPerformance["appliedFilters"] ?: "none"}
        | Original query: $userQuery
    """.trimIndent()
    }

    // Enhanced Firebase response processing with performance data
    private fun processFirebaseResponse(
        resultData: Any?,
        mistralResponse: MistralResponse,
        userQuery: String,
        searchPerformance: Map<String, Any>,
        onResult: (MistralResponse, String) -> Unit
    ) {
        try {
            if (resultData is Map<*, *>) {
                // Values are read below with safe casts, so a wrong type yields null or false and
                // ends in the fallback. A successful response with no sentence also falls through.
                val resultMap = resultData as Map<String, Any>
                val success = resultMap["success"] as? Boolean ?: false

                if (success) {
                    val sentence = resultMap["sentence"] as? String

                    if (sentence != null) {
                        Log.d("MISTRAL_TRANSLATION", "🗣️ Translated sentence: '$sentence'")

                        // Log criteria info if available
                        if (resultMap["usedCriteria"] is List<*>) {
                            val usedCriteria = resultMap["usedCriteria"] as List<*>
                            Log.d("MISTRAL_TRANSLATION", "✅ Used criteria: ${usedCriteria.joinToString(", ")}")
                        }

                        if (resultMap["omittedCriteria"] is List<*>) {
                            val omittedCriteria = resultMap["omittedCriteria"] as List<*>
                            Log.d("MISTRAL_TRANSLATION", "❌ Omitted criteria: ${omittedCriteria.joinToString(", ")}")
                        }

                        // Enhance sentence with performance data if not already included
                        val resultsCount = searchPerformance["resultsCount"] as? Int ?: 0
                        // The count suffix is added only when the sentence contains neither the
                        // count's digits nor "restaurant" (case-sensitive). With 12 results,
                        // "Great Italian spots" becomes "Great Italian spots (Found 12
                        // restaurants)". With 0 results, any sentence containing a "0" is left
                        // unchanged.
                        val enhancedSentence = if (!sentence.contains(resultsCount.toString()) && !sentence.contains("restaurant")) {
                            "$sentence (Found $resultsCount restaurants)"
                        } else {
                            sentence
                        }

                        onResult(mistralResponse, enhancedSentence)
                        // Returning here keeps onResult to a single call on the success path,
                        // instead of also running the fallback below.
                        return
                    }
                } else {
                    val error = resultMap["error"] as? String
                    Log.e("MISTRAL_TRANSLATION", "❌ Firebase function error: ${error ?: "Unknown error"}")
                }
            }

            // Enhanced fallback with performance context
            Log.w("MISTRAL_TRANSLATION", "⚠️ Using fallback - invalid response format")
            val fallbackText = buildDetailedFallbackMessage(mistralResponse, userQuery, searchPerformance)
            onResult(mistralResponse, fallbackText)

        } catch (e: Exception) {
            Log.e("MISTRAL_TRANSLATION", "💥 Error processing response: ${e.message}")
            val fallbackText = buildDetailedFallbackMessage(mistralResponse, userQuery, searchPerformance)
            onResult(mistralResponse, fallbackText)
        }
    }

    private fun buildDetailedFallbackMessage(
        mistralResponse: MistralResponse,
        userQuery: String,
        searchPerformance: Map<String, Any>
    ): String {
        // A count stored as anything other than Int (for example Long) reads as 0 and produces the
        // no-results message.
        val resultsCount = searchPerformance["resultsCount"] as? Int ?: 0
        val searchLevel = searchPerformance["searchLevel"] as? Int ?: 1
        val filterDescription = searchPerformance["filterDescription"] as? String ?: "standard"
        val appliedFilters = searchPerformance["appliedFilters"] as? List<*> ?: emptyList<Any>()

        // Build criteria description
        val criteriaParts = mutableListOf<String>()
        if (mistralResponse.filters.cuisine.isNotEmpty()) criteriaParts.add(mistralResponse.filters.cuisine)
        if (mistralResponse.filters.type.isNotEmpty()) criteriaParts.add(mistralResponse.filters.type)
        if (mistralResponse.filters.district.isNotEmpty()) criteriaParts.add(mistralResponse.filters.district)

        val criteriaText = if (criteriaParts.isEmpty()) "your search" else criteriaParts.joinToString(", ")

        return when {
            // Zero results always give this fixed text, whatever the criteria. The dish filter is
            // never part of criteriaText.
            resultsCount == 0 -> "No restaurants found matching your criteria. Please try a different search."
            else -> """
            Found $resultsCount restaurants matching $criteriaText
            
            Search details:
            • Level: $searchLevel/7 ($filterDescription)
            • Filters applied: ${if (appliedFilters.isEmpty()) "None" else appliedFilters.joinToString(", ")}
            • Results: $resultsCount restaurants
            """.trimIndent()
        }
    }

    // Enhanced local fallback with comprehensive criteria processing
    private fun buildLocalFallbackText(filters: MistralFilters, originalQuery: String): String {
        Log.d("LOCAL_FALLBACK", "🏠 Building local fallback text")
        Log.d("LOCAL_FALLBACK", "  - Cuisine: '${filters.cuisine}'")
        Log.d("LOCAL_FALLBACK", "  - Type: '${filters.type}'")
        Log.d("LOCAL_FALLBACK", "  - District: '${filters.district}'")

        val criteria = mutableListOf<String>()

        // Handle cuisine + type combinations
        if (filters.cuisine.isNotEmpty() && filters.type.isNotEmpty()) {
            // Criteria holds at most two entries: one cuisine/type phrase and one dish phrase.
            // Cuisine "italian" with type "pizza" and dish "margherita" gives "Finding pizza from
            // Italian cuisine and serving margherita nearby".
            if (filters.type.equals("pizza", true) && filters.cuisine.equals("italian", true)) {
                criteria.add("pizza from Italian cuisine")
            } else {
                criteria.add("${filters.type} from ${filters.cuisine} cuisine")
            }
        } else if (filters.cuisine.isNotEmpty()) {
            criteria.add("${filters.cuisine} cuisine")
        } else if (filters.type.isNotEmpty()) {
            criteria.add(filters.type)
        }

        // Handle dish with context
        if (filters.dish.isNotEmpty()) {
            // The dish is phrased as "serving X" after a cuisine or type, and as "X dishes" when
            // it stands alone.
            if (criteria.isNotEmpty()) {
                criteria.add("serving ${filters.dish}")
            } else {
                criteria.add("${filters.dish} dishes")
            }
        }

        // Location modifier
        val location = if (filters.district.isNotEmpty()) "in ${filters.district}" else "nearby"

        // Build natural language description
        val result = when {
            criteria.isEmpty() -> {
                Log.w("LOCAL_FALLBACK", "⚠️ No criteria found, using generic text")
                "Finding restaurants $location"
            }
            criteria.size == 1 -> {
                Log.d("LOCAL_FALLBACK", "✅ Single criteria: ${criteria[0]}")
                "Finding ${criteria[0]} $location"
            }
            else -> {
                Log.d("LOCAL_FALLBACK", "✅ Multiple criteria: $criteria")
                val lastItem = criteria.last()
                val mainItems = criteria.dropLast(1).joinToString(", ")
                "Finding $mainItems and $lastItem $location"
            }
        }

        Log.d("LOCAL_FALLBACK", "🏠 Final local text: '$result'")
        return result
    }



    private suspend fun searchAlgoliaWithFilters(query: String, filterString: String): List<AlgoliaRestaurantModel> {
        var result = emptyList<AlgoliaRestaurantModel>()

        // collect suspends until the flow completes, and the last non-loading emission wins. A
        // later error resets an earlier success to an empty list, and Loading keeps the previous
        // value.
        repo.searchRestaurants(query).collect { algoliaResult ->
            when (algoliaResult) {
                is Result.Success -> {
                    result = algoliaResult.data
                }
                is Result.Loading -> {
                    // Handle loading if needed
                }
                else -> {
                    result = emptyList()
                }
            }
        }

        return result
    }
    fun findExactMatchingRestaurantTitle(searchSentence: String): AlgoliaRestaurantModel? {
        Log.d("SearchFlow", "=== STARTING EXACT MATCH SEARCH ===")
        Log.d("SearchFlow", "Search sentence: '$searchSentence'")

        if (searchSentence.isEmpty()) {
            Log.d("SearchFlow", "❌ Search sentence is empty")
            return null
        }

        // The shared state list is read in place rather than copied.
        val allRestaurants = _localRestaurantCache
        Log.d("SearchFlow", "Total restaurants in cache: ${allRestaurants.size}")

        if (allRestaurants.isEmpty()) {
            Log.d("SearchFlow", "❌ No restaurants available to search")
            return null
        }

        // Convert to lowercase, preserving all words
        val cleanSentence = searchSentence.lowercase()
        // Splitting on whitespace runs yields empty tokens around leading or trailing spaces,
        // hence the filter.
        val searchWords = cleanSentence.split("\\s+".toRegex()).filter { it.isNotEmpty() }

        Log.d("SearchFlow", "Raw extracted words: $searchWords")

        // Only remove essential stop words that don't carry meaning
        val essentialStopWords = listOf(
            "the", "a", "an", "in", "on", "at", "to", "for", "of", "and", "or", "but",
            "i", "want", "eat", "would", "like", "find", "looking", "for",
            "restaurant", "food", "place", "dinner", "lunch", "breakfast", "meal"
        )

        // Filter out only minimal stop words, keep all meaningful terms
        val meaningfulWords = searchWords.filter { word ->
            val isLongEnough = word.length > 2  // Only filter very short words (2 chars or less)
            // Stop words are compared after lowercasing. Entries of 2 or fewer letters are already
            // removed by the length rule.
            val isNotStopWord = word !in essentialStopWords

            if (!isLongEnough) {
                Log.d("SearchFlow", "📏 Filtered out short word: '$word'")
            } else if (!isNotStopWord) {
                Log.d("SearchFlow", "🚫 Filtered out stop word: '$word'")
            } else {
                Log.d("SearchFlow", "✅ Keeping meaningful word: '$word'")
            }

            isLongEnough && isNotStopWord
        }

        Log.d("SearchFlow", "Final meaningful search words: $meaningfulWords")

        if (meaningfulWords.isEmpty()) {
            Log.d("SearchFlow", "❌ No meaningful search words after filtering")
            return null
        }

        var processedCount = 0

        // The restaurant loop is outermost, so the first cached restaurant that matches any search
        // word wins. Cache order decides the result, not match quality.
        for (restaurant in allRestaurants) {
            processedCount++
            val restaurantTitle = restaurant.title?.lowercase() ?: ""
            // Only ASCII letters, digits and whitespace survive here, so accented letters are
            // dropped from titles ("café" becomes "caf"). Search words are only lowercased, so a
            // word with punctuation or accents cannot match exactly.
            val cleanTitle = restaurantTitle.replace(Regex("[^a-zA-Z0-9\\s]"), "")

            Log.d("SearchFlow", "\n🔍 [$processedCount/${allRestaurants.size}] Checking: '${restaurant.title}'")

            // Look for ANY meaningful word match
            for (searchWord in meaningfulWords) {
                Log.d("SearchFlow", "   🔎 Checking word: '$searchWord' against '$cleanTitle'")

                val titleWords = cleanTitle.split("\\s+".toRegex())

                // Check if this meaningful word exists in the restaurant title
                for (titleWord in titleWords) {
                    // Title words under 3 characters are never compared. The similarity branch
                    // also requires a search word longer than 3, so 3-letter search words must
                    // match exactly.
                    if (titleWord.length >= 3) { // Only check meaningful title words
                        // Exact word match
                        if (titleWord == searchWord) {
                            Log.d("SearchFlow", "   ✅ EXACT WORD MATCH: '$titleWord' in '${restaurant.title}'")
                            return toAlgoliaRestaurantModel(restaurant)
                        }

                        // Very similar words (allow 1 difference for words longer than 3 chars)
                        if (isWordsSimilar(searchWord, titleWord, 1) && searchWord.length > 3) {
                            Log.d("SearchFlow", "   ✅ SIMILAR WORD MATCH: '$titleWord' in '${restaurant.title}' is similar to '$searchWord'")
                            return toAlgoliaRestaurantModel(restaurant)
                        }
                    }
                }

                // Check if search word is contained anywhere in the title
                if (cleanTitle.contains(searchWord) && searchWord.length > 3) {
                    // Make sure it's a reasonable substring (not just 1-2 letters)
                    val containingWords = cleanTitle.split("\\s+".toRegex())
                    for (word in containingWords) {
                        // The title word may be at most 2 characters longer than the search word.
                        // "sushi" matches "sushiya" (7 - 5 = 2) but not a longer compound.
                        if (word.contains(searchWord) && word.length - searchWord.length <= 2) { // Allow some extra characters
                            Log.d("SearchFlow", "   ✅ SIGNIFICANT MATCH: '${restaurant.title}' contains '$searchWord'")
                            return toAlgoliaRestaurantModel(restaurant)
                        }
                    }
                }
            }
        }

        Log.d("SearchFlow", "❌ No exact match found after checking all restaurants")
        return null
    }

    // Similarity checker
    private fun isWordsSimilar(word1: String, word2: String, maxDifferences: Int = 2): Boolean {
        Log.d("SearchFlow", "      🔬 Comparing similarity: '$word1' vs '$word2'")

        // Exact match
        if (word1 == word2) {
            Log.d("SearchFlow", "      ✅ Exact match!")
            return true
        }

        // Length check - words shouldn't be too different
        val lengthDiff = abs(word1.length - word2.length)
        // A length gap above the limit can never pass, so this returns before any per-character
        // work.
        if (lengthDiff > maxDifferences) {
            Log.d("SearchFlow", "      ❌ Length difference too big: ${word1.length} vs ${word2.length}")
            return false
        }

        // Character difference count
        var differences = 0
        val minLength = minOf(word1.length, word2.length)

        for (i in 0 until minLength) {
            if (word1[i] != word2[i]) {
                differences++
                Log.d("SearchFlow", "      💥 Character difference at position $i: '${word1[i]}' vs '${word2[i]}' (differences: $differences)")

                if (differences > maxDifferences) {
                    Log.d("SearchFlow", "      ❌ Too many differences: $differences > $maxDifferences")
                    return false
                }
            }
        }

        // This is a positional count, not an edit distance. Only same-index characters are
        // compared, then the length gap is added. "pizza" vs "pizzas" gives 0 + 1 = 1 (similar at
        // max 1), while "pizza" vs "apizza" mismatches at every shifted index and fails.
        differences += lengthDiff
        if (lengthDiff > 0) {
            Log.d("SearchFlow", "      📏 Length difference: +$lengthDiff differences")
        }

        val isSimilar = differences <= maxDifferences
        Log.d("SearchFlow", "      ${if (isSimilar) "✅" else "❌"} Final similarity check: $differences differences vs max $maxDifferences -> ${if (isSimilar) "SIMILAR" else "NOT SIMILAR"}")

        return isSimilar
    }


}
