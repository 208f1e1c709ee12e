package com.Food.Tipster.presentation.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.MistralFilters
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.repo.RepoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppViewModel(
    private val repo: RepoImpl,
    private val algoliaSearchRepository: AlgoliaSearchRepository,
    private val localCacheService: LocalCacheService,
    private val itemTextToImageService: ItemTextToImageService,
    private val mistralService: MistralService
) : ViewModel() {

    private val _localRestaurantCache: SnapshotStateList<RestaurantModel> = mutableStateListOf()

    // Convert RestaurantModel to AlgoliaRestaurantModel for compatibility
    private fun RestaurantModel.toAlgoliaRestaurantModel(): AlgoliaRestaurantModel {
        // The food image URLs 2 to 4 are carried into the imageRestaurantUrl2 to 4 slots of the
        // Algolia model.
        return AlgoliaRestaurantModel(
            title = this.title,
            type = this.type,
            location = this.location,
            imageRestaurantUrl = this.imageRestaurantUrl,
            imageFoodUrl = this.imageFoodUrl,
            phone = this.phone,
            review = this.review,
            uidrestaurant = this.uidrestaurant,
            uid = this.uid,
            postedDate = this.postedDate,
            latitude = this.latitude,
            longitude = this.longitude,
            price = this.price,
            district = this.district,
            gold = this.gold,
            silver = this.silver,
            bronze = this.bronze,
            imageRestaurantUrl2 = this.imageFoodUrl2,
            imageRestaurantUrl3 = this.imageFoodUrl3,
            imageRestaurantUrl4 = this.imageFoodUrl4,
            placeID = this.placeID
        )
    }

    // Enhanced fallback search with dynamic filters and performance tracking
    fun searchRestaurantsWithFallbackFilters(
        query: String,
        filters: MistralFilters,
        searchLevel: Int = 1,
        onSearchComplete: ((Map<String, Any>) -> Unit)? = null
    ) {
        // Debug the search first
        debugAlgoliaSearch(query, filters)

        // All of this, including the onSearchComplete callback, runs on the IO dispatcher, so a
        // caller updating UI state must switch threads itself.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("ALGOLIA_FALLBACK", "🎯 Starting ENHANCED fallback search with performance tracking")

                // Build the simplified query from Mistral's ENGLISH filters
                val englishQuery = buildSearchQueryFromFilters(filters, query)

                // Log both queries for tracking
                Log.d("ALGOLIA_FALLBACK", "🔄 Original query: '$query'")
                Log.d("ALGOLIA_FALLBACK", "🔄 Translated query: '$englishQuery'")
                Log.d("ALGOLIA_FALLBACK", "🔍 Filters: ${getFilterSummary(filters)}")
                Log.d("ALGOLIA_FALLBACK", "📊 Search level: $searchLevel/7")

                var searchResults = emptyList<RestaurantModel>()

                // The callback runs once per emission of the flow, not once per search. If several
                // uids repeat, associate keeps the distance of the last one.
                repo.searchRestaurants(englishQuery).collect { restaurants ->
                    searchResults = restaurants

                    // Log filtering summary with performance tracking
                    logFilterPerformance(query, filters, searchResults.size, searchLevel)
                    logFilterApplication(filters, searchResults, query)

                    // Enhance restaurant data
                    val enhancedRestaurants = searchResults.map { restaurant ->
                        val restaurantWithFallback = localCacheService.applyUrlFallback(restaurant)
                        val bestImageUrl = localCacheService.getBestAvailableImageUrl(restaurantWithFallback)
                        // With menuImageUrl null, the choice is only between the cached best URL
                        // and the placeholder.
                        val enhancedImageUrl = FoodDataTransformer.selectBestImageUrl(
                            menuImageUrl = null,
                            restaurantFoodUrl = bestImageUrl,
                            fallbackUrl = "https://via.placeholder.com/300x200?text=Food"
                        )
                        // Only imageFoodUrl is replaced. Every other field keeps the value after
                        // the URL fallback was applied.
                        restaurantWithFallback.copy(imageFoodUrl = enhancedImageUrl)
                    }

                    Log.d("ALGOLIA_FALLBACK", "✅ Enhanced fallback complete: ${enhancedRestaurants.size} restaurants processed")

                    // Pass the distances map to the callback
                    onSearchComplete?.invoke(searchResults.associate { it.uid to it.distance })
                }

            } catch (e: Exception) {
                // This also catches CancellationException, so cancelling viewModelScope still
                // calls the callback with an empty map. A failure during collection can come after
                // callbacks that already delivered results.
                Log.e("ALGOLIA_FALLBACK", "❌ Fallback search failed: ${e.message}")
                onSearchComplete?.invoke(emptyMap())
            }
        }
    }

    fun getAnyRestaurantsForFallback(): List<AlgoliaRestaurantModel> {
        Log.d("FALLBACK_DEBUG", "🔄 Getting any restaurants for fallback")

        return if (_localRestaurantCache.isNotEmpty()) {
            // shuffled() returns a new list, so the cache order is untouched. Fewer than 6 entries
            // are returned when the cache holds fewer.
            val randomRestaurants = _localRestaurantCache.shuffled().take(6) // Get 6 random restaurants
            Log.d("FALLBACK_DEBUG", "✅ Returning ${randomRestaurants.size} random restaurants")
            randomRestaurants.map { it.toAlgoliaRestaurantModel() }
        } else {
            Log.w("FALLBACK_DEBUG", "⚠️ Local cache is empty, no fallback available")
            emptyList()
        }
    }

    /**
     * Each clause is ANDed, and multi-field clauses are parenthesised so their ORs bind first. For
     * example, district "Soho" with cuisine "Thai" gives district:'Soho' AND (cuisine:'Thai' OR
     * type:'Thai'). With every filter empty, the result is an empty string.
     */
    private fun buildAlgoliaFilterString(filters: MistralFilters): String {
        val filterParts = mutableListOf<String>()

        // Add district filter
        if (filters.district.isNotEmpty()) {
            filterParts.add("district:'${escapeForAlgolia(filters.district)}'")
        }

        // Add cuisine type filter
        if (filters.cuisine.isNotEmpty()) {
            filterParts.add("(cuisine:'${escapeForAlgolia(filters.cuisine)}' OR type:'${escapeForAlgolia(filters.cuisine)}')")
        }

        // Add restaurant type filter
        if (filters.type.isNotEmpty()) {
            filterParts.add("(type:'${escapeForAlgolia(filters.type)}' OR type2:'${escapeForAlgolia(filters.type)}' OR type3:'${escapeForAlgolia(filters.type)}')")
        }

        if (filters.uid.isNotEmpty()) {
            filterParts.add("uid:'${escapeForAlgolia(filters.uid)}'")
        }

        return filterParts.joinToString(" AND ")
    }


    private suspend fun debugSingleSearchTerm(term: String) {
        repo.searchRestaurants(term).collect { results ->
        }
    }

    fun debugAlgoliaSearchWithMistralFilters(
        filters: MistralFilters
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            debugAlgoliaSearchWithFilters(filters, this@AppViewModel)
        }
    }

    /**
     * Only dish, title, cuisine and type go into the text query, in that order. District is never
     * added, so a district-only filter falls back to the raw query. For example, dish "ramen" with
     * cuisine "Japanese" gives "ramen Japanese".
     */
    private fun buildSearchQueryFromFilters(filters: MistralFilters, fallbackQuery: String): String {
        val queryParts = mutableListOf<String>()

        Log.d("QUERY_BUILDER", "🏗️ Building query from filters:")
        Log.d("QUERY_BUILDER", "  - Cuisine: '${filters.cuisine}'")
        Log.d("QUERY_BUILDER", "  - Type: '${filters.type}'")
        Log.d("QUERY_BUILDER", "  - District: '${filters.district}'")
        Log.d("QUERY_BUILDER", "  - Dish: '${filters.dish}'")
        Log.d("QUERY_BUILDER", "  - Title: '${filters.title}'")

        // Add English dish/food terms if present
        if (filters.dish.isNotEmpty()) {
            queryParts.add(filters.dish)
            Log.d("QUERY_BUILDER", "  ✅ Added dish: '${filters.dish}'")
        }

        // Add English title if present
        if (filters.title.isNotEmpty()) {
            queryParts.add(filters.title)
            Log.d("QUERY_BUILDER", "  ✅ Added title: '${filters.title}'")
        }

        // Add English cuisine if present
        if (filters.cuisine.isNotEmpty()) {
            queryParts.add(filters.cuisine)
            Log.d("QUERY_BUILDER", "  ✅ Added cuisine: '${filters.cuisine}'")
        }

        // Add type if present
        if (filters.type.isNotEmpty()) {
            queryParts.add(filters.type)
            Log.d("QUERY_BUILDER", "  ✅ Added type: '${filters.type}'")
        }

        // If we don't have any filters, use the fallback query
        val builtQuery = if (queryParts.isNotEmpty()) {
            val finalQuery = queryParts.joinToString(" ")
            Log.d("QUERY_BUILDER", "🎯 Final English query: '$finalQuery'")
            finalQuery
        } else {
            Log.w("QUERY_BUILDER", "⚠️ No filters found, using fallback: '$fallbackQuery'")
            fallbackQuery
        }

        return builtQuery
    }

    /**
     * Values are wrapped in single quotes in the filter string, so an embedded quote is
     * backslashed. For example, O'Neil becomes O\'Neil.
     */
    private fun escapeForAlgolia(value: String): String {
        // Escape single quotes for Algolia
        return value.replace("'", "\\'")
    }

}
