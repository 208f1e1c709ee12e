package com.Food.Tipster.presentation.viewmodel

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.common.GoogleAuthUiClient
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.repo.RepoImpl
import com.Food.Tipster.data.room.FvtModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(
    private val repo: RepoImpl
) : ViewModel() {

    // 🔥 THIS MUST BE lateinit
    private lateinit var googleAuthUiClient: GoogleAuthUiClient

    private val _notificationSeenList = MutableStateFlow<List<String>>(emptyList())

    // =========================
    // FAVORITES
    // =========================
    private var restaurantFavList: SnapshotStateList<FvtModel> = mutableStateListOf()

    // =========================
    // CHAT RESTAURANTS
    // =========================
    private val chatRestaurants: StateFlow<List<RestaurantModel>> = chatRestaurantsFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // =========================
    // SEARCH STATE
    // =========================
    private val _lastSearchedRestaurants =
        mutableStateListOf<AlgoliaRestaurantModel>()

    // =========================
    // UTILITY METHODS
    // =========================
    fun forceBadgeRecalculation() {
        viewModelScope.launch {
            // A null data field counts as zero notifications here.
            val notifications = getAllNotificationsState.value.data ?: emptyList()
            val seenList = notificationSeenList.value
            Log.d("FORCE_BADGE", "🔧 Force recalculation - Notifications: ${notifications.size}, Seen: ${seenList.size}")

            // Force recalculation by calling _notificationSeenList update
            _notificationSeenList.value = seenList.toList()
        }
    }

    fun isRestaurantFav(resId: String): Boolean {
        // Returns false for every id until the favorites list has been filled.
        return restaurantFavList.any { it.r_id == resId }
    }

    fun removeAllExceptLastCardSeenList() {
        val dbRef = FirebaseDatabase.getInstance()
            .reference
            .child("CardSeenList")

        // The read happens once, so the removals below do not trigger this listener again.
        // Children come in key order, so dropLast(1) keeps the child with the highest key. With
        // zero or one child nothing is removed. Each removal is its own write.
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
            // Every ResultState replaces the whole state object, so a Loading emission drops any
            // earlier data or error. Each call starts another collector that writes the same
            // state.
            repo.getAllRestaurants().collectLatest {
                when (it) {
                    is ResultState.Loading -> _getAllRestaurantState.value = GetAllRestaurantState(isLoading = true)
                    is ResultState.Success -> _getAllRestaurantState.value = GetAllRestaurantState(data = it.data)
                    is ResultState.Error -> _getAllRestaurantState.value = GetAllRestaurantState(error = it.message)
                }
            }
        }
    }

    private val _getAllNewRestaurantState = MutableStateFlow(GetAllRestaurantState())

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

    fun restaurantNew(uid: String): Boolean {
        Log.d("Tipster TAGNew", "restaurantNew: $uid ${_getAllNewRestaurantState.value.data?.any { it.uidrestaurant == uid }}")
        // Comparing with true makes this return false while data is still null, which covers not
        // yet loaded and failed loads.
        return _getAllNewRestaurantState.value.data?.any { it.uidrestaurant == uid } == true
    }

    // =========================
    // USERS
    // =========================
    fun getAllUsers() {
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

    fun searchRestaurants(query: String) {
        Log.d("ALGOLIA_DEBUG", "🔍 ========== STARTING ALGOLIA SEARCH ==========")
        Log.d("ALGOLIA_DEBUG", "🔍 Search query: '$query'")
        Log.d("ALGOLIA_DEBUG", "🔍 Last searched restaurants count: ${_lastSearchedRestaurants.size}")

        viewModelScope.launch(Dispatchers.IO) {
            Log.d("ALGOLIA_DEBUG", "🔄 Starting Algolia search coroutine")
            repo.searchRestaurants(query)
                .collectLatest {
                    when (it) {
                        is ResultState.Loading -> _searchRestaurantsState.value = SearchRestaurantsState(isLoading = true)
                        is ResultState.Success -> {
                            Log.d("ALGOLIA_DEBUG", "✅ Results for '$query': ${it.data.size}")
                            // Clearing first makes the cache hold only the latest successful
                            // results. Loading and Error emissions leave the previous results in
                            // place.
                            _lastSearchedRestaurants.clear()
                            _lastSearchedRestaurants.addAll(it.data)
                            _searchRestaurantsState.value = SearchRestaurantsState(data = it.data)
                        }
                        is ResultState.Error -> _searchRestaurantsState.value = SearchRestaurantsState(error = it.message)
                    }
                }
            // This runs only after the repository flow completes, not after the first result.
            Log.d("ALGOLIA_DEBUG", "🏁 Algolia search coroutine completed")
        }
        // This logs right after the launch, usually before the search coroutine has produced
        // anything.
        Log.d("ALGOLIA_DEBUG", "========== ALGOLIA SEARCH INITIATED ==========")
    }

    // =========================
    // CHEF SELECTIONS
    // =========================
    fun getChefSelections() {
        viewModelScope.launch(Dispatchers.IO) {
            repo.getChefSelections()
                .collectLatest {
                    when (it) {
                        is ResultState.Loading -> _chefSelectionsState.value = GetChefSelectionsState(isLoading = true)
                        is ResultState.Success -> _chefSelectionsState.value = GetChefSelectionsState(data = it.data)
                        is ResultState.Error -> _chefSelectionsState.value = GetChefSelectionsState(error = it.message)
                    }
                }
        }
    }

    // =========================
    // GOOGLE SIGN-IN
    // =========================
    fun initialize(context: Context) {
        // Calling this again replaces the client, and later sign-in calls use the new one.
        googleAuthUiClient = GoogleAuthUiClient(context)
    }

    /**
     * The result is null whenever signIn() yields no sender, so callers must handle null before
     * launching.
     */
    suspend fun getGoogleSignInIntent(): IntentSender? {
        return googleAuthUiClient.signIn()
    }

    fun signInWithGoogle2(intent: Intent) {
        viewModelScope.launch {
            val result = googleAuthUiClient.signInWithIntent(intent)
        }
    }

}
