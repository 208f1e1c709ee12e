package com.Food.Tipster.presentation.viewmodel

import android.content.Context
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.MistralFilters
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.toRestaurantModel
import com.Food.Tipster.data.repo.RepoImpl
import com.Food.Tipster.data.room.FvtModel
import com.Food.Tipster.presentation.ui.screen.maps.SelectionType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AppViewModel @Inject constructor(
    private val repo: RepoImpl,
    private val googleAuthUiClient: GoogleUiClient,
) : ViewModel() {
    private val _preloadingState = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    fun preloadUpcomingRestaurantImages() {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("PRELOAD_DEBUG", "\ud83d\udd04 Starting image preloading for upcoming restaurants")

            // Mark the restaurants after the current one as preloading
            restaurantList.value
                .take(3) // First 3 restaurants in the list
                .forEachIndexed { index, restaurant ->
                    if (index > 0) { // Skip current restaurant
                        // A fresh map is assigned on each change, because editing the current map
                        // in place would never make the StateFlow emit. If the key is already
                        // true, the new map equals the old one and nothing is emitted.
                        _preloadingState.value = _preloadingState.value.toMutableMap().apply {
                            // Every restaurant with a null uid shares the same key, so they
                            // overwrite one another.
                            put(restaurant.uidrestaurant ?: "", true)
                        }
                    }
                }
        }
    }
    fun areImagesPreloaded(restaurant: RestaurantModel): Boolean {
        // True only when image URLs exist and every one of them is empty
        val imageUrls = listOfNotNull(
            restaurant.imageRestaurantUrl,
            restaurant.imageFoodUrl,
            restaurant.imageFoodUrl2,
            restaurant.imageFoodUrl3,
            restaurant.imageFoodUrl4
        )

        // Example: all five URLs null gives false, ("", null, "") gives true, and ("a.jpg", "")
        // gives false.
        return imageUrls.isNotEmpty() && imageUrls.none { it.isNotEmpty() }
    }

    fun clearImageCache() {
        Log.d("PRELOAD_DEBUG", "\ud83d\udd04 Cleared image preloader cache")
    }

    // Cached restaurants
    private val _localRestaurantCache = mutableStateListOf<RestaurantModel>()
    val localRestaurantCache: List<RestaurantModel>
        get() = _localRestaurantCache
    private val _isCacheLoaded = MutableStateFlow(false)
    val isCacheLoaded: StateFlow<Boolean> = _isCacheLoaded

    // Initialize and load your restaurant cache
    fun loadAndCacheRestaurants() {
        // Once a load has succeeded, later calls return without starting a second collector.
        if (_isCacheLoaded.value) {
            Log.d("CACHE_DEBUG", "\ud83d\udd04 Restaurant cache already loaded")
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            Log.d("CACHE_DEBUG", "\ud83d\udd04 Starting to load restaurant cache")
            // Collection keeps running, so every later Success replaces the cache again.
            repo.getAllRestaurants().collect { state ->
                when (state) {
                    is GetAllRestaurantState.Success -> {
                        // Items whose conversion gives null are dropped. A null data list leaves
                        // both the cache and the loaded flag unchanged.
                        val restaurants = state.data?.mapNotNull { it.toRestaurantModel() }
                        if (restaurants != null) {
                            // The cache is cleared first so that it mirrors the latest emission
                            // instead of piling up duplicates.
                            _localRestaurantCache.clear()
                            _localRestaurantCache.addAll(restaurants)
                            // The flag is set only after the list is filled.
                            _isCacheLoaded.value = true
                            Log.d("CACHE_DEBUG", "\u2705 Loaded ${restaurants.size} restaurants into local cache")
                        }
                    }
                    is GetAllRestaurantState.Error -> {
                        Log.e("CACHE_DEBUG", "\u274c Error loading restaurants: ${state.message}")
                    }
                    is GetAllRestaurantState.Loading -> {
                        Log.d("CACHE_DEBUG", "\u23f3 Loading spinner")
                    }
                }
            }
        }
    }

    fun debugAlgoliaSearch(query: String, filters: MistralFilters?) {
        Log.d("ALGOLIA_DEBUG", "=== ALGOLIA SEARCH DEBUG ===")
        Log.d("ALGOLIA_DEBUG", "Query: '$query'")
        Log.d("ALGOLIA_DEBUG", "Filters: $filters")
        Log.d("ALGOLIA_DEBUG", "Last searched restaurants count: ${_lastSearchedRestaurants.size}")
        Log.d("ALGOLIA_DEBUG", "=== END ALGOLIA DEBUG ===")
    }

    // Keyword search over the local cache
    fun searchInLocalCache(query: String): List<RestaurantModel> {
        Log.d("CACHE_DEBUG", "\ud83d\udd0d Searching local cache for: '$query'")

        // The search returns nothing until a Success with non-null data has been applied, so a
        // half-filled list is never searched.
        if (!_isCacheLoaded.value) {
            Log.w("CACHE_DEBUG", "\u26a0\ufe0f Cache not loaded yet, returning empty results")
            return emptyList()
        }

        val queryLower = query.lowercase()
        // Only terms longer than two characters are kept, and the split is on single spaces. "best
        // pho in hanoi" becomes [best, pho, hanoi]. A query with no such term, such as "" or "a
        // bb", matches nothing, because any() over an empty list is false.
        val searchTerms = queryLower.split(" ").filter { it.length > 2 }

        // A restaurant matches when any one term is a case-insensitive substring of its title,
        // type, location or review. Null fields never match.
        return _localRestaurantCache.filter { restaurant ->
            searchTerms.any { term ->
                restaurant.title?.lowercase()?.contains(term) == true ||
                        restaurant.type?.lowercase()?.contains(term) == true ||
                        restaurant.location?.lowercase()?.contains(term) == true ||
                        restaurant.review?.lowercase()?.contains(term) == true
            }
        }.also { results ->
            Log.d("CACHE_DEBUG", "\u2705 Local cache search found: ${results.size} results")
        }
    }

    // Cache status summary
    fun getCacheStats(): String {
        return "Cache: ${_localRestaurantCache.size} restaurants, " +
                "Loaded: ${_isCacheLoaded.value}"
    }

    // Logs the first entries of the cache
    fun debugFirstFewRestaurants() {
        Log.d("CACHE_CONTENT", "=== FIRST 10 RESTAURANTS IN CACHE ===")
        _localRestaurantCache.take(10).forEachIndexed { index, restaurant ->
            Log.d("CACHE_CONTENT", "$index: ${restaurant.title} (ID: ${restaurant.uidrestaurant})")
        }
        Log.d("CACHE_CONTENT", "=== END CACHE CONTENT ===")
    }
    val searchState: StateFlow<SearchState> = googleAuthUiClient.searchState
    fun syncFvt() {
        repo.syncFvt()
    }

    var restaurantFavList: SnapshotStateList<FvtModel> = mutableStateListOf()

    private val _distance = MutableStateFlow("0")
    val distance: StateFlow<String> = _distance

    var filterInterestPin = mutableStateOf("All interests")

    var filterFoodPin = emptyList<String>()

    var restaurantListFiterPin = mutableStateListOf<RestaurantModel>()

    private val _chatRestaurants = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val chatRestaurants: StateFlow<List<RestaurantModel>> = _chatRestaurants
    private val _chatRestaurantsState = mutableStateOf<List<RestaurantModel>>(emptyList())
    val chatRestaurantsState: State<List<RestaurantModel>> = _chatRestaurantsState
    private val _originalChatRestaurants = mutableStateListOf<RestaurantModel>()
    val orignalChatRestaurants: List<RestaurantModel> = _originalChatRestaurants

    /**
     * The list is copied once, when the view model is built. Later changes to
     * restaurantListFiterPin do not reach this flow, because the MutableStateFlow is not kept.
     */
    val restaurantListFiterPinFlow: StateFlow<List<RestaurantModel>> =
        // Snapshot list copied to a regular list
        MutableStateFlow(restaurantListFiterPin.toList()).asStateFlow()

    /**
     * It starts as an empty RestaurantModel, so selectedRes is never null even though its type
     * allows it.
     */
    private val _selectedRes = MutableStateFlow(RestaurantModel())

    private val _selectedType = MutableStateFlow(SelectionType.SINGLE)
    val selectedType: StateFlow<SelectionType> = _selectedType

    val selectedRes: StateFlow<RestaurantModel?> = _selectedRes


    private val _userId = MutableStateFlow("")
    val userId: StateFlow<String> = _userId

    private val _lastSearchedRestaurants = mutableStateListOf<AlgoliaRestaurantModel>()
    val lastSearchedRestaurants: SnapshotStateList<AlgoliaRestaurantModel> = _lastSearchedRestaurants

    val aroundRestaurants: SnapshotStateList<RestaurantModel> = mutableStateListOf()

    private val _getAllRestaurantState = MutableStateFlow<GetAllRestaurantState>(GetAllRestaurantState.Loading)

    fun setDistance(distance: String) {
        _distance.value = distance
    }

    fun setResMap(restaurantModel: RestaurantModel?) {
        Log.d("TAGMaps", "setResMap: $restaurantModel")
        // Always set to SINGLE since it's just one restaurant
        _selectedType.value = SelectionType.SINGLE

        // A null argument keeps the previous selection, but the type has still been switched to
        // SINGLE.
        if (restaurantModel != null) {
            Log.d("TAGMaps", "setResMap: ${restaurantModel.latitude}")
            _selectedRes.value = restaurantModel
        }
    }

    fun setAllResMap(userId: String) {
                _selectedType.value = SelectionType.FAV
                _userId.value = userId
    }

    fun setDisResMap(desId: String) {
        // _userId is reused here to hold the desId for DIS selections.
        _selectedType.value = SelectionType.DIS
        _userId.value = desId
    }

    // Replaces the last searched restaurants
    fun setLastSearchedRestaurants(restaurants: List<AlgoliaRestaurantModel>) {
        _lastSearchedRestaurants.clear()
        _lastSearchedRestaurants.addAll(restaurants)
    }

    fun setAroundRes(context: Context) {
        _selectedType.value = SelectionType.AROUND
        // The filter runs on whatever state _getAllRestaurantState holds at call time. The result
        // replaces aroundRestaurants outright.
        filterMap(context, _getAllRestaurantState.value) { restaurantList, _ ->
            aroundRestaurants.clear()
            aroundRestaurants.addAll(restaurantList)
        }
    }

    fun setChatRes(restaurantModel: List<AlgoliaRestaurantModel>) {
        // viewModelScope runs on the main dispatcher, so the Compose state and the snapshot list
        // are written from the main thread.
        viewModelScope.launch {
            _selectedType.value = SelectionType.CHAT
            Log.d("TAGChat", "setChatRes: ${restaurantModel.size}")

            // Mapping AlgoliaRestaurantModel to RestaurantModel
            val restaurants = restaurantModel.map { algolia -> algolia.toRestaurantModel() }
            // The same mapped list goes to the flow, the Compose state and the original snapshot
            // list, so all three agree after each call.
            _chatRestaurants.value = restaurants
            _chatRestaurantsState.value = restaurants
            _originalChatRestaurants.clear()
            _originalChatRestaurants.addAll(restaurants)
            Log.d("TAGChat", "setChatRes: Chat restaurants updated: ${restaurants.size}")
        }
    }
}
