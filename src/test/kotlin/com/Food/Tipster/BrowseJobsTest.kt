/*
 * Drives MainActivity under Robolectric through the browsing screens and checks both what the
 * screens show and what ends up in the stubbed Firebase database. Most tests first reshape the
 * sample data with write and read, sign in the sample diner when a per-user path matters, launch
 * the activity and then step through the UI. Before each click they wait for a text or content
 * description, because the screens fill in asynchronously. The preloader and carousel tests drive
 * ImagePreloadManager and OptimizedKenBurnsCarousel directly, the first against a local HTTP
 * server.
 */
package com.Food.Tipster

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.utils.OptimizedKenBurnsCarousel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** The browsing jobs from MainActivity: deck, detail, owner profile, favourites, planner, chef selection, web page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BrowseJobsTest : AppTestBase() {
    /**
     * Uid under which the CardSeenList and MyPinFeed paths below are read and written, so it has
     * to be the uid the stubs give the signIn account.
     */
    private val diner = "u0SampleDiner000000000000001"
    /** A clickable image with a blank description and no text: an owner's avatar, the owner's map arrow, a card's image. */
    private val blankClickable = hasContentDescription("") and hasClickAction() and !hasText("", substring = true)

    private fun signIn() = FirebaseAuth.getInstance().signInWithEmailAndPassword("diner@example.com", "tipster123")
    /**
     * Task.getResult throws when the task has not completed, so this reads synchronously only as
     * long as the database stub answers at once; the value is the raw tree at path, or null when
     * nothing is stored there.
     */
    private fun read(path: String) = FirebaseDatabase.getInstance().getReference(path).get().result.value
    /**
     * setValue replaces the whole subtree at path, so writing restaurants or a pin feed drops
     * every sibling entry not in the map; the returned task is not awaited.
     */
    private fun write(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).setValue(value)

    @Test
    fun swipingKeepsOrSkipsEachCardUntilTheDeckIsEmpty() {
        // r08's price is not a whole number
        write("restaurants", mapOf("r12" to read("restaurants/r12"), "r08" to (read("restaurants/r08") as Map<*, *>) + ("price" to "2.5")))
        signIn()
        launch().use {
            // With only r12 and r08 left, the deck shows r12's card first; swiping right keeps it
            // and swiping left skips r08.
            waitForText("Clay pot rice", substring = true)
            compose.onNodeWithText("Clay pot rice", substring = true).performTouchInput { swipeRight() }
            waitForText("Dry-aged burgers", substring = true)
            compose.onNodeWithText("Dry-aged burgers", substring = true).performTouchInput { swipeLeft() }
            waitForText("Empty! Find More")
            // Both cards are marked seen whichever way they were swiped, each as the map seen to
            // true.
            assertEquals(mapOf("seen" to true), read("CardSeenList/$diner/r12"))
            assertEquals(mapOf("seen" to true), read("CardSeenList/$diner/r08"))
            // The kept card's pin-feed entry carries the place's title.
            assertEquals("Sha Tin Clay Pot House", (read("MyPinFeed/$diner/r12") as Map<*, *>)["title"])
            // From the empty deck, Explore leads to the interest chooser.
            click("Explore")
            waitForText("Select Interest")
        }
    }

    @Test
    fun preloadingAgainLetsTheRunningLoadFinishAndLoadsOnlyTheMissingImages() {
        // The launcher icon is served for every image request, so each successful download decodes
        // as a PNG.
        val png = File("src/main/res/mipmap/ic_launcher.png").readBytes()
        // Counts requests per path so the test can tell whether an image was fetched more than
        // once; concurrent because the server answers on its own thread.
        val asked = ConcurrentHashMap<String, AtomicInteger>()
        // b.png fails the first time it is asked for
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                // getOrPut followed by incrementAndGet makes the first request for a path count 1
                // and the second 2.
                val times = asked.getOrPut(path) { AtomicInteger() }.incrementAndGet()
                // Only b.png's first request fails, with 404 and no body (length -1); a.png and
                // every later request succeed.
                if (path.endsWith("b.png") && times == 1) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    exchange.sendResponseHeaders(200, png.size.toLong())
                    exchange.responseBody.write(png)
                }
                exchange.close()
            }
            start()
        }
        // Port 0 lets the system pick a free port, read back here from the running server.
        val url = "http://127.0.0.1:${server.address.port}/firebasestorage.googleapis.com"
        // Two images: a.png loads on the first try, b.png only on a retry.
        val place = RestaurantModel(uidrestaurant = "preloaded", title = "Preloaded", imageFoodUrl = "$url/a.png", imageFoodUrl2 = "$url/b.png")
        // Polls every 10 ms until the manager holds count images for the place, failing through
        // check after 10 s; meanwhile runs on each round before the sleep.
        fun waitForImages(count: Int, meanwhile: () -> Unit = {}) {
            val end = System.currentTimeMillis() + 10_000
            while (ImagePreloadManager.getImageCount("preloaded") < count) {
                check(System.currentTimeMillis() < end) { "${ImagePreloadManager.getImageCount("preloaded")} of $count images" }
                meanwhile()
                Thread.sleep(10)
            }
        }
        try {
            // Starts with no cached images for the id, so earlier runs can't satisfy the counts.
            ImagePreloadManager.clearRestaurant("preloaded")
            ImagePreloadManager.preloadRestaurantImages(place)
            // A second call while the first load is still running; the a.png count checked below
            // shows it neither restarted nor duplicated that load.
            ImagePreloadManager.preloadRestaurantImages(place)
            // After the first pass only a.png can be in, since b.png's first request got a 404.
            waitForImages(1)
            // Asked again, as the deck asks, until the image that failed comes in
            waitForImages(2) { ImagePreloadManager.preloadRestaurantImages(place) }
            assertEquals(2, ImagePreloadManager.getImageCount("preloaded"))
            // a.png was requested once across all the preload calls, so the repeated calls fetch
            // only the missing image.
            assertEquals(1, asked.getValue("/firebasestorage.googleapis.com/a.png").get())
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges; clearing the id
            // keeps the cached images out of other tests.
            server.stop(0)
            ImagePreloadManager.clearRestaurant("preloaded")
        }
    }

    @Test
    fun carouselGoesOnWhenItsImagesShrinkBelowTheShownOne() {
        // Three 4 by 4 bitmaps held in snapshot state, so replacing the list recomposes the
        // carousel.
        val images = mutableStateOf(List(3) { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).asImageBitmap() })
        launch().use { scenario ->
            scenario.onActivity { it.setContent { OptimizedKenBurnsCarousel(images.value) } }
            // The carousel advances by itself until its third image is shown.
            waitForDescription("Image 3 of 3")
            // Shrinks the list below the shown position 3; the carousel has to move on to the one
            // image left.
            images.value = images.value.take(1)
            waitForDescription("Image 1 of 1")
        }
    }

    @Test
    fun detailShowsThePlaceAndItsCarouselComesBackWhenTapped() {
        // A file URI of the launcher icon, so the detail's carousel has one loadable image.
        val image = File("src/main/res/mipmap/ic_launcher.png").absoluteFile.toURI().toString()
        write("restaurants/r12/imageFoodUrl", image)
        signIn()
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            // The card's image carries the place title as its description; clicking it opens the
            // detail.
            compose.onNodeWithContentDescription("Sha Tin Clay Pot House").performClick()
            waitForText("Clay pot rice with crispy edges, cooked over charcoal in winter.")
            waitForText("Monday: 17:00 – 23:30")
            waitForDescription("Image 1 of 1")
            // Tapping the carousel and then waiting for the same description checks that the image
            // is still shown afterwards.
            compose.onNodeWithContentDescription("Image 1 of 1").performClick()
            waitForDescription("Image 1 of 1")
            // onLast picks the topmost close icon, which belongs to the detail.
            compose.onAllNodesWithContentDescription("Icon Close").onLast().performClick()
            // Waits until r12 has an entry in the diner's pin feed.
            compose.waitUntil(20_000) { read("MyPinFeed/$diner/r12") != null }
        }
    }

    @Test
    fun ownerProfileListsTheOwnersPostsAndMapsOnlyTheirPlaces() {
        // Grants location so the owner's map is not held back by the permission prompt; there is
        // no sign-in in this test.
        grantLocation()
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("Sha Tin Clay Pot House").performClick()
            waitForText("Clay pot rice with crispy edges, cooked over charcoal in winter.")
            // onNode demands exactly one match, and on the detail the only blank clickable is the
            // owner's avatar.
            compose.onNode(blankClickable).performClick()
            // The profile header shows the post count above its label on two lines; this owner has
            // three posts.
            waitForText("3\nPosts")
            click("Harbour Lights Dim Sum")
            waitForText("Steamed har gow", substring = true)
            compose.onAllNodesWithContentDescription("Icon Close").onLast().performClick()
            // On the profile, the last blank clickable is the owner's map arrow.
            compose.onAllNodes(blankClickable).onLast().performClick()
            waitForDescription("Aberdeen Catch")
            listOf("Harbour Lights Dim Sum", "Sha Tin Clay Pot House").forEach { waitForDescription(it) }
            // Only the owner's three places get markers; Skyline Grill is not among them and must
            // be absent.
            assertEquals(0, compose.onAllNodesWithContentDescription("Skyline Grill").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun favouritesListThePinnedPlaceWithItsOwnerMapAndRemoval() {
        // Keeps only r08 in the diner's pin feed, so the favourites list exactly Skyline Grill.
        write("MyPinFeed/$diner", mapOf("r08" to read("MyPinFeed/$diner/r08")))
        signIn()
        grantLocation()
        launch().use { scenario ->
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("My favorites").performClick()
            waitForText("Skyline Grill")
            // The open detail keeps its place when the screen is recreated
            compose.onNodeWithText("Skyline Grill", useUnmergedTree = true).performClick()
            waitForText("Dry-aged burgers and cocktails on a rooftop above Lan Kwai Fong.")
            // recreate destroys and rebuilds the activity as a configuration change does; the
            // detail's text has to be back afterwards.
            scenario.recreate()
            waitForText("Dry-aged burgers and cocktails on a rooftop above Lan Kwai Fong.")
            compose.onAllNodesWithContentDescription("Icon Close").onLast().performClick()
            compose.onAllNodes(blankClickable).onLast().performClick() // the place's images, of which it has none
            compose.onAllNodes(blankClickable).onFirst().performClick() // the owner
            // This owner has a single post.
            waitForText("1\nPosts")
            compose.onAllNodesWithContentDescription("Icon Close").onLast().performClick()
            // The row's map icon shows only that place on the map.
            compose.onAllNodesWithContentDescription("icon Map").onLast().performClick()
            waitForDescription("Skyline Grill")
            assertEquals(0, compose.onAllNodesWithContentDescription("Harbour Lights Dim Sum").fetchSemanticsNodes().size)
            // The map's close icon has a lowercase description and is the only one here, so onNode
            // finds it.
            compose.onNodeWithContentDescription("icon Close").performClick()
            waitForText("Skyline Grill")
            // The row's own icon Close removes the pin, leaving the empty-list message.
            compose.onAllNodesWithContentDescription("icon Close").onLast().performClick()
            waitForText("You have no pinned places yet.")
        }
    }

    @Test
    fun tripPlannerGroupsFavouritesByDistrictAndMapsTheDistrict() {
        // Runs on the unchanged sample pin feed, whose places the planner groups by district,
        // Central among them.
        signIn()
        grantLocation()
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("My favorites").performClick()
            waitForText("Skyline Grill")
            compose.onNodeWithContentDescription("icon Calender").performClick()
            waitForText("Trip planner")
            compose.onNodeWithText("Central").assertExists()
            // The district's map shows Harbour Lights and Skyline Grill but not Sakura Lane Sushi,
            // which is also pinned.
            click("Map")
            waitForDescription("Harbour Lights Dim Sum")
            waitForDescription("Skyline Grill")
            assertEquals(0, compose.onAllNodesWithContentDescription("Sakura Lane Sushi").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun chefSelectionOpensTheChosenPlace() {
        // Runs without sign-in; the weekly selection is reached from Home.
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("Our weekly selection").performClick()
            waitForText("Le Petit Quai")
            click("Le Petit Quai")
            // The chosen place's detail shows its address.
            waitForText("30 Bonham Strand, Sheung Wan")
        }
    }

    @Test
    fun menuLinkOpensInTheWebViewWithAWayBack() {
        // Under Robolectric the WebView only records the URL it is given; nothing is fetched.
        write("restaurants/r08/menuLink", "https://menu.example/skyline")
        write("MyPinFeed/$diner", mapOf("r08" to read("MyPinFeed/$diner/r08")))
        signIn()
        launch().use { scenario ->
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("My favorites").performClick()
            waitForText("Skyline Grill")
            // The bowl icon opens the menu link, after a dialog about leaving for another site.
            compose.onNodeWithContentDescription("icon Bowl").performClick()
            waitForText("Third-Party Website")
            click("Ok")
            waitForDescription("Back")
            // single fails unless the window holds exactly one WebView; its shadow reports the
            // last URL passed to loadUrl.
            scenario.onActivity { activity ->
                val web = activity.window.decorView.findAll(WebView::class.java).single()
                assertEquals("https://menu.example/skyline", shadowOf(web).lastLoadedUrl)
            }
            // Back closes the WebView and returns to the favourites list.
            compose.onNodeWithContentDescription("Back").performClick()
            waitForText("Skyline Grill")
        }
    }

    /**
     * Depth-first walk of the view tree, the view itself first, collecting each instance of type;
     * only ViewGroups are descended into.
     */
    private fun <T> View.findAll(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).findAll(type) } } ?: emptyList())
}
