/*
 * Holds the UI state for a restaurant app in one Hilt-injected ViewModel. It covers the swipeable
 * restaurant deck and its filters, map selection modes, chat search results, favourites,
 * notifications with per-user seen flags, and the email, Google and Facebook sign-in flows. Most
 * data arrives as repository flows that are collected in viewModelScope. Each flow is written into
 * a private or internal MutableStateFlow or Compose state and exposed read-only, and the internal
 * holders are also written by collector and handler classes that receive this ViewModel. Seen
 * flags and the CardSeenList node are read and written directly through FirebaseDatabase.
 * initialize(context) must run before any method that uses googleAuthUiClient.
 */
package com.Food.Tipster.presentation.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.R
import com.Food.Tipster.data.common.GoogleAuthUiClient
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.MistralFilters
import com.Food.Tipster.data.model.MistralResponse
import com.Food.Tipster.data.model.NotificationModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.model.toAlgoliaRestaurantModel
import com.Food.Tipster.data.model.toRestaurantModel
import com.Food.Tipster.data.repo.RepoImpl
import com.Food.Tipster.data.room.FvtModel
import com.Food.Tipster.presentation.ui.screen.maps.SelectionType
import com.facebook.CallbackManager
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The injected repo supplies every restaurant, user, notification, search and favourite flow used
 * below. The constructor does no work itself: the init block further down starts the initial
 * loads.
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val repo: RepoImpl
) : ViewModel() {

    /**
     * Assigned only in initialize(context). getGoogleSignInIntent and signInWithGoogleClient read
     * it, so calling either before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var googleAuthUiClient: GoogleAuthUiClient
    /**
     * Stays null until signInWithFacebook has received a session from the repo. While it is null,
     * handleFacebookActivityResult reports the result as unhandled.
     */
    var facebookCallbackManager: CallbackManager? = null

    // 访问器方法
    val preloadedNotifications: State<List<NotificationModel>?>
        get() = _preloadedNotifications

    /**
     * Writes the Compose state and the StateFlow together, so composables and flow collectors
     * always see the same list. viewModelScope dispatches on the main thread, so the write happens
     * there even when the caller is on a background thread.
     */
    fun setPreloadedNotifications(notifications: List<NotificationModel>) {
        viewModelScope.launch {
            _preloadedNotifications.value = notifications
            _preloadedNotificationsFlow.value = notifications
            Log.d("VIEWMODEL", "\ud83d\udccb Set ${notifications.size} preloaded notifications")
        }
    }

    /**
     * Sets both holders to null rather than to an empty list. That difference matters because
     * hasPreloadedNotifications treats only null as absent.
     */
    fun clearPreloadedNotifications() {
        viewModelScope.launch {
            _preloadedNotifications.value = null
            _preloadedNotificationsFlow.value = null
            Log.d("VIEWMODEL", "\ud83d\udccb Cleared preloaded notifications")
        }
    }

    /**
     * Returns true for an empty list that was set on purpose; only null, the initial value or the
     * result of clearPreloadedNotifications, counts as nothing preloaded.
     */
    fun hasPreloadedNotifications(): Boolean = _preloadedNotifications.value != null

    // 预加载状态管理
    private val _preloadingState = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    /**
     * Maps a restaurant uid to true once preloadUpcomingRestaurantImages has marked it. Within
     * this class entries are only ever added, never removed or set to false.
     */
    val preloadingState: StateFlow<Map<String, Boolean>> = _preloadingState.asStateFlow()

    internal val _firstRestaurantForPreload = MutableStateFlow<RestaurantModel?>(null)
    val firstRestaurantForPreload: StateFlow<RestaurantModel?> = _firstRestaurantForPreload.asStateFlow()

    // 通知视图状态管理
    // Restaurant IDs whose notifications have been seen
    internal val _notificationSeenList = MutableStateFlow<List<String>>(emptyList())
    /**
     * Holds restaurant ids whose notifications count as seen. It is one of the two inputs to
     * unseenNotificationsCount, and getSeenRestaurantIds, markNotificationAsSeenImmediately and
     * markNotificationAsRead all replace it.
     */
    val notificationSeenList: StateFlow<List<String>> = _notificationSeenList.asStateFlow()

    private val _preloadedNotifications = mutableStateOf<List<NotificationModel>?>(null)
    private val _preloadedNotificationsFlow = MutableStateFlow<List<NotificationModel>?>(null)
    /**
     * Typed as StateFlow but assigned without asStateFlow. It is the same object as the private
     * MutableStateFlow, only seen through a narrower type.
     */
    val preloadedNotificationsFlow: StateFlow<List<NotificationModel>?> = _preloadedNotificationsFlow

    //缓存已经请求过的评论，避免重复请求
    val _localRestaurantCache = mutableStateListOf<RestaurantModel>()
    // Review cache, keyed by restaurant id and language
    private val reviewCache = mutableMapOf<String, String>()

    /**
     * Read by loadAndCacheRestaurants, which returns early once it is true, and by
     * searchInLocalCache, which returns an empty list while it is false. This class never sets it
     * to true itself.
     */
    val _isCacheLoaded = MutableStateFlow(false)
    val isCacheLoaded: StateFlow<Boolean> = _isCacheLoaded.asStateFlow()
    // Cached restaurants
    val localRestaurantCache: List<RestaurantModel>
        get() = _localRestaurantCache

    private val _searchState = MutableStateFlow(SearchState())
    val searchState: StateFlow<SearchState> = _searchState.asStateFlow()

    // =========================
    // FAVORITES
    // =========================
    var restaurantFavList: SnapshotStateList<FvtModel> = mutableStateListOf()
    // 距离状态
    private val _distance = MutableStateFlow("")
    /**
     * Holds whatever text setDistance last received. It is kept verbatim, with no parsing or unit
     * handling.
     */
    val distance: StateFlow<String> = _distance.asStateFlow()

    // 过滤状态
    private var filterInterestPin: MutableState<String> = mutableStateOf("")
    private var filterFoodPin: MutableList<String> = ArrayList()
    /**
     * Mirrored by _restaurantListFiterPinFlow. updateRestaurantListFilterPin and
     * clearRestaurantListFilterPin always change both inside the same coroutine, so they cannot
     * drift apart through these methods.
     */
    private var restaurantListFiterPin: SnapshotStateList<RestaurantModel> = mutableStateListOf()

    // Chat-specific StateFlow for UI updates
    private val _chatRestaurants = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val chatRestaurants: StateFlow<List<RestaurantModel>> = _chatRestaurants.asStateFlow()

    /**
     * A Compose-state copy of the chat list. It is written together with _chatRestaurants in
     * setChatRes, updateChatRestaurants and resetChatRestaurants, so screens can observe either
     * form.
     */
    private val _chatRestaurantsState = mutableStateOf<List<RestaurantModel>>(emptyList())
    val chatRestaurantsState: State<List<RestaurantModel>> = _chatRestaurantsState

    // 原始列表（未过滤的完整数据）
    // Original restaurant list for chat
    private val _originalChatRestaurants = mutableStateListOf<RestaurantModel>()
    /**
     * Exposes the snapshot list itself under a read-only type, not a copy. Holders of this
     * reference therefore see the clear and addAll that a later setChatRes performs.
     */
    val orignalChatRestaurants: List<RestaurantModel> = _originalChatRestaurants

    private val _restaurantListFiterPinFlow = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val restaurantListFiterPinFlow: StateFlow<List<RestaurantModel>> = _restaurantListFiterPinFlow.asStateFlow()

    /**
     * Tells the map screen which source to show. setResMap selects SINGLE, setAllResMap FAV,
     * setDisResMap DIS, setAroundRes AROUND and setChatRes CHAT, and the last call wins.
     */
    private val _selectedType = MutableStateFlow<SelectionType>(SelectionType.SINGLE)
    val selectedType: StateFlow<SelectionType> = _selectedType.asStateFlow()

    private val _selectedRes = MutableStateFlow<RestaurantModel?>(null)
    val selectedRes: StateFlow<RestaurantModel?> = _selectedRes.asStateFlow()

    /**
     * Shared by setAllResMap and setDisResMap, so it holds the id from whichever of them ran last,
     * whatever the selection type is now.
     */
    private val _userId = MutableStateFlow("")
    val userId: StateFlow<String> = _userId.asStateFlow()

    // 近期搜索

    internal val _lastSearchedRestaurants = mutableStateListOf<AlgoliaRestaurantModel>()
    /**
     * Exposes the mutable snapshot list itself. setLastSearchedRestaurants replaces its contents
     * in place, so existing references see the new entries.
     */
    val lastSearchedRestaurants: SnapshotStateList<AlgoliaRestaurantModel> = _lastSearchedRestaurants

    // 餐厅列表
    private val aroundRestaurants = mutableStateListOf<RestaurantModel>()
    private var _originalList: List<RestaurantModel> = emptyList()

    internal val _restaurantList = MutableStateFlow<List<RestaurantModel>>(emptyList())
    /**
     * The deck shown to the user. updateRestaurantList replaces it, shuffle reorders it and
     * removeFirstRestaurant drops its head, and each of these assigns a new list so the StateFlow
     * emits.
     */
    val restaurantList: StateFlow<List<RestaurantModel>> = _restaurantList.asStateFlow()

    // 当前餐厅详情
    private val _currentRestaurant = MutableStateFlow<RestaurantModel?>(null)
    /**
     * Changed only by setCurrentRestaurant and by the empty-deck branch of
     * safeRemoveFirstRestaurant, which sets it back to null.
     */
    val currentRestaurant: StateFlow<RestaurantModel?> = _currentRestaurant.asStateFlow()

    // 过滤状态
    var isFilterActive = mutableStateOf(false)
    /**
     * These three lists are replaced by setFilterFood, setFilterInterest and setFilterDistrict
     * with the caller's own instances. Edits the caller makes later are therefore seen by
     * applyAndRefreshFilters, and resetFilterState clears the caller's lists too.
     */
    private var filterFood: SnapshotStateList<String> = mutableStateListOf()
    private var filterInterest: SnapshotStateList<String> = mutableStateListOf()
    private var filterDistrict: SnapshotStateList<String> = mutableStateListOf()

    // 加载状态
    private val _isFirst = MutableStateFlow(true)
    /**
     * Starts as true and is changed only through toggleFilter, which copies its argument here.
     */
    val isFirst: StateFlow<Boolean> = _isFirst.asStateFlow()

    // Restaurant loading progress
    internal val _loadingProgress = MutableStateFlow(0)
    /**
     * Starts at 0. loadRestaurantsProgressive sets it to 10 when a load starts, and the internal
     * visibility lets the progressive collector write further values.
     */
    val loadingProgress: StateFlow<Int> = _loadingProgress.asStateFlow()

    // 界面状态
    private val aroundMeState = mutableStateOf(false)
    /**
     * Backed by Compose state so that composables reading the property recompose when it changes.
     * isPinMap and isUserLoggedIn below follow the same pattern.
     */
    var isAroundMe: Boolean
        get() = aroundMeState.value
        set(value) { aroundMeState.value = value }

    private val pinMapState = mutableStateOf(false)
    var isPinMap: Boolean
        get() = pinMapState.value
        set(value) { pinMapState.value = value }

    // 认证状态
    private val userLoggedInState = mutableStateOf(false)
    var isUserLoggedIn: Boolean
        get() = userLoggedInState.value
        set(value) { userLoggedInState.value = value }

    /**
     * Each operation below pairs an internal MutableStateFlow, which collectors in the same module
     * can write, with a read-only StateFlow for the UI. Each clear method near the end of the
     * class resets its holder to a freshly built default object.
     */
    internal val _getAllRestaurantState = MutableStateFlow<GetAllRestaurantState>(GetAllRestaurantState())
    val getAllRestaurantState: StateFlow<GetAllRestaurantState> = _getAllRestaurantState.asStateFlow()

    internal val _getAllNewRestaurantState = MutableStateFlow<GetAllRestaurantState>(GetAllRestaurantState())
    val getAllNewRestaurantState: StateFlow<GetAllRestaurantState> = _getAllNewRestaurantState.asStateFlow()

    internal val _getAllUsersState = MutableStateFlow<GetAllUsersState>(GetAllUsersState())
    val getAllUsersState: StateFlow<GetAllUsersState> = _getAllUsersState.asStateFlow()

    internal val _searchRestaurantState = MutableStateFlow<SearchRestaurantState>(SearchRestaurantState())
    val searchRestaurantState: StateFlow<SearchRestaurantState> = _searchRestaurantState.asStateFlow()

    internal val _getChefSelectionsState = MutableStateFlow<GetChefSelectionsState>(GetChefSelectionsState())
    val getChefSelectionsState: StateFlow<GetChefSelectionsState> = _getChefSelectionsState.asStateFlow()

    internal val _signInWithGoogleState = MutableStateFlow<SignInWithGoogleState>(SignInWithGoogleState())
    val signInWithGoogleState: StateFlow<SignInWithGoogleState> = _signInWithGoogleState.asStateFlow()

    internal val _signInWithFacebookState = MutableStateFlow<SignInWithFacebookUiState>(SignInWithFacebookUiState.Idle)
    val signInWithFacebookState: StateFlow<SignInWithFacebookUiState> = _signInWithFacebookState.asStateFlow()

    internal val _getUserByUidState = MutableStateFlow<GetUserByUidState>(GetUserByUidState())
    val getUserByUidState: StateFlow<GetUserByUidState> = _getUserByUidState.asStateFlow()

    internal val _signUpWithEmailState = MutableStateFlow<SignUpWithEmailState>(SignUpWithEmailState())
    val signUpWithEmailState: StateFlow<SignUpWithEmailState> = _signUpWithEmailState.asStateFlow()

    internal val _signInWithEmailState = MutableStateFlow<SignInWithEmailState>(SignInWithEmailState())
    val signInWithEmailState: StateFlow<SignInWithEmailState> = _signInWithEmailState.asStateFlow()

    internal val _getAllNotificationsState  = MutableStateFlow<GetAllNotificationsState>(GetAllNotificationsState())
    val getAllNotificationsState: StateFlow<GetAllNotificationsState> = _getAllNotificationsState.asStateFlow()

    internal val _updateUserState = MutableStateFlow<UpdateUserState>(UpdateUserState())
    val updateUserState: StateFlow<UpdateUserState> = _updateUserState.asStateFlow()

    internal val _uploadImageState = MutableStateFlow<UploadImageState>(UploadImageState())
    val uploadImageState: StateFlow<UploadImageState> = _uploadImageState.asStateFlow()

    internal val _addSeenInListState = MutableStateFlow<AddSeenInListState>(AddSeenInListState())
    val addSeenInListState: StateFlow<AddSeenInListState> = _addSeenInListState.asStateFlow()

    internal val _getSeenListState = MutableStateFlow<GetSeenListState>(GetSeenListState())
    val getSeenListState: StateFlow<GetSeenListState> = _getSeenListState.asStateFlow()

    /**
     * WhileSubscribed() with no timeout stops the upstream Room flow as soon as the last collector
     * leaves. getAllFvtRes collects it from init for the whole life of viewModelScope, so in
     * practice it stays active.
     */
    val getFvtFromLocal: StateFlow<List<FvtModel>> = repo.getAllFvt()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList()
        )

    /**
     * Kotlin runs property initializers and init blocks in textual order. Methods called from here
     * may therefore only touch properties declared above this block: unseenNotificationsCount,
     * userSignUpData, the location flows and defaultLocation are still null while it runs. Each
     * call launches its own coroutine, so the loads run concurrently and none waits for another.
     * Notifications are not fetched here; they stay at their default state until
     * getAllNotifications or reFetchAllData is called.
     */
    init {
        getAllRestaurant()
        getAllNewRestaurant()
        getAllUsers()
        getChefSelections()
        getUserByUid()
        getSeenRestaurantIds()

        getAllFvtRes() //search restaurant info by id from ROOM

        loadAndCacheRestaurants()//get analyze from firebase

    }

    /**
     * 用户注册数据状态
     */
    val userSignUpData = mutableStateOf(UserModel())

    /**
     * Recomputes whenever the notification state or the seen list changes. It counts notifications
     * whose restaurantUID is non-null and not in the seen list. Example: notifications for
     * restaurants A, A and B with seen list [A] give 1, because the two A entries are both
     * excluded. WhileSubscribed(5000L) keeps the upstream combine running for five seconds after
     * the last collector leaves, which avoids restarting across quick configuration changes.
     */
    val unseenNotificationsCount: StateFlow<Int> = getAllNotificationsState
        .combine(_notificationSeenList) { notificationsState, seenIds ->
            try {
                // A state without data, whether loading, failed or not yet fetched, becomes an
                // empty list and so yields a count of 0.
                val allNotifications = notificationsState.data ?: emptyList()

                // Debug logs for tracking
                Log.d("NOTIF_DEBUG", "=== UNREAD COUNT CALCULATION ===")
                Log.d("NOTIF_DEBUG", "📊 Total notifications: ${allNotifications.size}")
                Log.d("NOTIF_DEBUG", "📋 Seen restaurant IDs (${seenIds.size} total):")
                seenIds.forEach { id -> Log.d("NOTIF_DEBUG", "   - $id") }

                if (allNotifications.isNotEmpty()) {
                    Log.d("NOTIF_DEBUG", "📋 Notification restaurant IDs:")
                    allNotifications.forEachIndexed { index, notification ->
                        Log.d("NOTIF_DEBUG", "   ${index + 1}. ${notification.restaurantUID} (seen: ${seenIds.contains(notification.restaurantUID)})")
                    }
                }

                // Unseen means the notification's restaurant is not in the seen list
                val unseenNotifications = allNotifications.filter { notification ->
                    notification.restaurantUID != null && !seenIds.contains(notification.restaurantUID)
                }

                Log.d("NOTIF_DEBUG", "🔍 Final unseen count: ${unseenNotifications.size}")
                Log.d("NOTIF_DEBUG", "===============================")

                unseenNotifications.size
            } catch (e: Exception) {
                Log.e("NOTIF_DEBUG", "❌ Exception in unseen count calculation: ${e.message}")
                // Any exception while counting publishes 0 instead of ending the combined flow, so
                // the badge keeps updating on later changes.
                0
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = 0
        )

    /**
     * 位置相关状态
     */
    private val _userLocation = MutableStateFlow<LatLng?>(null)
    /**
     * Null until updateUserLocation is called. getMapCenterLocation substitutes defaultLocation
     * while it is null.
     */
    val userLocation: StateFlow<LatLng?> = _userLocation.asStateFlow()

    private val _hasLocationPermission = MutableStateFlow(false)
    val hasLocationPermission: StateFlow<Boolean> = _hasLocationPermission.asStateFlow()

    /**
     * The fixed coordinate that getMapCenterLocation returns when no user location has been set.
     */
    val defaultLocation = LatLng(22.279815, 114.172798)

    // Initialize and load your restaurant cache
    fun loadAndCacheRestaurants() {
        // Returns early once the cache is marked loaded, so repeated calls do not start another
        // collection.
        if (_isCacheLoaded.value) {
            Log.d("CACHE_DEBUG", "\ud83d\udd04 Restaurant cache already loaded")
            return
        }

        // Runs on the IO dispatcher. collect suspends for as long as the repository flow stays
        // open, and every emission is passed to the collector together with this ViewModel so that
        // it can write the cache state.
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("CACHE_DEBUG", "\ud83d\udd04 Starting to load restaurant cache")
            repo.getAllRestaurants().collect(LoadAndCacheRestaurantsCollector(this@AppViewModel))
        }
    }

    /**
     * Collects the Room-backed favourites for the life of viewModelScope. Each emitted list goes
     * to the collector with this ViewModel as its target.
     */
    private fun getAllFvtRes() {
        viewModelScope.launch {
            getFvtFromLocal.collect(FavoriteListCollector(this@AppViewModel))
        }
    }

    /**
     * Takes the first three entries of the deck and marks entries 1 and 2; entry 0 is the card
     * currently shown. Example: a deck [A, B, C, D] marks B and C, and a deck with one card marks
     * nothing. Each put builds a new map, so the StateFlow sees a different value and emits.
     */
    fun preloadUpcomingRestaurantImages() {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("PRELOAD_DEBUG", "\ud83d\udd04 Starting image preloading for upcoming restaurants")

            // Mark the restaurants after the current one as preloading
            restaurantList.value
                .take(3) // First 3 restaurants in the list
                .forEachIndexed { index, restaurant ->
                    if (index > 0) { // Skip current restaurant
                        _preloadingState.value = _preloadingState.value.toMutableMap().apply {
                            // A restaurant with a null uidrestaurant is stored under the
                            // empty-string key, so all such restaurants share one entry.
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

        return imageUrls.isNotEmpty() && imageUrls.none { it.isNotEmpty() }
    }

    fun clearImageCache() {
        Log.d("PRELOAD_DEBUG", "\ud83d\udd04 Cleared image preloader cache")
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

        if (!_isCacheLoaded.value) {
            Log.w("CACHE_DEBUG", "\u26a0\ufe0f Cache not loaded yet, returning empty results")
            return emptyList()
        }

        val queryLower = query.lowercase()
        // Splits on single spaces only and drops terms of two characters or fewer. A query made
        // only of short words leaves no terms, and any() over an empty list is false, so the
        // result is empty.
        val searchTerms = queryLower.split(" ").filter { it.length > 2 }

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
    fun syncFvt() {
        repo.syncFvt()
    }

    fun setDistance(distance: String) {
        _distance.value = distance
    }

    /**
     * The selection type becomes SINGLE even when the argument is null. In that case the
     * previously selected restaurant stays in selectedRes.
     */
    fun setResMap(restaurantModel: RestaurantModel?) {
        Log.d("TAGMaps", "setResMap: $restaurantModel")
        // Always set to SINGLE since it's just one restaurant
        _selectedType.value = SelectionType.SINGLE

        if (restaurantModel != null) {
            Log.d("TAGMaps", "setResMap: ${restaurantModel.latitude}")
            _selectedRes.value = restaurantModel
        }
    }

    /**
     * Switches the map to the favourites view for the given user id.
     */
    fun setAllResMap(userId: String) {
                _selectedType.value = SelectionType.FAV
                _userId.value = userId
    }

    /**
     * Switches the map to the DIS view and stores the id in the same _userId holder that
     * setAllResMap uses.
     */
    fun setDisResMap(desId: String) {
        _selectedType.value = SelectionType.DIS
        _userId.value = desId
    }

    // Replaces the last searched restaurants
    fun setLastSearchedRestaurants(restaurants: List<AlgoliaRestaurantModel>) {
        // Replaces the contents in place instead of assigning a new list, so the exposed
        // lastSearchedRestaurants reference stays valid.
        _lastSearchedRestaurants.clear()
        _lastSearchedRestaurants.addAll(restaurants)
    }

    /**
     * Uses the current full restaurant state. The callback's first argument replaces
     * aroundRestaurants, and its second argument is ignored.
     */
    fun setAroundRes(context: Context) {
        _selectedType.value = SelectionType.AROUND
        filterMap(context, _getAllRestaurantState.value) { restaurantList, _ ->
            aroundRestaurants.clear()
            aroundRestaurants.addAll(restaurantList)
        }
    }

    /**
     * Converts the search results to RestaurantModel and writes the same list to the chat
     * StateFlow, the chat Compose state and the original list. The original list is what
     * resetChatRestaurants later restores.
     */
    fun setChatRes(restaurantModel: List<AlgoliaRestaurantModel>) {
        viewModelScope.launch {
            _selectedType.value = SelectionType.CHAT
            Log.d("TAGChat", "setChatRes: ${restaurantModel.size}")

            // Mapping AlgoliaRestaurantModel to RestaurantModel
            val restaurants = restaurantModel.map { algolia -> algolia.toRestaurantModel() }
            _chatRestaurants.value = restaurants
            _chatRestaurantsState.value = restaurants
            _originalChatRestaurants.clear()
            _originalChatRestaurants.addAll(restaurants)
            Log.d("TAGChat", "setChatRes: Chat restaurants updated: ${restaurants.size}")
        }
    }

    // Update the chat restaurant list
    fun updateChatRestaurants(restaurants: List<RestaurantModel>) {
        // Changes only the displayed chat lists. The original list from setChatRes is left alone,
        // so resetChatRestaurants can still bring back the full result set.
        viewModelScope.launch {
            // Update the states that the UI observes
            _chatRestaurants.value = restaurants
            _chatRestaurantsState.value = restaurants
        }
    }

    // Reset chat to the original list
    fun resetChatRestaurants() {
        viewModelScope.launch {
            // toList() publishes copies, so a later clear and refill of the original snapshot list
            // cannot change lists that were already emitted.
            _chatRestaurants.value = _originalChatRestaurants.toList()
            _chatRestaurantsState.value = _originalChatRestaurants.toList()
        }
    }

    // Replace the pinned restaurant list
    fun updateRestaurantListFilterPin(restaurants: List<RestaurantModel>) {
        // Clears and refills the snapshot list, then publishes the caller's list to the flow,
        // keeping the two holders in step.
        viewModelScope.launch {
            restaurantListFiterPin.clear()
            restaurantListFiterPin.addAll(restaurants)
            _restaurantListFiterPinFlow.value = restaurants
        }
    }

    // Clear the pinned restaurant list
    fun clearRestaurantListFilterPin() {
        viewModelScope.launch {
            restaurantListFiterPin.clear()
            _restaurantListFiterPinFlow.value = emptyList()
        }
    }

    // Restaurant loading with timing logs
    fun loadRestaurantsWithMonitoring() {
        // Sets the loading state before collecting and hands the start time to the collector so it
        // can measure the load. Unlike getAllRestaurant, this coroutine runs on the main
        // dispatcher.
        viewModelScope.launch {
            Log.w("PERFORMANCE_DEEP", "🔄 VIEWMODEL: Starting restaurant load")
            val startTime = System.currentTimeMillis()

            _getAllRestaurantState.value = GetAllRestaurantState(true)

            repo.getAllRestaurants().collect(MonitoredLoadCollector(startTime, this@AppViewModel))
        }
    }

    /**
     * Results are cached per restaurant id and language and are dropped only by clearReviewCache.
     * A review text that changes after its first lookup keeps returning the cached value. Example:
     * uid r1 with lang fr uses the key r1_fr.
     */
    fun getReview(lang: String, restaurant: RestaurantModel): String {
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

    /**
     * Marks filters as inactive but shuffles whatever the deck currently holds, which may be a
     * filtered list. It does not restore the full list.
     */
    fun shuffle(){
        isFilterActive.value = false
        _restaurantList.value = _restaurantList.value.shuffled()
    }

    fun setCurrentRestaurant(restaurant: RestaurantModel?) {
        _currentRestaurant.value = restaurant
    }

    /**
     * Guards removeFirstRestaurant against an empty deck. When the deck is empty it also clears
     * currentRestaurant so no stale card stays selected.
     */
    fun safeRemoveFirstRestaurant() {
        if (_restaurantList.value.isNotEmpty()) {
            removeFirstRestaurant(0)
            Log.d("VIEWMODEL_SAFETY", "✅ Safely removed first restaurant. Remaining: ${_restaurantList.value.size}")
        } else {
            Log.e("VIEWMODEL_SAFETY", "❌ EMERGENCY: Attempted to remove from empty list")
            // EMERGENCY RESET
            _restaurantList.value = emptyList()
            _currentRestaurant.value = null
        }
    }

    /**
     * Despite its name, this only stores the flag in isFirst and does not touch isFilterActive or
     * the deck.
     */
    fun toggleFilter(active: Boolean) {
        _isFirst.value = active
    }

    fun setOriginalList(newList: List<RestaurantModel>) {
        _originalList = newList
    }

    // Loads restaurants and reports progress
    fun loadRestaurantsProgressive() {
        // Reports 10 as soon as loading starts. The collector receives the start time and this
        // ViewModel so it can push later progress values and the loaded data.
        viewModelScope.launch {
            Log.w("PERFORMANCE_FIX", "🔄 Starting PROGRESSIVE restaurant load")
            val startTime = System.currentTimeMillis()

            _getAllRestaurantState.value = GetAllRestaurantState(true)
            _loadingProgress.value = 10 // Started loading

            repo.getAllRestaurants().collect(ProgressiveLoadCollector(startTime, this@AppViewModel))
        }
    }

    /**
     * Returns the first entry of the loaded data, and null while loading, after an error, or when
     * the list is empty.
     */
    fun getFirstRestaurantForPreloading(): RestaurantModel? {
        return if (!_getAllRestaurantState.value.data.isNullOrEmpty()) {
            _getAllRestaurantState.value.data?.first()
        } else {
            null
        }
    }

    /**
     * Runs runMistralFunction on the IO dispatcher. onResult is not moved back to the main thread
     * here, so callers that touch UI must switch threads themselves.
     */
    fun callMistralFunction(
        query: String,
        onResult: (MistralResponse) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            runMistralFunction(query, onResult)
        }
    }

    /**
     * Runs on the IO dispatcher and passes searchPerformance through. onResult receives the parsed
     * response and a display sentence.
     */
    fun callMistralWithTranslation(
        query: String,
        searchCriteria: String = "",
        searchPerformance: Map<String, Any> = emptyMap(),
        onResult: (MistralResponse, String) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            runMistralWithTranslation(query, onResult, searchPerformance)
        }
    }

    /**
     * Builds a multi-line summary from the non-empty filters and from searchPerformance. Example:
     * cuisine Thai and district Central with resultsCount 12 give the first line
     * cuisine:Thai|district:Central followed by the line | Results: 12 restaurants found.
     * trimIndent removes only the shared indentation, so each later line keeps its leading pipe.
     * Missing performance keys print as unknown, 1, standard and none.
     */
    internal fun buildEnhancedCriteria(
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

        return """
        $criteriaString
        | Results: ${searchPerformance["resultsCount"] ?: "unknown"} restaurants found
        | Search level: ${searchPerformance["searchLevel"] ?: "1"}/7 (${searchPerformance["filterDescription"] ?: "standard"})
        | Applied filters: ${searchPerformance["appliedFilters"] ?: "none"}
        | Original query: $userQuery
    """.trimIndent()
    }

    // Enhanced Firebase response processing with performance data
    internal fun processFirebaseResponse(
        resultData: Any?,
        mistralResponse: MistralResponse,
        userQuery: String,
        searchPerformance: Map<String, Any>,
        onResult: (MistralResponse, String) -> Unit
    ) {
        // Every path ends in one onResult call: the success path returns directly, and any other
        // shape or an exception falls through to buildDetailedFallbackMessage. If onResult itself
        // throws inside the try, the catch calls it a second time with the fallback text.
        try {
            if (resultData is Map<*, *>) {
                val resultMap = resultData as Map<String, Any>
                // A missing or non-Boolean success value counts as failure. The code then logs any
                // error text and uses the fallback message.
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
                        // The count is appended only when the sentence mentions neither the number
                        // nor the lowercase word restaurant. Example: sentence "Thai places in
                        // Central" with count 12 becomes "Thai places in Central (Found 12
                        // restaurants)". The check is case-sensitive, and a count stored as
                        // anything other than Int reads as 0.
                        val enhancedSentence = if (!sentence.contains(resultsCount.toString()) && !sentence.contains("restaurant")) {
                            "$sentence (Found $resultsCount restaurants)"
                        } else {
                            sentence
                        }

                        onResult(mistralResponse, enhancedSentence)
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

    /**
     * Produces the text shown when no usable translated sentence is available. Dish is not part of
     * criteriaText here, unlike in buildEnhancedCriteria.
     */
    internal fun buildDetailedFallbackMessage(
        mistralResponse: MistralResponse,
        userQuery: String,
        searchPerformance: Map<String, Any>
    ): String {
        val resultsCount = searchPerformance["resultsCount"] as? Int ?: 0
        val searchLevel = searchPerformance["searchLevel"] as? Int ?: 1
        val filterDescription = searchPerformance["filterDescription"] as? String ?: "standard"
        // Each value falls back to a default when its key is missing or has another type. For
        // example, a resultsCount stored as Long is treated as 0 and produces the no-results
        // message.
        val appliedFilters = searchPerformance["appliedFilters"] as? List<*> ?: emptyList<Any>()

        // Build criteria description
        val criteriaParts = mutableListOf<String>()
        if (mistralResponse.filters.cuisine.isNotEmpty()) criteriaParts.add(mistralResponse.filters.cuisine)
        if (mistralResponse.filters.type.isNotEmpty()) criteriaParts.add(mistralResponse.filters.type)
        if (mistralResponse.filters.district.isNotEmpty()) criteriaParts.add(mistralResponse.filters.district)

        val criteriaText = if (criteriaParts.isEmpty()) "your search" else criteriaParts.joinToString(", ")

        // Zero results always give the fixed message, whatever the filters. Example otherwise: 5
        // results, cuisine Italian, type Pizza, level 2 and an empty filter list give Found 5
        // restaurants matching Italian, Pizza, then a details block with Filters applied: None.
        return when {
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
        val collector = AlgoliaResultsCollector()
        repo.searchRestaurants(query).collect(collector)
        return collector.results
    }
    fun findExactMatchingRestaurantTitle(searchSentence: String): AlgoliaRestaurantModel? {
        Log.d("SearchFlow", "=== STARTING EXACT MATCH SEARCH ===")
        Log.d("SearchFlow", "Search sentence: '$searchSentence'")

        if (searchSentence.isEmpty()) {
            Log.d("SearchFlow", "❌ Search sentence is empty")
            return null
        }

        val allRestaurants = _localRestaurantCache
        Log.d("SearchFlow", "Total restaurants in cache: ${allRestaurants.size}")

        // The local cache is searched even if _isCacheLoaded is still false. An empty cache
        // returns null at once.
        if (allRestaurants.isEmpty()) {
            Log.d("SearchFlow", "❌ No restaurants available to search")
            return null
        }

        // Convert to lowercase, preserving all words
        val cleanSentence = searchSentence.lowercase()
        // Splits on any run of whitespace, so repeated spaces or tabs produce no empty words.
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
            // Stop-word checks are exact, on whole lowercase words. Words of two characters or
            // fewer are dropped before the stop list matters.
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

        for (restaurant in allRestaurants) {
            processedCount++
            val restaurantTitle = restaurant.title?.lowercase() ?: ""
            // The title is lowercased first, so only a to z, digits and whitespace remain.
            // Accented and non-Latin letters are removed entirely, so such titles can only match
            // on their remaining ASCII parts.
            val cleanTitle = restaurantTitle.replace(Regex("[^a-zA-Z0-9\\s]"), "")

            Log.d("SearchFlow", "\n🔍 [$processedCount/${allRestaurants.size}] Checking: '${restaurant.title}'")

            // Look for ANY meaningful word match
            for (searchWord in meaningfulWords) {
                Log.d("SearchFlow", "   🔎 Checking word: '$searchWord' against '$cleanTitle'")

                val titleWords = cleanTitle.split("\\s+".toRegex())

                // Check if this meaningful word exists in the restaurant title
                for (titleWord in titleWords) {
                    // Title words shorter than three characters are never compared, even when a
                    // search word matches them exactly.
                    if (titleWord.length >= 3) { // Only check meaningful title words
                        // Exact word match
                        if (titleWord == searchWord) {
                            Log.d("SearchFlow", "   ✅ EXACT WORD MATCH: '$titleWord' in '${restaurant.title}'")
                            return restaurant.toAlgoliaRestaurantModel()
                        }

                        // Very similar words (allow 1 difference for words longer than 3 chars)
                        if (isWordsSimilar(searchWord, titleWord, 1) && searchWord.length > 3) {
                            Log.d("SearchFlow", "   ✅ SIMILAR WORD MATCH: '$titleWord' in '${restaurant.title}' is similar to '$searchWord'")
                            return restaurant.toAlgoliaRestaurantModel()
                        }
                    }
                }

                // Check if search word is contained anywhere in the title
                if (cleanTitle.contains(searchWord) && searchWord.length > 3) {
                    // Make sure it's a reasonable substring (not just 1-2 letters)
                    val containingWords = cleanTitle.split("\\s+".toRegex())
                    for (word in containingWords) {
                        if (word.contains(searchWord) && word.length - searchWord.length <= 2) { // Allow some extra characters
                            Log.d("SearchFlow", "   ✅ SIGNIFICANT MATCH: '${restaurant.title}' contains '$searchWord'")
                            return restaurant.toAlgoliaRestaurantModel()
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
        // Rejects early when the length gap alone is more than the allowed differences, so the
        // character loop never runs in that case.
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

        differences += lengthDiff
        if (lengthDiff > 0) {
            Log.d("SearchFlow", "      📏 Length difference: +$lengthDiff differences")
        }

        val isSimilar = differences <= maxDifferences
        Log.d("SearchFlow", "      ${if (isSimilar) "✅" else "❌"} Final similarity check: $differences differences vs max $maxDifferences -> ${if (isSimilar) "SIMILAR" else "NOT SIMILAR"}")

        return isSimilar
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

        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("ALGOLIA_FALLBACK", "🎯 Starting ENHANCED fallback search with performance tracking")

                // Build the simplified query from Mistral's ENGLISH filters
                val englishQuery = buildSearchQueryFromFilters(filters, query)

                // Log both queries for tracking
                Log.d("ALGOLIA_FALLBACK", "🔄 Original query: '$query'")
                Log.d("ALGOLIA_FALLBACK", "🔄 Translated query: '$englishQuery'")
                Log.d("ALGOLIA_FALLBACK", "🔍 Filters: ${filters.getFilterSummary()}")
                Log.d("ALGOLIA_FALLBACK", "📊 Search level: $searchLevel/7")

                repo.searchRestaurants(englishQuery).collect(
                    FallbackSearchCollector(filters, searchLevel, englishQuery, query, this@AppViewModel, onSearchComplete)
                )

            } catch (e: Exception) {
                Log.e("ALGOLIA_FALLBACK", "❌ Fallback search failed: ${e.message}")
                onSearchComplete?.invoke(emptyMap())
            }
        }
    }

    /**
     * Returns up to six random cached restaurants, fewer when the cache is smaller, and an empty
     * list when the cache is empty. Unlike searchInLocalCache, it does not check _isCacheLoaded.
     */
    fun getAnyRestaurantsForFallback(): List<AlgoliaRestaurantModel> {
        Log.d("FALLBACK_DEBUG", "🔄 Getting any restaurants for fallback")

        return if (_localRestaurantCache.isNotEmpty()) {
            val randomRestaurants = _localRestaurantCache.shuffled().take(6) // Get 6 random restaurants
            Log.d("FALLBACK_DEBUG", "✅ Returning ${randomRestaurants.size} random restaurants")
            randomRestaurants.map { it.toAlgoliaRestaurantModel() }
        } else {
            Log.w("FALLBACK_DEBUG", "⚠️ Local cache is empty, no fallback available")
            emptyList()
        }
    }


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


    /**
     * A suspend helper that searches one term and passes each emission to a debug collector. It
     * returns when the search flow completes.
     */
    internal suspend fun debugSingleSearchTerm(term: String) {
        repo.searchRestaurants(term).collect(DebugSearchTermCollector(term))
    }

    /**
     * Launches the filter debug search on the IO dispatcher without waiting for it.
     */
    fun debugAlgoliaSearchWithMistralFilters(
        filters: MistralFilters
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            debugAlgoliaSearchWithFilters(filters)
        }
    }

    /**
     * Joins dish, title, cuisine and type in that order, separated by spaces. District is never
     * added to the query. Example: dish dumplings and cuisine Chinese give "dumplings Chinese".
     * When all four fields are empty, the user's original text is used.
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
        return if (queryParts.isNotEmpty()) {
            val finalQuery = queryParts.joinToString(" ")
            Log.d("QUERY_BUILDER", "🎯 Final English query: '$finalQuery'")
            finalQuery
        } else {
            Log.w("QUERY_BUILDER", "⚠️ No filters found, using fallback: '$fallbackQuery'")
            fallbackQuery
        }
    }

    private fun escapeForAlgolia(value: String): String {
        // Escape single quotes for Algolia
        return value.replace("'", "\\'")
    }

    /**
     * Áp dụng filters và lưu filtered list riêng
     * KHÔNG ghi đè getAllRestaurantState
     */
    fun applyAndRefreshFilters(context:Context) {
        // Lấy full list từ state
            val orgList = getAllRestaurantState.value.data ?: emptyList()

            Log.d("FILTER_DEBUG", "📊 Starting with ${orgList.size} restaurants (FULL LIST)")

            var resultList = orgList

            if (isFilterActive.value) {
                Log.d("FILTER_DEBUG", "🎯 Applying filters:")
                Log.d("FILTER_DEBUG", "   - Districts: $filterDistrict")
                Log.d("FILTER_DEBUG", "   - Foods: $filterFood")
                Log.d("FILTER_DEBUG", "   - Interests: $filterInterest")

                // An empty district or food list places no restriction. Example: districts empty,
                // foods empty and interests [Taste] keep exactly the restaurants whose uid belongs
                // to one of the nine taste categories.
                val filtered = orgList.filter { r ->
                    // 0. Lọc theo quận (Bishan, TamPonei...)
                    val matchesDistrict = filterDistrict.isEmpty() ||
                            filterDistrict.any { it.equals(r.district, ignoreCase = true) }

                    // 1. Lọc theo loại ẩm thực cụ thể (IN, FR, CN...)
                    val matchesFood = filterFood.isEmpty() || filterFood.any { uid ->
                        r.uid?.equals(uid, ignoreCase = true) == true
                    }

                    // 2. Lọc theo Nhóm (Sở thích Interest)
                    val matchesInterest = filterInterest.firstOrNull()?.let { selectedInterest ->
                        when (selectedInterest) {
                            // Interests are compared with localised resource strings, so
                            // filterInterest must hold display names in the current locale. Only
                            // the first selected interest is considered.
                            context.getString(R.string.taste) -> {
                                // With specific foods selected, the taste branch repeats the food
                                // check, so the result matches matchesFood.
                                if (filterFood.isNotEmpty()) {
                                    // Đã chọn cụ thể: VD "Italian"
                                    filterFood.any { uid ->
                                        r.uid?.equals(uid, ignoreCase = true) == true
                                    }
                                } else {
                                    // Chọn "Taste" chung chung -> Bao gồm tất cả 9 hãng
                                    val tasteUids = listOf(
                                        getUidByName(context,context.getString(R.string.indian)),
                                        getUidByName(context,context.getString(R.string.asian)),
                                        getUidByName(context,context.getString(R.string.french)),
                                        getUidByName(context,context.getString(R.string.japanese)),
                                        getUidByName(context,context.getString(R.string.italian)),
                                        getUidByName(context,context.getString(R.string.western)),
                                        getUidByName(context,context.getString(R.string.healthy)),
                                        getUidByName(context,context.getString(R.string.chinese)),
                                        getUidByName(context,context.getString(R.string.korean))
                                    )
                                    // Empty mappings are removed first so that restaurants with an
                                    // empty uid cannot match. This contains check is
                                    // case-sensitive, unlike the ignoreCase comparison in the food
                                    // check.
                                    tasteUids
                                        .filter { it.isNotEmpty() }
                                        .contains(r.uid)
                                }
                            }
                            else -> {
                                // Các mục Interest khác (Vibes, Escape vs RESTAURANT...)
                                val interestUid = getUidByName(context,selectedInterest)
                                // An exact, case-sensitive comparison. Interests that map to an
                                // empty string, such as the restaurant entry or an unknown name,
                                // match only restaurants whose uid is empty.
                                r.uid == interestUid
                            }
                        }
                    } ?: true // Không chọn Interest nào thì luôn hiện
                    Log.d("FILTER_DEBUG", "🔍 Restaurant '${r.title}':")
                    Log.d("FILTER_DEBUG", "   - UID: ${r.uid}")
                    Log.d("FILTER_DEBUG", "   - District: ${r.district}")
                    Log.d("FILTER_DEBUG", "   - matchesDistrict: $matchesDistrict")
                    Log.d("FILTER_DEBUG", "   - matchesFood: $matchesFood")
                    Log.d("FILTER_DEBUG", "   - matchesInterest: $matchesInterest")

                    // Check cả 3 điều kiện
                    matchesDistrict && matchesFood && matchesInterest
                }
                resultList = filtered

                Log.d("FILTER_DEBUG", "✅ After filtering: ${resultList.size} restaurants")
            } else {
                Log.d("FILTER_DEBUG", "🎯 No filter active, showing all restaurants")
            }
            // Ghi kết quả vào luồng danh sách
            viewModelScope.launch {
                // Publishing runs on the main dispatcher, which executes at once when the caller
                // is already on the main thread.
                updateRestaurantList(resultList)
            }
    }

    /**
     * Each setter keeps the caller's list instance instead of copying it.
     */
    fun setFilterInterest(list: SnapshotStateList<String>) { filterInterest = list }
    fun setFilterDistrict(list: SnapshotStateList<String>) { filterDistrict = list }
    fun setFilterFood(list: SnapshotStateList<String>) { filterFood = list }

    // Reset về original list
    fun resetFilterState() {
        isFilterActive.value = false
        filterFood.clear()
        filterInterest.clear()
        filterDistrict.clear()

        // Set original list về lại full data
        val fullData = getAllRestaurantState.value.data ?: emptyList()
        setOriginalList(fullData)
        Log.d("FILTER_DEBUG", "🔄 Reset filter state, original list set to ${fullData.size} items")
    }

    /**
     * Maps a localised display name to a fixed uid. Each branch calls getString, so names must
     * match the text of the current locale, and the first matching branch wins. Unknown names and
     * the restaurant entry give an empty string.
     */
    private fun getUidByName(context: Context,name: String): String {
        return when (name) {

            context.getString(R.string.indian) -> "VW6CUQVqPThxmfAxyCrSY3juXT83"

            context.getString(R.string.asian) -> "6hpxaJ051bP6vR3ZrMq1MFeM3ej1"

            context.getString(R.string.french) -> "7VjM1EJ57venifVztZ4cB658iGW2"

            context.getString(R.string.japanese) -> "8dPsXRGHTIWdt6KkcVxR179lsw52"

            context.getString(R.string.italian) -> "KOnuUdh2lJavHOQcizm6BcWE4mu2"

            context.getString(R.string.western) -> "eUCnChTHAKgafxGdOmmcJ1w5Z0I3"

            context.getString(R.string.healthy) -> "txAAuWGT9UgSEfRBEKbYJkbig1v1"

            context.getString(R.string.chinese) -> "xGfjRqSxyyTEOkwge6LCG8uD9z43"

            context.getString(R.string.korean) -> "zKSMBpJthPa9EZtwOz2HgchV1gV2"

            // --- NHÓM INTEREST / ENVIRONMENT ---

            context.getString(R.string.vibes) -> "3HanSRJbfkS3MPBtbrurqcVnqa03"

            context.getString(R.string.escape) -> "73ZcTnWVM5fxUH9lkr02R7YgkGn1"

            context.getString(R.string.photo) -> "FGi1VdZA8lQMrntHu45jogtB56g2"

            context.getString(R.string.heritage) -> "L157CvttmgR1hQMqvpwn38zENIk2"

            context.getString(R.string.pet_friendly) -> "IgkjBCiTbATuO9tiJ4VOzQCvOKr1"

            context.getString(R.string.restaurant) -> ""

            else -> ""
        }
    }

    // Function public để các composable khác gọi được
    fun getUidByNamePublic(context: Context, name: String): String {
        return getUidByName(context, name)
    }

    /**
     * Drops the head of the deck by assigning drop(1), which creates a new list. It then marks the
     * new upcoming cards for preloading, so the preload state follows the deck.
     */
    fun removeFirstRestaurant(index:Int) {
        Log.d("Tipster TAGFilter", "updateRestaurantList: updated with ${_restaurantList.value.size} items")
        val current = _restaurantList.value
        if (current.isNotEmpty()) {
            _restaurantList.value = current.drop(1)
            preloadUpcomingRestaurantImages()
        }
    }

    /**
     * Assigns the new list and then logs heap use, so every deck replacement also runs the memory
     * check.
     */
    fun updateRestaurantList(newList: List<RestaurantModel>) {
        _restaurantList.value = newList
        Log.d("Tipster TAGFilter", "updateRestaurantList: updated with ${newList.size} items")

        logMemoryUsage("updateRestaurantList")
    }

    // Function monitor memory
    fun logMemoryUsage(tag: String = "Memory") {
        val runtime = Runtime.getRuntime()
        val usedMem = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxMem = runtime.maxMemory() / 1048576L
        // Figures are in mebibytes. Example: 150 used of a 192 maximum gives 78 percent, which is
        // above the 70 percent mark at 134.4 and so requests a collection. It stays below the 85
        // percent mark at 163.2, so no critical error is logged.
        val percentage = (usedMem.toDouble() / maxMem.toDouble() * 100).toInt()

        Log.d(tag, "Used: ${usedMem}MB / Max: ${maxMem}MB (${percentage}%) - $tag")

        // Cảnh báo nếu memory usage > 70%
        if (usedMem > maxMem * 0.7) {
            Log.w(tag, "⚠️ High memory usage - forcing GC")
            // System.gc() is only a request that the runtime may ignore.
            System.gc()
        }

        // Cảnh báo critical nếu > 85%
        if (usedMem > maxMem * 0.85) {
            Log.e(tag, "🚨 CRITICAL memory usage - app may crash soon!")
        }
    }


    /**
     * Clears the filter flag and starts another collection of the full restaurant flow, which
     * republishes whatever the repository emits.
     */
    fun reset() {
        isFilterActive.value = false
        getAllRestaurant()
    }

    /**
     * Idle is both the starting value and what clearSignInWithFacebookState restores. Success
     * carries the signed-in user and Error carries a display message.
     */
    sealed class SignInWithFacebookUiState {
        object Idle : SignInWithFacebookUiState()
        object Loading : SignInWithFacebookUiState()
        data class Success(val user:  UserModel) : SignInWithFacebookUiState()
        data class Error(val message: String) : SignInWithFacebookUiState()
    }

    // =========================
    // UTILITY METHODS
    // =========================
    fun forceBadgeRecalculation() {
        viewModelScope.launch {
            val notifications = getAllNotificationsState.value.data ?: emptyList()
            val seenList = notificationSeenList.value
            Log.d("FORCE_BADGE", "🔧 Force recalculation - Notifications: ${notifications.size}, Seen: ${seenList.size}")

            // Force recalculation by calling _notificationSeenList update
            _notificationSeenList.value = seenList.toList()
        }
    }

    /**
     * A linear scan over the in-memory favourites list, which FavoriteListCollector receives from
     * Room.
     */
    fun isRestaurantFav(resId: String): Boolean {
        return restaurantFavList.any { it.r_id == resId }
    }

    /**
     * Removes the favourite when it is already present. Otherwise it inserts the favourite locally
     * and adds a pin feed entry, but only when the restaurant appears in the loaded restaurant
     * data; if it is not there, only the local insert happens.
     */
    fun toggleFavourite(restaurantId: String) {
        if (isRestaurantFav(restaurantId)) return deleteFvt(restaurantId)
        insertFvt(FvtModel(r_id = restaurantId))
        getAllRestaurantState.value.data?.find { it.uidrestaurant == restaurantId }?.let { addMyPinFeed(it) }
    }

    /**
     * Reads the whole CardSeenList node once and deletes every child except the last one in the
     * snapshot's child order. Each deletion is a separate write.
     */
    fun removeAllExceptLastCardSeenList() {
        val dbRef = FirebaseDatabase.getInstance()
            .reference
            .child("CardSeenList")

        dbRef.addListenerForSingleValueEvent(
            object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Keep only the most recent entry
                    snapshot.children.toList().dropLast(1).forEach { child ->
                        child.key?.let { dbRef.child(it).removeValue() }
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                }
            }
        )
    }

    // =========================
    // RESTAURANTS
    // =========================
    fun getAllRestaurant() {
        viewModelScope.launch(Dispatchers.IO) {
            repo.getAllRestaurants().collectLatest {
                when (it) {
                    is ResultState.Loading -> _getAllRestaurantState.value = GetAllRestaurantState(isLoading = true)
                    is ResultState.Success -> _getAllRestaurantState.value = GetAllRestaurantState(data = it.data)
                    is ResultState.Error -> _getAllRestaurantState.value = GetAllRestaurantState(error = it.message)
                }
            }
        }
    }

    /**
     * Feeds restaurantNew. Until this load succeeds, every restaurant counts as not new.
     */
    fun getAllNewRestaurant() {
        viewModelScope.launch(Dispatchers.IO) {
            repo.getAllNewRestaurants()
                .collectLatest {
                    when (it) {
                        is ResultState.Loading -> _getAllNewRestaurantState.value = GetAllRestaurantState(isLoading = true)
                        is ResultState.Success -> _getAllNewRestaurantState.value = GetAllRestaurantState(data = it.data)
                        is ResultState.Error -> _getAllNewRestaurantState.value = GetAllRestaurantState(error = it.message)
                    }
                }
        }
    }

    /**
     * Returns false while the new-restaurant list is loading or has failed, because the null data
     * makes the comparison false.
     */
    fun restaurantNew(uid: String): Boolean {
        Log.d("Tipster TAGNew", "restaurantNew: $uid ${_getAllNewRestaurantState.value.data?.any { it.uidrestaurant == uid }}")
        return _getAllNewRestaurantState.value.data?.any { it.uidrestaurant == uid } == true
    }

    // =========================
    // USERS
    // =========================
    fun getAllUsers() {
        // Follows the same three-way mapping as the restaurant loads, replacing the users state on
        // each emission.
        viewModelScope.launch(Dispatchers.IO) {
            repo.getAllUsers().collectLatest {
                when (it) {
                    is ResultState.Loading -> _getAllUsersState.value = GetAllUsersState(isLoading = true)
                    is ResultState.Success -> _getAllUsersState.value = GetAllUsersState(data = it.data)
                    is ResultState.Error -> _getAllUsersState.value = GetAllUsersState(error = it.message)
                }
            }
        }
    }

    // =========================
    // SEARCH RESTAURANTS
    // =========================
    fun logAlgoliaState() {
        Log.d("ALGOLIA_STATE", "=== ALGOLIA STATE DUMP ===")
        Log.d("ALGOLIA_STATE", "Last Searched Count: ${_lastSearchedRestaurants.size}")
        Log.d("ALGOLIA_STATE", "Chat Restaurants Count: ${chatRestaurants.value.size}")
        Log.d("ALGOLIA_STATE", "=== END STATE DUMP ===")
    }

    /**
     * Returns the launched Job so a caller can join it and read the results once the search flow
     * completes. Each emission gets a fresh handler built with this ViewModel and the query. The
     * completion log runs only after the flow finishes.
     */
    fun searchRestaurants(query: String): Job {
        Log.d("ALGOLIA_DEBUG", "🔍 ========== STARTING ALGOLIA SEARCH ==========")
        Log.d("ALGOLIA_DEBUG", "🔍 Search query: '$query'")
        Log.d("ALGOLIA_DEBUG", "🔍 Last searched restaurants count: ${_lastSearchedRestaurants.size}")

        val search = viewModelScope.launch(Dispatchers.IO) {
            Log.d("ALGOLIA_DEBUG", "🔄 Starting Algolia search coroutine")
            repo.searchRestaurants(query)
                .collectLatest { SearchRestaurantsHandler(this@AppViewModel, query).invoke(it) }
            Log.d("ALGOLIA_DEBUG", "🏁 Algolia search coroutine completed")
        }
        Log.d("ALGOLIA_DEBUG", "========== ALGOLIA SEARCH INITIATED ==========")
        // Callers that need this search's result join it.
        return search
    }

    // =========================
    // CHEF SELECTIONS
    // =========================
    fun getChefSelections() {
        // Each emission goes to a new collector that receives this ViewModel and updates the chef
        // selection state.
        viewModelScope.launch(Dispatchers.IO) {
            repo.getChefSelections()
                .collectLatest { GetChefSelectionsCollector(this@AppViewModel).handle(it) }
        }
    }

    // =========================
    // GOOGLE SIGN-IN
    // =========================
    fun initialize(context: Context) {
        // Must be called before getGoogleSignInIntent or signInWithGoogleClient, because they read
        // the lateinit client.
        googleAuthUiClient = GoogleAuthUiClient(context)
    }

    suspend fun getGoogleSignInIntent(): IntentSender? {
        return googleAuthUiClient.signIn()
    }

    fun signInWithGoogleClient(intent: Intent) {
        viewModelScope.launch {
            googleAuthUiClient.signInWithIntent(intent)
        }
    }


    /**
     * A sign-in path through the repository that does not use googleAuthUiClient, so it does not
     * require initialize.
     */
    suspend fun signIn(): IntentSender? {
        return repo.signIn()
    }

    fun signInWithGoogle(intent: Intent) {
        // The repository result stream is forwarded emission by emission to a collector that
        // updates the Google sign-in state.
        viewModelScope.launch(Dispatchers.IO) {
            repo.signInWithGoogle(intent).collectLatest { result ->
                SignInWithGoogleCollector(this@AppViewModel).emit(result)
            }
        }
    }

    /**
     * Stores the callback manager before collecting, so that handleFacebookActivityResult can
     * forward the activity result while the flow is still waiting for it.
     */
    fun signInWithFacebook(activity: Activity) {
        viewModelScope.launch(Dispatchers.IO) {
            val sessionData = repo.signInWithFacebook(activity)
            // Kept so that activity results can be passed back to the Facebook SDK
            facebookCallbackManager = sessionData.callbackManager
            sessionData.flow.collectLatest { result ->
                SignInWithFacebookCollector(this@AppViewModel).emit(result)
            }
        }
    }

    /**
     * Forwards to the stored Facebook callback manager and returns false when no sign-in has
     * started.
     */
    fun handleFacebookActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return facebookCallbackManager?.onActivityResult(requestCode, resultCode, data) ?: false
    }

    fun clearSignInWithFacebookState() {
        _signInWithFacebookState.value = SignInWithFacebookUiState.Idle
    }

    fun getUserByUid() {
        viewModelScope.launch(Dispatchers.IO) {
            repo.getUserByUid().collectLatest { result ->
                GetUserByUidCollector(this@AppViewModel).handle(result)
            }
        }
    }

    fun signUpWithEmail(userModel: UserModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.signUpWithEmail(userModel).collectLatest { result ->
                SignUpWithEmailCollector(this@AppViewModel).emit(result)
            }
        }
    }

    fun signInWithEmail(userModel: UserModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.signInWithEmail(userModel).collectLatest { result ->
                SignInWithEmailCollector(this@AppViewModel).emit(result)
            }
        }
    }

    /**
     * Login is checked once, when the method is called. A user who signs in afterwards gets the
     * updated list only after this runs again, as reFetchAllData does.
     */
    fun getAllNotifications() {
        viewModelScope.launch(Dispatchers.IO) {
            // Signed-in users get the updated notification list, guests the general one
            if (FirebaseAuth.getInstance().currentUser == null) {
                repo.getAllNotifications().collectLatest { result ->
                    handleNotificationsState(this@AppViewModel, result)
                }
            } else {
                repo.getAllNotificationsUpdated().collectLatest { result ->
                    handleUpdatedNotificationsState(this@AppViewModel, result)
                }
            }
        }
    }

    fun updateUser(userModel: UserModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.updateUser(userModel).collectLatest { result ->
                UpdateUserCollector(this@AppViewModel).emit(result)
            }
        }
    }

    fun uploadImage(image: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.uploadImage(image).collectLatest { UploadImageCollector(this@AppViewModel).emit(it) }
        }
    }

    fun addMyPinFeed(restaurantModel: RestaurantModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.addMyPinFeed(restaurantModel).collectLatest { handleAddMyPinFeedState(it) }
        }
    }

    fun addSeenInList(restaurantId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.addSeenInList(restaurantId).collectLatest { handleAddSeenInListState(it) }
        }
    }

    /**
     * Reads the user's seen entries once. Entries with no read child, or with a read value that is
     * not recognised as true, are ignored. A missing user, a cancelled read or an exception all
     * publish an empty list.
     */
    fun getSeenRestaurantIds() {
        viewModelScope.launch(Dispatchers.IO) {
            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser

            if (currentUser == null) {
                _notificationSeenList.value = emptyList()
                return@launch
            }

            // Seen entries are stored per user under notificationSeen/<uid>
            val database = FirebaseDatabase.getInstance().getReference("notificationSeen")
                .child(currentUser.uid)

            try {
                database.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        val seenIds = mutableListOf<String>()

                        if (snapshot.exists()) {
                            for (childSnapshot in snapshot.children) {
                                val restaurantId = childSnapshot.key

                                if (restaurantId != null) {
                                    if (childSnapshot.hasChild("read")) {
                                        try {
                                            val readValue = childSnapshot.child("read").value

                                            // Accepts the strings true, 1 and yes in any case,
                                            // Boolean true, and the number 1 stored as Long, Int
                                            // or Double. Anything else counts as unread.
                                            val isRead = when (readValue) {
                                                is String -> {
                                                    when (readValue.lowercase()) {
                                                        "true", "1", "yes" -> true
                                                        else -> false
                                                    }
                                                }
                                                is Boolean -> readValue
                                                is Long -> readValue == 1L
                                                is Int -> readValue == 1
                                                is Double -> readValue == 1.0
                                                else -> false
                                            }

                                            if (isRead) {
                                                seenIds.add(restaurantId)
                                            }
                                        } catch (e: Exception) {
                                            // Entries whose read flag cannot be parsed are skipped
                                        }
                                    }
                                }
                            }
                        }

                        // Replaces the whole list. Ids added locally by
                        // markNotificationAsSeenImmediately before this read finished are kept
                        // only if the server data already contains them as read.
                        _notificationSeenList.value = seenIds
                    }

                    override fun onCancelled(error: DatabaseError) {
                        _notificationSeenList.value = emptyList()
                    }
                })
            } catch (e: Exception) {
                Log.e("NOTIFICATION_SEEN", "❌ Exception loading seen restaurant IDs: ${e.message}")
                _notificationSeenList.value = emptyList()
            }
        }
    }

    // Updates the local seen list at once, then writes the seen flag to Firebase
    fun markNotificationAsSeenImmediately(restaurantId: String) {
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser

        if (currentUser == null) {
            Log.e("NOTIFICATION_SEEN", "❌ User not logged in")
            return
        }

        // 1. Immediately update local state
        val currentSeenList = _notificationSeenList.value.toMutableList()
        if (!currentSeenList.contains(restaurantId)) {
            currentSeenList.add(restaurantId)
            _notificationSeenList.value = currentSeenList
            Log.d("NOTIFICATION_SEEN", "➕ IMMEDIATELY added $restaurantId to local seen list")
        }

        // 2. Update Firebase in background
        val databaseRef = FirebaseDatabase.getInstance().getReference("notificationSeen")
            .child(currentUser.uid).child(restaurantId)

        // Stores read as the string true, which the parser in getSeenRestaurantIds accepts,
        // together with the current time in milliseconds.
        val updateData = mapOf(
            "read" to "true",
            "timestamp" to System.currentTimeMillis()
        )

        databaseRef.updateChildren(updateData)
            .addOnSuccessListener {
                Log.d("NOTIFICATION_SEEN", "✅ Firebase updated for restaurant: $restaurantId")
            }
            .addOnFailureListener { e ->
                Log.e("NOTIFICATION_SEEN", "❌ Firebase update failed: ${e.message}")
            }
    }


    /**
     * Unlike markNotificationAsSeenImmediately, this updates the local list only after the write
     * succeeds. A notification without restaurantUID returns silently.
     */
    fun markNotificationAsRead(notification: NotificationModel) {
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser

        // Ensure user is logged in
        if (currentUser == null) {
            Log.e("Tipster TAGNoti", "❌ User not logged in, cannot mark notification as read")
            return
        }

        val userId = currentUser.uid
        val restaurantId = notification.restaurantUID ?: return

        val databaseRef = FirebaseDatabase.getInstance().getReference("notificationSeen")
            .child(userId)
            .child(restaurantId) // keyed by restaurant ID

        // updateChildren merges these fields into the entry, so a timestamp written earlier is
        // kept. Null key or user fields are stored as empty strings.
        val updateData = mapOf(
            "NotificationKey" to (notification.notificationKey ?: ""),
            "uiduser" to (notification.uiduser ?: ""),
            "read" to "true"
        )

        databaseRef.updateChildren(updateData)
            .addOnSuccessListener {
                Log.d(
                    "Tipster TAGNoti",
                    "✅ Notification marked as seen for user $userId: ${notification.notificationKey}"
                )

                // Update local state
                val currentSeenList = _notificationSeenList.value.toMutableList()
                if (!currentSeenList.contains(restaurantId)) {
                    currentSeenList.add(restaurantId)
                    _notificationSeenList.value = currentSeenList
                    Log.d("NOTIFICATION_SEEN", "➕ Added $restaurantId to local seen list")
                }
            }
            .addOnFailureListener { e ->
                Log.e("Tipster TAGNoti", "❌ Error marking notification seen for user $userId", e)
            }
    }



    /**
     * Logs the same unseen calculation that unseenNotificationsCount uses, from current snapshots
     * of both inputs.
     */
    fun debugNotificationDetails() {
        viewModelScope.launch {
            Log.d("NOTIF_DETAILS", "=== NOTIFICATION DETAILS DEBUG ===")

            val allNotifications = getAllNotificationsState.value.data ?: emptyList()
            val seenIds = notificationSeenList.value

            Log.d("NOTIF_DETAILS", "📊 SUMMARY:")
            Log.d("NOTIF_DETAILS", "   - Total notifications: ${allNotifications.size}")
            Log.d("NOTIF_DETAILS", "   - Seen restaurant IDs: ${seenIds.size}")
            Log.d("NOTIF_DETAILS", "   - Seen list: $seenIds")

            Log.d("NOTIF_DETAILS", "📋 NOTIFICATION LIST:")
            allNotifications.forEachIndexed { index, notification ->
                val restaurantId = notification.restaurantUID ?: "NO_RESTAURANT_ID"
                val isSeen = seenIds.contains(restaurantId)

                Log.d("NOTIF_DETAILS", "   ${index + 1}. Notification Key: ${notification.notificationKey}")
                Log.d("NOTIF_DETAILS", "      Restaurant UID: $restaurantId")
                Log.d("NOTIF_DETAILS", "      Seen: $isSeen")
            }

            // Calculate unseen manually
            val unseenNotifications = allNotifications.filter { notification ->
                notification.restaurantUID?.let { !seenIds.contains(it) } ?: false
            }

            Log.d("NOTIF_DETAILS", "🔍 UNSEEN CALCULATION:")
            Log.d("NOTIF_DETAILS", "   - Unseen count: ${unseenNotifications.size}")

            if (unseenNotifications.isNotEmpty()) {
                Log.d("NOTIF_DETAILS", "   - Unseen notifications:")
                unseenNotifications.forEachIndexed { index, notification ->
                    Log.d("NOTIF_DETAILS", "      ${index + 1}. Restaurant: ${notification.restaurantUID}")
                }
            } else {
                Log.d("NOTIF_DETAILS", "   - ❌ ALL notifications are marked as seen!")
            }

            Log.d("NOTIF_DETAILS", "=== END DEBUG ===")
        }
    }

    /**
     * A repository-backed read that only updates getSeenListState. It is separate from
     * getSeenRestaurantIds and does not change _notificationSeenList.
     */
    fun getSeenList() {
        viewModelScope.launch(Dispatchers.IO) {
            repo.getSeenList().collectLatest { GetSeenListCollector(this@AppViewModel).handle(it) }
        }
    }


    /**
     * Starts three independent loads and returns without waiting for any of them.
     */
    fun reFetchAllData() {
        getUserByUid()
        getAllNotifications()
        getSeenList()
    }
    /* Fvt function */
    fun insertFvt(fvtModel: FvtModel){
        viewModelScope.launch(Dispatchers.IO) {
            repo.insertFvt(fvtModel)
        }
    }

    /**
     * Deletes the pin feed entry first and the local favourite second, in one coroutine. An
     * exception from the first call stops the second.
     */
    fun deleteFvt(rId: String){
        viewModelScope.launch(Dispatchers.IO){
            repo.deleteMyPinFeed(rId)
            repo.deleteFvt(rId)
        }
    }

    /* Location function */
    fun updateUserLocation(location: LatLng) {
        // Stores the position given. getMapCenterLocation returns it in place of defaultLocation
        // from then on.
        _userLocation.value = location
    }

    fun setLocationPermission(granted: Boolean) {
        _hasLocationPermission.value = granted
    }



    fun getMapCenterLocation(): LatLng {
        return _userLocation.value ?: defaultLocation
    }

    /* UI related function */
    fun clearSignInWithGoogleState() { _signInWithGoogleState.value = SignInWithGoogleState() }
    /**
     * Each clear method resets its state to a freshly built default, so a screen watching for a
     * result sees the next result as a new value.
     */
    fun clearGetUserByUidState() { _getUserByUidState.value = GetUserByUidState()}
    fun clearSignUpWithEmailState(){ _signUpWithEmailState.value = SignUpWithEmailState()}
    fun clearSignInWithEmailState(){ _signInWithEmailState.value = SignInWithEmailState()}
    fun clearGetAllNotificationsState(){ _getAllNotificationsState.value = GetAllNotificationsState()}
    fun clearUploadImageState(){ _uploadImageState.value = UploadImageState()}
    fun clearUpdateUserState(){ _updateUserState.value = UpdateUserState() }
    fun clearSearchRestaurantState(){ _searchRestaurantState.value = SearchRestaurantState() }
    fun clearAddInSeenListState(){_addSeenInListState.value = AddSeenInListState()}
    fun clearGetSeenListState(){_getSeenListState.value = GetSeenListState()}

    /**
     * Resets the local sign-in, user, notification, upload and seen-list states and deletes the
     * local favourites. It does not sign out of any auth provider. An exception from deleteAllFvt
     * stops the clears that come after it.
     */
    fun logoutUser() {
        viewModelScope.launch {
            clearSignInWithEmailState()
            clearSignUpWithEmailState()
            clearGetUserByUidState()
            isUserLoggedIn = false
            clearSignInWithGoogleState()
            clearGetAllNotificationsState()
            repo.deleteAllFvt()
            clearUploadImageState()
            clearUpdateUserState()
            clearSignInWithFacebookState()
            clearGetSeenListState()
        }
    }

    /**
     * tagCount is mutable and, as a data class field, is part of equals and hashCode. Changing it
     * while an instance sits in a hash-based set or map breaks lookups for that instance.
     */
    data class TagMapTable(
        val tagName: String,
        var tagCount: Int
    )
}
