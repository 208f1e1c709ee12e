package com.Food.Tipster.presentation.viewmodel

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.common.GoogleAuthUiClient
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.NotificationModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.repo.RepoImpl
import com.Food.Tipster.data.room.FvtModel
import com.Food.Tipster.presentation.ui.screen.maps.SelectionType
import com.facebook.CallbackManager
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shared state holder for the screens. Construction starts all the initial loads at once from
 * init.
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val repo: RepoImpl
) : ViewModel() {

    /**
     * Both are lateinit. Reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var facebookCallbackManager: CallbackManager
    private lateinit var googleAuthUiClient: GoogleAuthUiClient

    // 访问器方法
    val preloadedNotifications: State<List<NotificationModel>?>
        get() = _preloadedNotifications
    /**
     * Returns the backing list itself, not a copy, so callers see live changes and their own edits
     * land here.
     */
    fun getLocalRestaurantCache(): SnapshotStateList<RestaurantModel> = _localRestaurantCache

    /**
     * viewModelScope runs on the main thread and starts at once when already on it. From another
     * thread the update is posted, so hasPreloadedNotifications may still see the old value right
     * after this call. Both holders are always written together.
     */
    fun setPreloadedNotifications(notifications: List<NotificationModel>) {
        viewModelScope.launch {
            _preloadedNotifications.value = notifications
            _preloadedNotificationsFlow.value = notifications
            Log.d("VIEWMODEL", "\ud83d\udccb Set ${notifications.size} preloaded notifications")
        }
    }

    /**
     * Same posting rule as setPreloadedNotifications. Both holders go back to null together.
     */
    fun clearPreloadedNotifications() {
        viewModelScope.launch {
            _preloadedNotifications.value = null
            _preloadedNotificationsFlow.value = null
            Log.d("VIEWMODEL", "\ud83d\udccb Cleared preloaded notifications")
        }
    }

    /**
     * Null means nothing was set. An empty list still counts as preloaded.
     */
    fun hasPreloadedNotifications(): Boolean = _preloadedNotifications.value != null

    // 预加载状态管理
    private val _preloadingState = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val preloadingState: StateFlow<Map<String, Boolean>> = _preloadingState.asStateFlow()

    private val _firstRestaurantForPreload = MutableStateFlow<RestaurantModel?>(null)
    val firstRestaurantForPreload: StateFlow<RestaurantModel?> = _firstRestaurantForPreload.asStateFlow()

    // 通知视图状态管理
    private val _notificationSeenList = MutableStateFlow<List<String>>(emptyList())
    val notificationSeenList: StateFlow<List<String>> = _notificationSeenList.asStateFlow()

    private val _preloadedNotifications = mutableStateOf<List<NotificationModel>?>(null)
    private val _preloadedNotificationsFlow = MutableStateFlow<List<NotificationModel>?>(null)
    val preloadedNotificationsFlow: StateFlow<List<NotificationModel>?> = _preloadedNotificationsFlow

    //缓存已经请求过的评论，避免重复请求
    val _localRestaurantCache = mutableStateListOf<RestaurantModel>()
    private val reviewCache = mutableMapOf<String, String>()

    val _isCacheLoaded = MutableStateFlow(false)
    val isCacheLoaded: StateFlow<Boolean> = _isCacheLoaded.asStateFlow()

    private val _searchState = MutableStateFlow(SearchState())
    val searchState: StateFlow<SearchState> = _searchState.asStateFlow()

    private var restaurantFavList: SnapshotStateList<FvtModel> = mutableStateListOf()
    // 距离状态
    private val _distance = MutableStateFlow("")
    val distance: StateFlow<String> = _distance.asStateFlow()

    // 过滤状态
    private var filterInterestPin: MutableState<String> = mutableStateOf("")
    private var filterFoodPin: MutableList<String> = ArrayList()
    private var restaurantListFiterPin: SnapshotStateList<RestaurantModel> = mutableStateListOf()

    private val _chatRestaurants = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val chatRestaurants: StateFlow<List<RestaurantModel>> = _chatRestaurants.asStateFlow()

    private val _chatRestaurantsState = mutableStateOf<List<RestaurantModel>>(emptyList())
    val chatRestaurantsState: State<List<RestaurantModel>> = _chatRestaurantsState

    // 原始列表（未过滤的完整数据）
    private val _originalChatRestaurants = mutableStateListOf<RestaurantModel>()
    /**
     * A read-only view of the same snapshot list, so it reflects later edits to
     * _originalChatRestaurants.
     */
    val orignalChatRestaurants: List<RestaurantModel> = _originalChatRestaurants

    private val _restaurantListFiterPinFlow = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val restaurantListFiterPinFlow: StateFlow<List<RestaurantModel>> = _restaurantListFiterPinFlow.asStateFlow()

    private val _selectedType = MutableStateFlow<SelectionType>(SelectionType.SINGLE)
    val selectedType: StateFlow<SelectionType> = _selectedType.asStateFlow()

    private val _selectedRes = MutableStateFlow<RestaurantModel?>(null)
    val selectedRes: StateFlow<RestaurantModel?> = _selectedRes.asStateFlow()

    private val _userId = MutableStateFlow("")
    val userId: StateFlow<String> = _userId.asStateFlow()

    // 近期搜索

    private val _lastSearchedRestaurants = mutableStateListOf<AlgoliaRestaurantModel>()
    val lastSearchedRestaurants: SnapshotStateList<AlgoliaRestaurantModel> = _lastSearchedRestaurants

    // 餐厅列表
    private val aroundRestaurants = mutableStateListOf<RestaurantModel>()
    private var _originalList: List<RestaurantModel> = emptyList()

    private val _restaurantList = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val restaurantList: StateFlow<List<RestaurantModel>> = _restaurantList.asStateFlow()

    // 当前餐厅详情
    private val _currentRestaurant = MutableStateFlow<RestaurantModel?>(null)
    val currentRestaurant: StateFlow<RestaurantModel?> = _currentRestaurant.asStateFlow()

    // 过滤状态
    private var isFilterActive: MutableState<Boolean> = mutableStateOf(false)
    private var filterFood: SnapshotStateList<String> = mutableStateListOf()
    private var filterInterest: SnapshotStateList<String> = mutableStateListOf()
    private var filterDistrict: SnapshotStateList<String> = mutableStateListOf()

    // 加载状态
    private val _isFirst = MutableStateFlow(true)
    val isFirst: StateFlow<Boolean> = _isFirst.asStateFlow()

    private val _loadingProgress = MutableStateFlow(0)
    val loadingProgress: StateFlow<Int> = _loadingProgress.asStateFlow()

    // 界面状态
    private var isAroundMe by mutableStateOf(false)
    private var isPinMap by mutableStateOf(false)

    // 认证状态
    private var isUserLoggedIn by mutableStateOf(false)

    private val _getAllRestaurantState = MutableStateFlow<GetAllRestaurantState>(GetAllRestaurantState())
    val getAllRestaurantState: StateFlow<GetAllRestaurantState> = _getAllRestaurantState.asStateFlow()

    private val _getAllNewRestaurantState = MutableStateFlow<GetAllRestaurantState>(GetAllRestaurantState())
    val getAllNewRestaurantState: StateFlow<GetAllRestaurantState> = _getAllNewRestaurantState.asStateFlow()

    private val _getAllUsersState = MutableStateFlow<GetAllUsersState>(GetAllUsersState())
    val getAllUsersState: StateFlow<GetAllUsersState> = _getAllUsersState.asStateFlow()

    private val _searchRestaurantState = MutableStateFlow<SearchRestaurantState>(SearchRestaurantState())
    val searchRestaurantState: StateFlow<SearchRestaurantState> = _searchRestaurantState.asStateFlow()

    private val _getChefSelectionsState = MutableStateFlow<GetChefSelectionsState>(GetChefSelectionsState())
    val getChefSelectionsState: StateFlow<GetChefSelectionsState> = _getChefSelectionsState.asStateFlow()

    private val _signInWithGoogleState = MutableStateFlow<SignInWithGoogleState>(SignInWithGoogleState())
    val signInWithGoogleState: StateFlow<SignInWithGoogleState> = _signInWithGoogleState.asStateFlow()

    private val _signInWithFacebookState = MutableStateFlow<SignInWithFacebookUiState>(SignInWithFacebookUiState.Idle)
    val signInWithFacebookState: StateFlow<SignInWithFacebookUiState> = _signInWithFacebookState.asStateFlow()

    private val _getUserByUidState = MutableStateFlow<GetUserByUidState>(GetUserByUidState())
    val getUserByUidState: StateFlow<GetUserByUidState> = _getUserByUidState.asStateFlow()

    private val _signUpWithEmailState = MutableStateFlow<SignUpWithEmailState>(SignUpWithEmailState())
    val signUpWithEmailState: StateFlow<SignUpWithEmailState> = _signUpWithEmailState.asStateFlow()

    private val _signInWithEmailState = MutableStateFlow<SignInWithEmailState>(SignInWithEmailState())
    val signInWithEmailState: StateFlow<SignInWithEmailState> = _signInWithEmailState.asStateFlow()

    private val _getAllNotificationsState  = MutableStateFlow<GetAllNotificationsState>(GetAllNotificationsState())
    val getAllNotificationsState: StateFlow<GetAllNotificationsState> = _getAllNotificationsState.asStateFlow()

    private val _updateUserState = MutableStateFlow<UpdateUserState>(UpdateUserState())
    val updateUserState: StateFlow<UpdateUserState> = _updateUserState.asStateFlow()

    private val _uploadImageState = MutableStateFlow<UploadImageState>(UploadImageState())
    val uploadImageState: StateFlow<UploadImageState> = _uploadImageState.asStateFlow()

    private val _addSeenInListState = MutableStateFlow<AddSeenInListState>(AddSeenInListState())
    val addSeenInListState: StateFlow<AddSeenInListState> = _addSeenInListState.asStateFlow()

    private val _getSeenListState = MutableStateFlow<GetSeenListState>(GetSeenListState())
    val getSeenListState: StateFlow<GetSeenListState> = _getSeenListState.asStateFlow()

    /**
     * With WhileSubscribed() and no timeout, the Room query stops as soon as the last collector
     * leaves. The last value is kept for the next collector.
     */
    private val getFvtFromLocal: StateFlow<List<FvtModel>> = repo.getAllFvt()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList()
        )

    /**
     * Property initializers and init blocks run in declaration order, so every property declared
     * below this block is still unset while these calls start. Functions called from here must not
     * touch userSignUpData, unseenNotificationsCount or the location state. getFvtFromLocal is
     * declared above, so getAllFvtRes can use it.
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
     * Recomputed whenever either the notifications state or the seen list changes. The upstream
     * stays active for five seconds after the last collector leaves, and 0 is shown until the
     * first computation.
     */
    val unseenNotificationsCount: StateFlow<Int> = combine(
        getAllNotificationsState,
        notificationSeenList,
        ::countUnseenNotifications
    ).stateIn(
        viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = 0
    )

    /**
     * 位置相关状态
     */
    private val _userLocation = MutableStateFlow<LatLng?>(null)
    val userLocation: StateFlow<LatLng?> = _userLocation.asStateFlow()

    private val _hasLocationPermission = MutableStateFlow(false)
    val hasLocationPermission: StateFlow<Boolean> = _hasLocationPermission.asStateFlow()

    val defaultLocation = LatLng(22.279815, 114.172798)

    /**
     * A null algoliaResult means no result is held. The second element of the pair is a nullable
     * String.
     */
    data class SearchState(
        val isSearching: Boolean = false,
        val query: String = "",
        val algoliaResult: Pair<List<AlgoliaRestaurantModel>, String?>? = null
    )

    /**
     *  获取并加载所有餐厅的评论
     *  过程：
     *  并行地为每个餐厅加载评论
     *  使用缓存避免重复请求
     */
    fun loadAndCacheRestaurants() {
        // 首次进入时加载全体数据
        if (!_isCacheLoaded.value) {
            viewModelScope.launch {
                // Set before any suspension, so later calls skip the whole load even if this one
                // fails partway. Nothing here resets it.
                _isCacheLoaded.value = true
                _loadingProgress.value = 0
                Log.d("LOAD_TAG", "Start loading progress: ${_loadingProgress.value}")

                // Read once when loading starts, so later changes to _restaurantList do not change
                // the total.
                val totalTasks = _restaurantList.value.size + _restaurantList.value.size
                val totalProgress =
                    AtomicInteger(0) //Start from 0, +1 for each processed restaurant

                // 共享FireStore数据源的Flow，避免重复查询
                val foodAnalyzeDef = viewModelScope.async(Dispatchers.IO) {
                    // mapNotNull drops failed results and empty lists, so first() waits for the
                    // first non-empty one. catch ends the flow after logging. If no non-empty list
                    // arrived, first() throws NoSuchElementException, which await rethrows into
                    // the outer catch, and then no restaurant is processed.
                    repo.getAllFoodAnalyze()
                        .mapNotNull { result ->
                            result.getOrNull()?.takeIf { it.isNotEmpty() }
                        }
                        .catch { throwable ->
                            Log.e("FoodAnalyze", "Analyze FireStore exception: ${throwable.message}")
                        }
                        .first()
                }

                // Same rule as the analyze flow. Both are awaited before any restaurant is
                // touched, so one slow source holds back all of them.
                val commentDef = viewModelScope.async(Dispatchers.IO) {
                    repo.getAllComments()
                        .mapNotNull { result ->
                            result.getOrNull()?.takeIf { it.isNotEmpty() }
                        }
                        .catch { e ->
                            Log.e("Comment", "Analyze FireStore exception: ${e.message}")
                        }
                        .first()
                }

                try {
                    // 同时加载共享数据
                    val foodAnalyzeResult = foodAnalyzeDef.await()
                    val commentResult = commentDef.await()

                    // 并行处理餐厅数据
                    val batchSize = 20

                    // i takes 0, 20 and 40, so at most the first 60 restaurants are visited, in
                    // slices 0–19, 20–39 and 40–59, each cut short at the list size.
                    for (i in 0..49 step batchSize) {
                        val endIndex = minOf(i + batchSize, _restaurantList.value.size)
                        val batchRestaurants = _restaurantList.value.subList(i, endIndex)

                        // The returned jobs are discarded and each coroutine is started in
                        // viewModelScope, so no batch waits for the one before and all visited
                        // restaurants are processed concurrently. Exceptions inside them are not
                        // caught by the surrounding try.
                        batchRestaurants.map { restaurant ->
                            viewModelScope.launch(Dispatchers.Default) {

                                // 重试逻辑：每次重试前添加延迟
                                val maxRetries = 3

                                // Attempts 0, 1 and 2. A successful fetch breaks out. Each failure
                                // except the last waits one second, so a restaurant spends at most
                                // about two seconds in delays before its final error is logged.
                                for (attempt in 0 until maxRetries) {
                                    try {
                                        // 1. 优先检查共享FoodAnalyze数据

                                        restaurant.foodanalyze = foodAnalyzeResult.find {
                                            it.restaurantId == restaurant.pid
                                        }

                                        // 2. 优先检查内存缓存
                                        val cachedRestaurant =
                                            _localRestaurantCache.find { it.pid == restaurant.pid }

                                        // A cached entry only counts when it already has comments.
                                        // An entry with an empty list falls through and is fetched
                                        // again.
                                        if (cachedRestaurant != null && cachedRestaurant.comment.isNotEmpty()) {
                                            // 如果内存中已存在，跳过
                                            return@launch
                                        }

                                        // 3. 优先检查本地Comment数据
                                        restaurant.comment =
                                            commentResult.filter { it.restaurantId == restaurant.pid }
                                                .toMutableList()

                                        // 如果已有评论，直接使用
                                        if (restaurant.comment.isNotEmpty() && !restaurant.algoliaComments) {
                                            // also runs its block before the assignment, so the
                                            // restaurant is added to the cache first and flagged
                                            // after.
                                            restaurant.algoliaComments = true.also {
                                                _localRestaurantCache.add(restaurant)
                                            }
                                            return@launch
                                        }

                                        // 4. 只有本地都没有才请求Algolia
                                        val (algoliaComments, errorMessage) = repo.getRestaurantReviews(
                                            RURL(
                                                restaurant = RestaurantModel(pid = restaurant.pid),
                                                urlAlgolia = "https://scraper.example/api/scrape/reviews"
                                            )
                                        )

                                        // A null or empty result with no error message is also
                                        // treated as a failure, so it is retried like an error.
                                        if (!errorMessage.isNullOrWhiteSpace() || algoliaComments.isNullOrEmpty()) {
                                            throw Exception("Algolia comments query failedï¼š$errorMessage \n${restaurant.pid}")
                                        }

                                        // 更新餐厅数据
                                        restaurant.comment = algoliaComments.toMutableList()
                                        restaurant.algoliaComments = true.also {
                                            _localRestaurantCache.add(restaurant)
                                        }
                                        break

                                    } catch (e: Exception) {
                                        if (attempt >= maxRetries - 1) {
                                            Log.e("CACHE", "${restaurant.pid}: ${e.message}")
                                        } else {
                                            delay(1000)  // 每次重试间隔1秒
                                        }
                                    }
                                }

                                // Only reached after the retry loop. Restaurants that return
                                // early, from a cache hit or from shared comments, never advance
                                // the counter.
                                val currentProgress = totalProgress.incrementAndGet()
                                //总进度范围
                                val range = totalTasks + 1
                                // Integer percentage over twice the list size plus one. With 30
                                // restaurants, range is 61, and the 30th increment gives 3000 / 61
                                // = 49.
                                val progressPercentage = (currentProgress * 100) / range
                                // 通常更新下载进度UI
                                updateDownloadProgress(progressPercentage)


                            }
                        }
                    }

                } catch (e: Exception) {
                    Log.e("APP", "updateRestaurantsWithLocalCache error: ${e.message}")
                }
            }
        }
    }

    /**
     * 获取用户喜欢的餐厅列表
     */

    private fun getAllFvtRes() {
        viewModelScope.launch {
            _searchRestaurantState.value = SearchRestaurantState(isLoading = true)

            try {
                val products = mutableListOf<AlgoliaRestaurantModel>()

                // getFvtFromLocal is a StateFlow, so collect never returns. This coroutine lives
                // until viewModelScope is cancelled and keeps the WhileSubscribed upstream active
                // the whole time. The catch only sees exceptions thrown during collection.
                getFvtFromLocal.collect { res ->
                    _searchRestaurantState.value = SearchRestaurantState(
                        isLoading = true,
                        data = products
                    )

                    products.clear()

                    // Create search state with results
                    val searchState = SearchState(
                        algoliaResult = Pair(products, "")
                    )
                }

            } catch (e: Exception) {
                // Keep searching state but clear results
                viewModelScope.launch {
                    _searchState.update { currentState ->
                        currentState.copy(
                            algoliaResult = null
                        )
                    }
                }

                // Error case
                _searchRestaurantState.value = SearchRestaurantState(
                    isLoading = false,
                    error = e.message ?: "Search failed"
                )
            }
        }
    }

    data class GetAllRestaurantState(
        val isLoading: Boolean = false,
        val data: List<RestaurantModel>? = null,
        val error: String? = null
    )

    data class GetAllUsersState(
        val isLoading: Boolean = false,
        val data: List<UserModel>? = null,
        val error: String? = null
    )

    data class SearchRestaurantState @RequiresApi(Build.VERSION_CODES.KITKAT) constructor(
        val isLoading: Boolean = false,
        val data: List<AlgoliaRestaurantModel>? = null,
        val error: String? = null,
    )

    data class GetChefSelectionsState(
        val isLoading: Boolean = false,
        val data: List<com.Food.Tipster.data.model.ChefSelectionItem>? = null,
        val error: String? = null
    )

    data class SignInWithGoogleState(
        val isLoading: Boolean = false,
        val data: Boolean? = null,
        val error: String? = null
    )

    /**
     * Starts as Idle. Cancelled and Error are separate cases, so a cancel can be handled apart
     * from a failure.
     */
    sealed class SignInWithFacebookUiState {
        data object Idle : SignInWithFacebookUiState()
        data object Loading : SignInWithFacebookUiState()
        data class Cancelled(val message: String? = null) : SignInWithFacebookUiState()
        data class Error(val throwable: Throwable) : SignInWithFacebookUiState()
        data class Success(val user: String) : SignInWithFacebookUiState()
    }

    data class GetUserByUidState(
        val isLoading: Boolean = false,
        val data: UserModel? = null,
        val error: String? = null
    )

    data class SignUpWithEmailState(
        val isLoading: Boolean = false,
        val data: String? = null,
        val error: String? = null
    )

    data class SignInWithEmailState(
        val isLoading: Boolean = false,
        val data: String? = null,
        val error: String? = null
    )

    data class GetAllNotificationsState(
        val isLoading: Boolean = false,
        val data: List<NotificationModel>? = null,
        val error: String? = null
    )

    data class UpdateUserState(
        val isLoading: Boolean = false,
        val data: Boolean = false,
        val error: String? = null
    )

    data class UploadImageState(
        val isLoading: Boolean = false,
        val data: String? = null,
        val error: String? = null
    )

    data class AddSeenInListState(
        val isLoading: Boolean = false,
        val data: Boolean = false,
        val error: String? = null
    )

    data class GetSeenListState(
        val isLoading: Boolean = false,
        val data: List<String>? = null,
        val error: String? = null
    )
}
