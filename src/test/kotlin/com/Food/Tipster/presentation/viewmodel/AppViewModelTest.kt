/*
 * Drives AppViewModel over a RepoImpl built the way DataModule builds it. In setUp,
 * resetFirebaseStubs clears the database and the three restaurants are written before the
 * repository exists. Each view model comes from one ViewModelStore that is cleared after the test,
 * which cancels viewModelScope. The view model's work answers on the main looper, so the tests
 * poll with await, which idles that looper every 5 ms until a condition holds or 10 seconds pass.
 * Suspend calls run through onLooper on an IO thread, and the tests assert on the view model's
 * exposed state.
 */
package com.Food.Tipster.presentation.viewmodel

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.test.core.app.ApplicationProvider
import com.Food.Tipster.R
import com.Food.Tipster.data.di.DataModule
import com.Food.Tipster.data.model.MistralResponse
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.repo.RepoImpl
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.resetFirebaseStubs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * The view model over a RepoImpl joined as DataModule joins it, on the Firebase replacement reset
 * before each test; each test writes the nodes it reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppViewModelTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Cleared in tearDown, so view models and the coroutines in their scopes end with each test.
     */
    private val store = ViewModelStore()
    private lateinit var repo: RepoImpl

    @Before
    fun setUp() {
        resetFirebaseStubs()
        // Written before the repository and view model exist, so the view model's start-up loads
        // already see the restaurants.
        write("restaurants", restaurants)
        repo = RepoImpl(DataModule.provideSignInClient(context), DataModule.provideAppDao(context))
    }

    @After
    fun tearDown() = store.clear()

    @Test
    fun feedLoadsIntoTheStateAndTheDeck() {
        val vm = viewModel()
        // The dates 300, 200 and 100 give the expected deck a1, a2, a3, newest first.
        vm.loadRestaurantsProgressive()
        // Waits for both the progress and the state, because the deck is compared with the state's
        // data.
        await { vm.loadingProgress.value == 100 && vm.getAllRestaurantState.value.data != null }
        assertEquals(listOf("a1", "a2", "a3"), vm.restaurantList.value.map { it.uidrestaurant })
        assertEquals(vm.restaurantList.value, vm.getAllRestaurantState.value.data)
        assertEquals("a1", vm.firstRestaurantForPreload.value?.uidrestaurant)
    }

    @Test
    fun filtersNarrowTheDeckAndResetBringsItBack() {
        val vm = viewModel()
        // No load is called here, so the feed comes from the view model's own start-up load.
        await { vm.getAllRestaurantState.value.data != null }
        // The lowercase "central" is expected to match the "Central" district of a1 and a2.
        vm.setFilterDistrict(mutableStateListOf("central"))
        vm.setFilterInterest(mutableStateListOf(context.getString(R.string.taste)))
        vm.setFilterFood(mutableStateListOf())
        // The filter is marked active before it is applied.
        vm.isFilterActive.value = true
        vm.applyAndRefreshFilters(context)
        // Taste with no cuisine chosen keeps the cuisines' restaurants of the district
        assertEquals(listOf("a1", "a2"), vm.restaurantList.value.map { it.uidrestaurant })
        // Choosing the Indian uid keeps a1 only, since a3 is Indian but in Wan Chai.
        vm.setFilterFood(mutableStateListOf(INDIAN_UID))
        vm.applyAndRefreshFilters(context)
        assertEquals(listOf("a1"), vm.restaurantList.value.map { it.uidrestaurant })

        // After the reset, applying the filters again restores the full deck.
        vm.resetFilterState()
        vm.applyAndRefreshFilters(context)
        assertEquals(listOf("a1", "a2", "a3"), vm.restaurantList.value.map { it.uidrestaurant })
    }

    @Test
    fun favouriteTogglesTheLocalListAndThePinFeed() {
        // The user signs in before the view model is made, so its start-up loads see that account.
        val uid = signInNewUser()
        val vm = viewModel()
        await { vm.getAllRestaurantState.value.data != null }
        vm.toggleFavourite("a2")
        // Waits for both the local favourite and the MyPinFeed node, which the toggle is expected
        // to write with the restaurant's title.
        await { vm.isRestaurantFav("a2") && read("MyPinFeed/$uid/a2") != null }
        assertEquals("Lantern Noodle Bar", (read("MyPinFeed/$uid/a2") as Map<*, *>)["title"])

        vm.toggleFavourite("a2")
        // The second toggle is expected to clear both the local list and the node.
        await { !vm.isRestaurantFav("a2") && read("MyPinFeed/$uid/a2") == null }
        assertTrue(vm.getFvtFromLocal.value.isEmpty())
    }

    @Test
    fun unseenCountLeavesOutSeenRestaurantsAndDropsWhenOneIsSeen() {
        val uid = signInNewUser()
        write("notification/$uid", mapOf(
            "n1" to notification("n1", "a1"), "n2" to notification("n2", "a2"), "n3" to notification("n3", "a3"),
        ))
        // The seen record is keyed by restaurant id a1, so notificationSeenList is expected to
        // hold a1.
        write("notificationSeen/$uid/a1", mapOf("NotificationKey" to "n1", "read" to "true"))
        val vm = viewModel()
        // Keeps a collector on the count in the view model's scope while the test reads its value.
        // Clearing the store cancels it.
        vm.viewModelScope.launch { vm.unseenNotificationsCount.collect {} }
        vm.getAllNotifications()
        await { vm.notificationSeenList.value == listOf("a1") && vm.getAllNotificationsState.value.data != null }
        // Three notifications with a1 seen leave 2 unseen.
        await { vm.unseenNotificationsCount.value == 2 }

        // Marking a2 is expected to drop the count to 1 and write read as "true" under the user's
        // a2 seen record.
        vm.markNotificationAsSeenImmediately("a2")
        await { vm.unseenNotificationsCount.value == 1 }
        assertEquals("true", read("notificationSeen/$uid/a2/read"))
    }

    @Test
    fun aiSearchGoesFromExactMatchToQueryFiltersToFallbackSearch() {
        val vm = viewModel()
        // Waits for the view model's cache to load before it searches titles.
        await { vm.isCacheLoaded.value }
        // The phrase holds "peak curry" from a3's title, so a3 is the expected match. A phrase
        // without title words gives null.
        assertEquals("a3", vm.findExactMatchingRestaurantTitle("I want the peak curry")?.uidrestaurant)
        assertNull(vm.findExactMatchingRestaurantTitle("somewhere quiet"))

        val response = AtomicReference<MistralResponse>()
        // The callback stores the response, whose filters are expected to name the type Curry and
        // the district Wan Chai.
        vm.callMistralFunction("curry in Wan Chai") { response.set(it) }
        await { response.get() != null }
        assertEquals(listOf("Curry", "Wan Chai"), listOf(response.get().filters.type, response.get().filters.district))

        // The search replacement indexes the records of the database file that the setting names
        val file = File(context.cacheDir, "search.json")
        // Builds the search file from the same restaurants map, with each field as a JSON string
        // under a "restaurants" node.
        file.writeText(JsonObject(mapOf("restaurants" to JsonObject(restaurants.mapValues { (_, r) ->
            JsonObject(r.mapValues { JsonPrimitive(it.value) })
        }))).toString())
        val setting = System.getProperty("tipster.database")
        System.setProperty("tipster.database", file.path)
        try {
            val performance = AtomicReference<Map<String, Any>>()
            // Passes the filters from the previous response. Only a3 is expected, and the
            // performance map reports resultsCount 1.
            vm.searchRestaurantsWithFallbackFilters("curry in Wan Chai", response.get().filters) { performance.set(it) }
            await { performance.get() != null }
            assertEquals(listOf("a3"), vm.lastSearchedRestaurants.map { it.uidrestaurant })
            assertEquals(1, performance.get()["resultsCount"])
        } finally {
            if (setting == null) System.clearProperty("tipster.database") else System.setProperty("tipster.database", setting)
        }
    }

    @Test
    fun signUpSignInAndUpdateFillTheirStates() {
        val vm = viewModel()
        // The start-up loads (the signed-out user's among them) are done before anyone signs up.
        await { vm.getAllUsersState.value.data != null }
        // Sign-up is expected to fill both its own state and the user state with the given name.
        vm.signUpWithEmail(UserModel(name = "Mei", email = "mei@example.com", password = "secret1"))
        await { vm.signUpWithEmailState.value.data != null }
        assertEquals("Mei", vm.getUserByUidState.value.data?.name)

        // Only the name is given. getUserByUid is then called again to read the updated record
        // back.
        vm.updateUser(UserModel(name = "Mei Ling"))
        await { vm.updateUserState.value.success }
        vm.getUserByUid()
        await { vm.getUserByUidState.value.data?.name == "Mei Ling" }
        assertTrue(vm.isUserLoggedIn)

        // Signs out on the repository's auth, so the next sign-in starts signed out.
        repo.auth.signOut()
        // A wrong password is expected to leave a non-empty error in the sign-in state.
        vm.signInWithEmail(UserModel(email = "mei@example.com", password = "wrong12"))
        await { vm.signInWithEmailState.value.error.isNotEmpty() }
        vm.signInWithEmail(UserModel(email = "mei@example.com", password = "secret1"))
        await { vm.signInWithEmailState.value.data?.name == "Mei Ling" }
    }

    @Test
    fun logoutClearsTheUsersStateAndFavourites() {
        signInNewUser()
        val vm = viewModel()
        await { vm.getUserByUidState.value.data != null }
        vm.toggleFavourite("a1")
        await { vm.isRestaurantFav("a1") }

        // Logout is expected to empty the favourites and return the user state to a default
        // GetUserByUidState.
        vm.logoutUser()
        await { vm.getFvtFromLocal.value.isEmpty() && !vm.isRestaurantFav("a1") }
        assertEquals(GetUserByUidState(), vm.getUserByUidState.value)
        assertFalse(vm.signInWithFacebookState.value is AppViewModel.SignInWithFacebookUiState.Success)
    }

    /**
     * Within one test, repeated calls return the same instance from the store.
     */
    private fun viewModel(): AppViewModel =
        ViewModelProvider(store, viewModelFactory { initializer { AppViewModel(repo) } })[AppViewModel::class.java]

    /** Turns the main looper, where the replacements answer, until condition holds. */
    private fun await(condition: () -> Boolean) {
        // The deadline is 10 seconds. Past it, the assertTrue fails with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Runs the tasks queued on the main looper, where the view model's and repository's
            // answers arrive.
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    private fun <T> onLooper(block: suspend CoroutineScope.() -> T): T {
        // There is no timeout inside, so await's 10 second deadline bounds the wait.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        await { job.isCompleted }
        return runBlocking { job.await() }
    }

    /** Makes an account with its users record and leaves it signed in; answers its uid. */
    private fun signInNewUser(): String = onLooper {
        // The email is fixed, so each test makes the account afresh after setUp's reset. The users
        // record is then written so the view model can load the profile.
        repo.auth.createUserWithEmailAndPassword("diner2@example.com", "secret1").await().user!!.uid
    }.also { write("users/$it", mapOf("uidProfile" to it, "name" to "Diner")) }

    private fun write(path: String, value: Any?) = onLooper { FirebaseDatabase.getInstance().getReference(path).setValue(value).await() }

    private fun read(path: String): Any? = onLooper { FirebaseDatabase.getInstance().getReference(path).get().await().value }

    /**
     * a1 and a3 carry the Indian uid and a2 the Chinese one, a1 and a2 are in Central, and the
     * dates 300, 200 and 100 set the feed order.
     */
    private val restaurants = mapOf(
        "a1" to restaurant("a1", "Harbour Dim Sum", "Dim sum", "Central", INDIAN_UID, "300"),
        "a2" to restaurant("a2", "Lantern Noodle Bar", "Noodles", "Central", CHINESE_UID, "200"),
        "a3" to restaurant("a3", "Peak Curry House", "Curry", "Wan Chai", INDIAN_UID, "100"),
    )

    /**
     * Every field is a string, and all three restaurants share the same coordinates.
     */
    private fun restaurant(id: String, title: String, type: String, district: String, uid: String, postedDate: String) = mapOf(
        "uidrestaurant" to id, "title" to title, "type" to type, "district" to district, "uid" to uid,
        "postedDate" to postedDate, "latitude" to "22.28", "longitude" to "114.15",
    )

    /**
     * restaurantUID links each notification to a restaurant id, the same id that keys
     * notificationSeen.
     */
    private fun notification(key: String, restaurantId: String) =
        mapOf("notificationKey" to key, "restaurantUID" to restaurantId, "postedDate" to "1700000000000")

    private companion object {
        // The uid that UtilsTest expects getUidByName to give for the indian category.
        const val INDIAN_UID = "VW6CUQVqPThxmfAxyCrSY3juXT83"
        const val CHINESE_UID = "xGfjRqSxyyTEOkwge6LCG8uD9z43"
    }
}
