package com.Food.Tipster.presentation.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.model.MistralResponse
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.repo.RepoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private val repo = RepoImpl()

    // Filter state
    var isFilterActive = mutableStateOf(false)
    var filterFood = mutableStateListOf<String>()
    var filterInterest = mutableStateListOf<String>()
    var filterDistrict = mutableStateListOf<String>()

    private val _restaurantList = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val restaurantList: StateFlow<List<RestaurantModel>> = _restaurantList

    private val _currentRestaurant = MutableStateFlow<RestaurantModel?>(null)
    val currentRestaurant: StateFlow<RestaurantModel?> = _currentRestaurant

    private val _isFirst = MutableStateFlow(false)
    val isFirst: StateFlow<Boolean> = _isFirst

    private var _originalList: List<RestaurantModel> = emptyList()
    private val _restaurantListFiterPinFlow = MutableStateFlow<List<RestaurantModel>>(emptyList())

    // Restaurant loading progress
    private val _loadingProgress = MutableStateFlow(0)
    val loadingProgress: StateFlow<Int> = _loadingProgress

    private val _getAllRestaurantState = MutableStateFlow(GetAllRestaurantState())

    // Review cache, keyed by restaurant id and language
    private val reviewCache = mutableMapOf<String, String>()

    // Chat-specific StateFlow for UI updates
    private val _chatRestaurants = MutableStateFlow<List<RestaurantModel>>(emptyList())
    private val _chatRestaurantsState = mutableStateOf<List<RestaurantModel>>(emptyList())

    // Original restaurant list for chat
    private val _originalChatRestaurants = mutableStateListOf<RestaurantModel>()

    // Update the chat restaurant list
    fun updateChatRestaurants(restaurants: List<RestaurantModel>) {
        viewModelScope.launch {
            // Update the states that the UI observes
            _chatRestaurants.value = restaurants
            // The StateFlow and the Compose state get the same list, so observers of either stay
            // in step.
            _chatRestaurantsState.value = restaurants
        }
    }

    // Reset chat to the original list
    fun resetChatRestaurants() {
        viewModelScope.launch {
            // Each state gets a new copy, so later edits to the original chat list do not reach
            // the UI until the next reset.
            _chatRestaurants.value = _originalChatRestaurants.toList()
            _chatRestaurantsState.value = _originalChatRestaurants.toList()
        }
    }

    // Replace the pinned restaurant list
    fun updateRestaurantListFilterPin(restaurants: List<RestaurantModel>) {
        // The pinned list is cleared before it is refilled, so it never holds old and new entries
        // together, and the flow receives the caller's list instead of that mutable one.
        viewModelScope.launch {
            getRestaurantListFiterPin().clear()
            getRestaurantListFiterPin().addAll(restaurants)
            _restaurantListFiterPinFlow.value = restaurants
        }
    }

    // Clear the pinned restaurant list
    fun clearRestaurantListFilterPin() {
        viewModelScope.launch {
            getRestaurantListFiterPin().clear()
            _restaurantListFiterPinFlow.value = emptyList()
        }
    }

    // Restaurant loading with timing logs
    fun loadRestaurantsWithMonitoring() {
        viewModelScope.launch {
            Log.w("PERFORMANCE_DEEP", "🔄 VIEWMODEL: Starting restaurant load")
            val startTime = System.currentTimeMillis()

            _getAllRestaurantState.value = GetAllRestaurantState(true)

            repo.getAllRestaurants().collect { response ->
                when (response) {
                    is Response.Success -> {
                        val endTime = System.currentTimeMillis()
                        val duration = endTime - startTime

                        Log.w("PERFORMANCE_DEEP", "✅ VIEWMODEL: Restaurants loaded in ${duration}ms (${response.data.size} restaurants)")
                        // On an empty result the float division gives Infinity or NaN rather than
                        // throwing, so this log line is never what stops the load.
                        Log.w("PERFORMANCE_DEEP", "📊 Average: ${duration.toFloat()/response.data.size}ms per restaurant")

                        _restaurantList.value = response.data
                        // The pins are cleared after each successful load, so pins from an earlier
                        // list are not kept for the new data.
                        getRestaurantListFiterPin().clear()

                        _getAllRestaurantState.value = GetAllRestaurantState(
                            isLoading = false,
                            data = response.data
                        )
                    }
                    is Response.Failure -> {
                        val endTime = System.currentTimeMillis()
                        Log.w("PERFORMANCE_DEEP", "❌ VIEWMODEL: Failed after ${endTime - startTime}ms")
                    }
                    is Response.Loading -> {
                        // Still loading...
                    }
                }
            }
        }
    }

    fun getReview(lang: String, restaurant: RestaurantModel): String {
        // Cached strings, including an empty one, are returned until clearReviewCache runs, even
        // if the restaurant's review fields change; for example, id 42 in French is stored under
        // "42_fr".
        val cacheKey = "${restaurant.uidrestaurant}_$lang"

        // Check cache first
        reviewCache[cacheKey]?.let {
            return it
        }

        // Localised review, falling back to the default review
        val review = when (lang) {
            "fr" -> restaurant.review_fr ?: restaurant.review ?: ""
            "zh" -> restaurant.review_zh ?: restaurant.review ?: ""
            "zhHK" -> restaurant.review_zhHK ?: restaurant.review ?: ""
            else -> restaurant.review ?: ""
        }

        // Debug logging
        Log.d("ReviewDebug", "Lang: $lang, Review length: ${review.length}, Preview: ${review.take(50)}...")

        // Cache and return
        reviewCache[cacheKey] = review
        return review
    }

    // Clear cached reviews
    fun clearReviewCache() {
        reviewCache.clear()
    }

    fun shuffle(){
        isFilterActive.value = false
        // StateFlow emits only when the new list differs by equality, so a list of zero or one
        // item, or a shuffle that keeps the same order, produces no update.
        _restaurantList.value = _restaurantList.value.shuffled()
    }

    fun setCurrentRestaurant(restaurant: RestaurantModel?) {
        _currentRestaurant.value = restaurant
    }

    fun safeRemoveFirstRestaurant() {
        if (_restaurantList.value.isNotEmpty()) {
            // The index is only passed after the emptiness check, so it is never used on an empty
            // list.
            removeFirstRestaurant(0)
            Log.d("VIEWMODEL_SAFETY", "✅ Safely removed first restaurant. Remaining: ${_restaurantList.value.size}")
        } else {
            Log.e("VIEWMODEL_SAFETY", "❌ EMERGENCY: Attempted to remove from empty list")
            // EMERGENCY RESET
            _restaurantList.value = emptyList()
            // The current restaurant is also cleared, so it no longer points at a card from the
            // list that ran out.
            _currentRestaurant.value = null
        }
    }

    fun toggleFilter(active: Boolean) {
        _isFirst.value = active
    }

    fun setOriginalList(newList: List<RestaurantModel>) {
        _originalList = newList
    }

    // Loads restaurants and reports progress
    fun loadRestaurantsProgressive() {
        viewModelScope.launch {
            Log.w("PERFORMANCE_FIX", "🔄 Starting PROGRESSIVE restaurant load")
            val startTime = System.currentTimeMillis()

            _getAllRestaurantState.value = GetAllRestaurantState(true)
            // This class only ever sets 10, 25 and 50, in that order for a normal load.
            _loadingProgress.value = 10 // Started loading

            repo.getAllRestaurants().collect { response ->
                when (response) {
                    is Response.Success -> {
                        val endTime = System.currentTimeMillis()
                        val duration = endTime - startTime

                        Log.w("PERFORMANCE_FIX", "✅ FIRST batch loaded in ${duration}ms - READY FOR TAPPING!")

                        _loadingProgress.value = 50 // 50% complete

                        _restaurantList.value = response.data
                        getRestaurantListFiterPin().clear()

                        _getAllRestaurantState.value = GetAllRestaurantState(
                            isLoading = false,
                            data = response.data
                        )

                    }

                    is Response.Failure -> {
                        val endTime = System.currentTimeMillis()
                        val duration = endTime - startTime
                        Log.w("PERFORMANCE_FIX", "❌ Load failed after ${duration}ms")
                        _getAllRestaurantState.value = GetAllRestaurantState(
                            error = response.errorMessage
                        )
                    }

                    is Response.Loading -> {
                        // A Loading that arrives after a Success would move progress back from 50
                        // to 25.
                        _loadingProgress.value = 25 // Still loading
                    }
                }
            }
        }
    }

    fun getFirstRestaurantForPreloading(): RestaurantModel? {
        // Returning null for a null or empty list keeps first() from throwing when data is empty.
        return if (!_getAllRestaurantState.value.data.isNullOrEmpty()) {
            _getAllRestaurantState.value.data?.first()
        } else {
            null
        }
    }

    fun callMistralFunction(
        query: String,
        onResult: (MistralResponse) -> Unit
    ) {
        // The work runs on Dispatchers.IO and is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            runMistralFunction(query, onResult)
        }
    }

    fun callMistralWithTranslation(
        query: String,
        searchCriteria: String = "",
        searchPerformance: Map<String, Any> = emptyMap(),
        onResult: (MistralResponse, String) -> Unit
    ) {
        // searchCriteria is accepted here, but this call does not pass it to
        // runMistralWithTranslation.
        viewModelScope.launch(Dispatchers.IO) {
            runMistralWithTranslation(query, this@AppViewModel, onResult, searchPerformance)
        }
    }
}
