package com.Food.Tipster.presentation.viewmodel

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.room.FvtModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AppViewModel() : ViewModel() {

    /**
     * Gates whether filterFood, filterInterest and filterDistrict apply at all. Those lists can
     * keep selections while this is false.
     */
    private var isFilterActive = mutableStateOf(false)

    private val aroundMeState = mutableStateOf(false)
    var isAroundMe: Boolean
        get() = aroundMeState.value
        set(value) { aroundMeState.value = value }

    private val pinMapState = mutableStateOf(false)
    var isPinMap: Boolean
        get() = pinMapState.value
        set(value) { pinMapState.value = value }

    private val userLoggedInState = mutableStateOf(false)
    var isUserLoggedIn: Boolean
        get() = userLoggedInState.value
        set(value) { userLoggedInState.value = value }

    private val _restaurantList = MutableStateFlow<List<RestaurantModel>>(emptyList())
    val restaurantList = _restaurantList.asStateFlow()

    private var filterFood = mutableStateListOf<String>()
    private var filterInterest = mutableStateListOf<String>()
    private var filterDistrict = mutableStateListOf<String>()

    /**
     * Áp dụng filters và lưu filtered list riêng
     * KHÔNG ghi đè getAllRestaurantState
     */
    fun applyAndRefreshFilters(context:Context) {
        // Lấy full list từ state
            val orgList = getAllRestaurantState.value?.data ?: emptyList()

            Log.d("FILTER_DEBUG", "📊 Starting with ${orgList.size} restaurants (FULL LIST)")

            var resultList = orgList

            // When the flag is off, the selection lists are ignored and the full list is published
            // unchanged.
            if (isFilterActive.value) {
                Log.d("FILTER_DEBUG", "🎯 Applying filters:")
                Log.d("FILTER_DEBUG", "   - Districts: $filterDistrict")
                Log.d("FILTER_DEBUG", "   - Foods: $filterFood")
                Log.d("FILTER_DEBUG", "   - Interests: $filterInterest")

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
                            // Interest is matched by its localized label, so only the first
                            // element of filterInterest is ever checked. Extra selections have no
                            // effect.
                            context.getString(R.string.taste) -> {
                                // With foods selected this repeats the matchesFood test, so the
                                // interest adds no further restriction.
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
                                    // Empty ids are dropped first so that a label with no mapping
                                    // cannot make the contains check pass.
                                    tasteUids
                                        .filter { it.isNotEmpty() }
                                        .contains(r.uid)
                                }
                            }
                            else -> {
                                // Các mục Interest khác (Vibes, Escape vs RESTAURANT...)
                                val interestUid = getUidByName(context,selectedInterest)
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
                updateRestaurantList(resultList)
            }
    }

    // Reset về original list
    fun resetFilterState() {
        isFilterActive.value = false
        filterFood.clear()
        filterInterest.clear()
        filterDistrict.clear()

        // Set original list về lại full data
        val fullData = getAllRestaurantState.value?.data ?: emptyList()
        setOriginalList(fullData)
        Log.d("FILTER_DEBUG", "🔄 Reset filter state, original list set to ${fullData.size} items")
    }

    /**
     * Matching is against labels resolved from the given Context, so names must come from the same
     * locale's resources or they fall to else. The first equal label wins, so two resources with
     * the same text would resolve to the earlier entry.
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

    fun removeFirstRestaurant(index:Int) {
        Log.d("Tipster TAGFilter", "updateRestaurantList: updated with ${_restaurantList.value.size} items")
        val current = _restaurantList.value
        if (current.isNotEmpty()) {
            // drop(1) builds a new, shorter list, so the flow always sees a changed value. An
            // empty list is left as it is.
            _restaurantList.value = current.drop(1)
            preloadUpcomingRestaurantImages()
        }
    }

    fun updateRestaurantList(newList: List<RestaurantModel>) {
        // StateFlow conflates equal values, so assigning a list equal to the current one emits
        // nothing to collectors.
        _restaurantList.value = newList
        Log.d("Tipster TAGFilter", "updateRestaurantList: updated with ${newList.size} items")

        logMemoryUsage("updateRestaurantList")
    }

    // Function monitor memory
    fun logMemoryUsage(tag: String = "Memory") {
        val runtime = Runtime.getRuntime()
        // Converts bytes to MiB, where 1048576 = 1024 * 1024. For example, total 300 MiB with 100
        // MiB free gives 200 used. Integer division truncates.
        val usedMem = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxMem = runtime.maxMemory() / 1048576L
        // For example, 200 used of 512 max gives 39.06, truncated to 39.
        val percentage = (usedMem.toDouble() / maxMem.toDouble() * 100).toInt()

        Log.d(tag, "Used: ${usedMem}MB / Max: ${maxMem}MB (${percentage}%) - $tag")

        // Cảnh báo nếu memory usage > 70%
        if (usedMem > maxMem * 0.7) {
            Log.w(tag, "⚠️ High memory usage - forcing GC")
            System.gc()
        }

        // Cảnh báo critical nếu > 85%
        if (usedMem > maxMem * 0.85) {
            Log.e(tag, "🚨 CRITICAL memory usage - app may crash soon!")
        }
    }


    // ----------------------- MAP PIN LOGIC ---------------------
    fun filterMap(context: Context,restaurants : GetAllRestaurantState, completionHandler: (List<RestaurantModel>, List<TagMapTable>) -> Unit) {
        // Runs on Dispatchers.IO, so completionHandler is invoked on a background thread. Callers
        // must switch threads before touching UI state.
        viewModelScope.launch(Dispatchers.IO) {
            val currentList = restaurants.data ?: emptyList()
            // Only restaurants with both coordinates can be pinned. A null lat or long sends the
            // entry to missingList instead.
            val finalList = currentList.filter { restaurant ->
                (restaurant.lat != null && restaurant.long != null)
            }
            val filterList = finalList.mapNotNull { restaurant ->
                TagMapTable(
                    uid = restaurant.uid,
                    rid = restaurant.rid,
                    tag = restaurant.tag
                )
            }
            val mainList = currentList.mapNotNull { restaurant ->
                TagMapTable(
                    uid = restaurant.uid,
                    rid = restaurant.rid,
                    tag = restaurant.tag
                )
            }
            // Missing entries are found by rid alone. If any pinned restaurant has a null rid,
            // every other null-rid entry is also left out of missingList.
            val filterResID = filterList.map { it.rid }.toSet()
            val missingList = mainList.filter { it.rid !in filterResID }
            completionHandler(finalList, missingList)
        }
    }

    /**
     * Only the active flag is cleared here. The district, food and interest selections are kept,
     * unlike in resetFilterState.
     */
    fun reset() {
        isFilterActive.value = false
        getAllRestaurant()
    }


    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     * applyAndRefreshFilters and resetFilterState both read this one.
     */
    lateinit var getAllRestaurantState: StateFlow<GetAllRestaurantState>
        private set

    lateinit var getAllNewRestaurantState: StateFlow<GetAllRestaurantState>
        private set

    lateinit var getAllUsersState: StateFlow<GetAllUsersState>
        private set

    lateinit var searchRestaurantState: StateFlow<SearchRestaurantState>
        private set

    lateinit var getChefSelectionsState: StateFlow<GetChefSelectionsState>
        private set

    lateinit var signInWithGoogleState: StateFlow<SignInWithGoogleState>
        private set
    lateinit var signInWithFacebookState: StateFlow<SignInWithFacebookUiState>
        private set

    lateinit var getUserByUidState: StateFlow<GetUserByUidState>
        private set

    lateinit var signUpWithEmailState: StateFlow<SignUpWithEmailState>
        private set

    lateinit var signInWithEmailState: StateFlow<SignInWithEmailState>
        private set

    lateinit var getAllNotificationsState: StateFlow<GetAllNotificationsState>
        private set

    lateinit var updateUserState: StateFlow<UpdateUserState>
        private set

    lateinit var uploadImageState: StateFlow<UploadImageState>
        private set
    // ----------------------- SEEN LIST STATE ---------------------

    lateinit var addSeenInListState: StateFlow<AddSeenInListState>
        private set

    lateinit var getSeenListState: StateFlow<GetSeenListState>
        private set

    lateinit var getFvtFromLocal: StateFlow<List<FvtModel>>
        private set

    sealed class SignInWithFacebookUiState {
        object Idle : SignInWithFacebookUiState()
        object Loading : SignInWithFacebookUiState()
        data class Success(val user:  UserModel) : SignInWithFacebookUiState()
        data class Error(val message: String) : SignInWithFacebookUiState()
    }

    private fun getAllFvtRes() {
        viewModelScope.launch {
            getFvtFromLocal.collect { }
        }
    }

    /**
     * This is a plain class, so equality is by identity. Comparisons between instances must go
     * through fields such as rid.
     */
    class TagMapTable(
        val uid: String?,
        val rid: String?,
        val tag: Set<String>?
    )

}
