/*
 * Implements Repo by handing each call to a helper and returning a Flow of ResultState.
 * Callback-driven calls use callbackFlow: they send Loading, give the helper either the repo or
 * the producer scope, and then hold the flow open with awaitClose until the collector cancels.
 * One-shot fetches go through resultOf, which emits Loading and then a single Success or Error.
 * Favourites are kept in the local table through AppDao, and pins are kept under MyPinFeed in the
 * realtime database; syncFvt copies the pins into the table.
 */
package com.Food.Tipster.data.repo

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.ChefSelectionModel
import com.Food.Tipster.data.model.NotificationModel
import com.Food.Tipster.data.model.NotificationSeenModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.SeenStatus
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.room.AppDao
import com.Food.Tipster.data.room.FvtModel
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import javax.inject.Inject

/**
 * Repo over Firebase (auth, realtime database, storage), Algolia search and the local favourites
 * table. The calls' bodies are the pieces beside this file.
 */
class RepoImpl @Inject constructor(
    val client: SignInClient,
    private val appDao: AppDao
) : Repo {

    /**
     * Both handles come from the default Firebase app when the repo is built, not from injection.
     */
    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    val database: FirebaseDatabase = FirebaseDatabase.getInstance()

    /** The signed-in user's uid, read at each call; null for a guest. */
    val currentUser: String? get() = auth.currentUser?.uid

    /** MyPinFeed/<uid>/<restaurant id>: the restaurants a user pinned. */
    val myPinFeedRef: DatabaseReference = database.getReference("MyPinFeed")

    /**
     * Pairs the CallbackManager, which the caller needs to deliver the Facebook activity result,
     * with the flow that reports the outcome. Both come from one signInWithFacebook call.
     */
    class FacebookLoginResult(
        val callbackManager: CallbackManager,
        val flow: Flow<ResultState<UserModel>>
    )

    /*------------ Auth----------*/
    override suspend fun signUpWithEmail(userModel: UserModel): Flow<ResultState<UserModel>> = callbackFlow {
        // Loading goes out before the helper starts, so the collector sees it first.
        trySend(ResultState.Loading)
        signUpWithEmailFlow(this@RepoImpl, userModel)
        // Keeps the flow open until the collector cancels. Without it, callbackFlow throws as soon
        // as the block returns.
        awaitClose()
    }

    override suspend fun signInWithEmail(userModel: UserModel): Flow<ResultState<UserModel>> = callbackFlow {
        trySend(ResultState.Loading)
        // This helper gets the producer scope itself, not the repo.
        signInWithEmailFlow(userModel, this)
        awaitClose()
    }

    /**
     * No Loading is sent here; the helper builds the whole flow.
     */
    override suspend fun getUserByUid(): Flow<ResultState<UserModel>> = fetchUserByUid()

    /**
     * Unlike GoogleAuthUiClient.signIn, failures are not caught here: a failed beginSignIn throws
     * from await to the caller. This request also sets no server client ID.
     */
    override suspend fun signIn(): IntentSender = client.beginSignIn(
        BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()
    ).await().pendingIntent.intentSender

    override suspend fun signInWithGoogle(intent: Intent): Flow<ResultState<UserModel>> = callbackFlow {
        trySend(ResultState.Loading)
        signInWithGoogleFlow(this@RepoImpl, intent)
        awaitClose()
    }

    override suspend fun signInWithFacebook(activity: Activity): FacebookLoginResult {
        val callbackManager = CallbackManager.Factory.create()
        // The flow is cold, so the Facebook login starts only when a collector starts the flow,
        // and no Loading is sent first.
        return FacebookLoginResult(callbackManager, callbackFlow {
            signInWithFacebookFlow(LoginManager.getInstance(), callbackManager, activity, this@RepoImpl)
        })
    }

    override suspend fun updateUser(userModel: UserModel): Flow<ResultState<UserModel>> = callbackFlow {
        trySend(ResultState.Loading)
        updateUserFlow(this@RepoImpl, userModel)
        awaitClose()
    }

    /*----------- Database ----------*/
    override suspend fun uploadImage(image: Uri): Flow<ResultState<String>> = callbackFlow {
        trySend(ResultState.Loading)
        uploadImageFlow(image, this)
        awaitClose()
    }

    /**
     * One-shot fetch: Loading, then Success or Error, and then the flow completes.
     */
    override suspend fun getChefSelections(): Flow<ResultState<List<ChefSelectionModel>>> = resultOf { fetchChefSelections() }

    /**
     * Fully qualified so it reaches the top-level getAllRestaurants and not this override, which
     * would call itself.
     */
    override suspend fun getAllRestaurants(): Flow<ResultState<List<RestaurantModel>>> = com.Food.Tipster.data.repo.getAllRestaurants()

    override suspend fun getAllNewRestaurants(): Flow<ResultState<List<RestaurantModel>>> = resultOf { LoadNewRestaurantsBlock().execute() }

    /** A guest gets the notifications of the general feed. */
    override suspend fun getAllNotifications(): Flow<ResultState<List<NotificationModel>>> = callbackFlow {
        trySend(ResultState.Loading)
        // currentUser is read once, when the flow is collected. The routine is built and invoked
        // at once with that key.
        AllNotificationsRoutine(this@RepoImpl, currentUser ?: GUEST_NOTIFICATIONS, this)()
        awaitClose()
    }

    override suspend fun getAllNotificationsUpdated(): Flow<ResultState<List<NotificationModel>>> = callbackFlow {
        trySend(ResultState.Loading)
        AllNotificationsUpdatedRoutine(this@RepoImpl, currentUser ?: GUEST_NOTIFICATIONS, this)()
        awaitClose()
    }

    override suspend fun getAllUsers(): Flow<ResultState<List<UserModel>>> = resultOf { fetchAllUsers() }

    /**
     * A failing Algolia query comes out as Error carrying the exception's message.
     */
    override suspend fun searchRestaurants(query: String): Flow<ResultState<List<AlgoliaRestaurantModel>>> = resultOf { fetchAlgoliaRestaurants(query) }

    override suspend fun getAllNotificationsSeen(): Flow<ResultState<List<NotificationSeenModel>>> = callbackFlow {
        trySend(ResultState.Loading)
        AllNotificationsSeenRoutine(this@RepoImpl, this)()
        awaitClose()
    }

    override suspend fun addSeenInList(restaurantId: String): Flow<ResultState<Boolean>> = callbackFlow {
        trySend(ResultState.Loading)
        AddSeenInListBlock(this@RepoImpl, this, restaurantId).execute()
        awaitClose()
    }

    override suspend fun addMyPinFeed(restaurantModel: RestaurantModel): Flow<ResultState<Boolean>> = callbackFlow {
        // Unlike the other writes, no Loading is sent first.
        AddMyPinFeedBlock(this@RepoImpl, restaurantModel).run { execute() }
    }

    override suspend fun getSeenList(): Flow<ResultState<Map<String, SeenStatus>>> = seenListUpdates()

    override suspend fun deleteMyPinFeed(uid: String) {
        // A guest has no pin feed, so the call returns without touching the database. Otherwise it
        // removes MyPinFeed/<user uid>/<uid>.
        myPinFeedRef.child(currentUser ?: return).child(uid).removeValue()
    }

    // Favorite/Fvt operations
    override fun getAllFvt(): Flow<List<FvtModel>> = appDao.getFvt()
    /**
     * Favourite calls go straight to the local table, with no ResultState wrapping.
     */
    override suspend fun insertFvt(fvtModel: FvtModel) = appDao.insertFvt(fvtModel)
    override suspend fun deleteFvt(rId: String) = appDao.deleteFvt(rId)
    override suspend fun deleteAllFvt() = appDao.deleteAllFvt()

    /** Copies the signed-in user's pin feed into the local favourites table. */
    fun syncFvt() {
        val uid = currentUser ?: return
        // This is a single read, not a listener. Task callbacks run on the main thread, so the
        // entries are synced on an IO coroutine.
        myPinFeedRef.child(uid).get().addOnSuccessListener { snapshot ->
            CoroutineScope(Dispatchers.IO).launch {
                // Each child key is a restaurant id; null keys are skipped.
                snapshot.children.forEach { child -> child.key?.let { syncFvtEntry(it) } }
            }
        }
    }

    /** Runs block and logs how long it took, whether it returns or throws. */
    suspend fun <T> measureFirebasePerformance(name: String, block: suspend () -> T): T {
        // Wall-clock milliseconds. The finally block logs even when block throws, and the
        // exception still reaches the caller.
        val start = System.currentTimeMillis()
        try {
            return block()
        } finally {
            Log.d("TAG_Repolmpl_Debug Performance", "$name took ${System.currentTimeMillis() - start} ms")
        }
    }

    /** The distinct lower-case words of input, e.g. "Dim Sum, dim sum!" gives [dim, sum]. */
    fun extractKeywords(input: String): List<String> =
        input.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotBlank() }.distinct()

    /** Loading, then Success with what block answers, or Error with its message. */
    private fun <T> resultOf(block: suspend () -> T): Flow<ResultState<T>> = flow {
        emit(ResultState.Loading)
        // Any exception from block becomes Error instead of failing the flow. A null message
        // becomes "Unknown error".
        val result = try {
            ResultState.Success(block())
        } catch (e: Exception) {
            ResultState.Error(e.message ?: "Unknown error")
        }
        emit(result)
    }

    private companion object {
        /**
         * Notification key used when no one is signed in.
         */
        const val GUEST_NOTIFICATIONS = "general"
    }
}
