/*
 * Declares the data-access contract the app's screens call: email, Google and Facebook sign-in,
 * profile updates, image upload, restaurant, chef-selection, notification and user lists,
 * restaurant search, seen and pin-feed tracking, and favorites. Most members are suspend functions
 * returning a Flow of ResultState, so a caller collects the outcome of a request from one stream.
 */
package com.Food.Tipster.data.repo

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.net.Uri

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.ChefSelectionModel
import com.Food.Tipster.data.model.NotificationModel
import com.Food.Tipster.data.model.NotificationSeenModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.SeenStatus
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.room.FvtModel

import kotlinx.coroutines.flow.Flow

interface Repo {

    /*------------ Auth----------*/
    suspend fun signUpWithEmail(userModel: UserModel): Flow<ResultState<UserModel>>
    suspend fun signInWithEmail(userModel: UserModel): Flow<ResultState<UserModel>>
    /**
     * No uid is passed, so the user to fetch comes from state held by the implementation.
     */
    suspend fun getUserByUid(): Flow<ResultState<UserModel>>

    suspend fun signIn(): IntentSender
    suspend fun signInWithGoogle(intent: Intent): Flow<ResultState<UserModel>>
    /**
     * This call needs an Activity and returns RepoImpl.FacebookLoginResult directly, not a Flow,
     * so this interface depends on a type nested in its implementing class.
     */
    suspend fun signInWithFacebook(activity: Activity): RepoImpl.FacebookLoginResult

    suspend fun updateUser(userModel: UserModel): Flow<ResultState<UserModel>>
    /*----------- Database ----------*/
    suspend fun uploadImage(image: Uri): Flow<ResultState<String>>
    suspend fun getChefSelections(): Flow<ResultState<List<ChefSelectionModel>>>
    suspend fun getAllRestaurants(): Flow<ResultState<List<RestaurantModel>>>
    suspend fun getAllNewRestaurants(): Flow<ResultState<List<RestaurantModel>>>
    suspend fun getAllNotifications(): Flow<ResultState<List<NotificationModel>>>
    suspend fun getAllNotificationsUpdated(): Flow<ResultState<List<NotificationModel>>>
    suspend fun getAllUsers(): Flow<ResultState<List<UserModel>>>
    suspend fun searchRestaurants(query: String): Flow<ResultState<List<AlgoliaRestaurantModel>>>
    suspend fun getAllNotificationsSeen(): Flow<ResultState<List<NotificationSeenModel>>>
    suspend fun addSeenInList(restaurantId: String): Flow<ResultState<Boolean>>
    suspend fun addMyPinFeed(restaurantModel: RestaurantModel): Flow<ResultState<Boolean>>
    suspend fun getSeenList(): Flow<ResultState<Map<String, SeenStatus>>>
    /**
     * Unlike addMyPinFeed, deletion returns no ResultState, so callers get no success signal.
     */
    suspend fun deleteMyPinFeed(uid: String)
    // Favorite/Fvt operations
    fun getAllFvt(): Flow<List<FvtModel>>
    suspend fun insertFvt(fvtModel: FvtModel)
    suspend fun deleteFvt(rId: String)
    suspend fun deleteAllFvt()

}
