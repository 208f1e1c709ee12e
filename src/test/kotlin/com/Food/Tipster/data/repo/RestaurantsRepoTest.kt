/*
 * Checks the repository's restaurant reads: the main feed, the New node, chef selections, users
 * and the word search. Feeds are written as maps keyed by id in an order that differs from their
 * dates, so each expected list shows the sorting by postedDate, newest first. The isRestaurant and
 * isNew flags are expected false only on the admin account's posts. The search test points the
 * tipster.database setting at a file in the cache directory and restores the old setting in
 * finally.
 */
package com.Food.Tipster.data.repo

import android.app.Application
import com.Food.Tipster.data.model.ChefSelectionModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestaurantsRepoTest : RepoTest() {
    // One of the two accounts whose posts are not flagged as restaurants nor as new
    private val admin = "IgkjBCiTbATuO9tiJ4VOzQCvOKr1"

    /**
     * Keys each model by its uidrestaurant, and the !! throws on a model without one, so every
     * model here carries an id.
     */
    private fun restaurants(vararg r: RestaurantModel) = r.associateBy { it.uidrestaurant!! }

    @Test
    fun feedIsNewestFirst_andTheAdminsPostsAreNoRestaurants() {
        // The dates run 1700…, 1720…, 1710…, so newest first gives Newest, Middle, Old.
        write("restaurants", restaurants(
            RestaurantModel(uidrestaurant = "r1", title = "Old", postedDate = "1700000000000", uid = "chef"),
            RestaurantModel(uidrestaurant = "r2", title = "Newest", postedDate = "1720000000000", uid = admin),
            RestaurantModel(uidrestaurant = "r3", title = "Middle", postedDate = "1710000000000", uid = "chef"),
        ))
        val feed = data { repo.getAllRestaurants() }
        assertEquals(listOf("Newest", "Middle", "Old"), feed.map { it.title })
        // Only the admin's post, Newest, is not flagged as a restaurant.
        assertEquals(listOf(false, true, true), feed.map { it.isRestaurant })
    }

    @Test
    fun newRestaurantsAreNewestFirst_andNewUnlessTheAdminPostedThem() {
        // The dates are 1730… for the admin, then 1725… and 1740…, so newest first gives Latest,
        // Admin's, Chef's.
        write("New", restaurants(
            RestaurantModel(uidrestaurant = "r4", title = "Admin's", postedDate = "1730000000000", uid = admin),
            RestaurantModel(uidrestaurant = "r5", title = "Chef's", postedDate = "1725000000000", uid = "chef"),
            RestaurantModel(uidrestaurant = "r6", title = "Latest", postedDate = "1740000000000", uid = "chef"),
        ))
        val fresh = data { repo.getAllNewRestaurants() }
        assertEquals(listOf("Latest", "Admin's", "Chef's"), fresh.map { it.title })
        assertEquals(listOf(true, false, true), fresh.map { it.isNew })
    }

    @Test
    fun chefSelectionsAreListed() {
        write("ChefSelection", mapOf(
            "r1" to ChefSelectionModel(uidrestaurant = "r1", title = "Harbour", imageFoodUrl = "file:///f.png"),
            "r2" to ChefSelectionModel(uidrestaurant = "r2", title = "Sakura"),
        ))
        // Sakura is written without an image, so its imageFoodUrl is expected to come back null.
        assertEquals(listOf("Harbour" to "file:///f.png", "Sakura" to null), data { repo.getChefSelections() }.map { it.title to it.imageFoodUrl })
    }

    @Test
    fun allUsersAreListed() {
        write("users", mapOf("u1" to UserModel(uidProfile = "u1", name = "Chinese HK"), "u2" to UserModel(uidProfile = "u2", name = "Japanese")))
        // Users are expected in key order, u1 then u2.
        assertEquals(listOf("Chinese HK", "Japanese"), data { repo.getAllUsers() }.map { it.name })
    }

    @Test
    fun searchFindsRestaurantsByTheirWords() {
        // The search replacement indexes the records of the database file that the setting names
        val file = File(context.cacheDir, "search.json")
        // r1 holds "dim" and "sum" in its title and r2 holds them in its review. SearchIndex
        // lowercases the query and splits it on anything that is not a letter or digit, so "Dim
        // SUM!" becomes dim and sum, and both records match. Hits keep the file's order, and r2
        // has no latitude, so it comes back null.
        file.writeText("""{"restaurants": {
            "r1": {"uidrestaurant": "r1", "title": "Harbour Lights Dim Sum", "latitude": "22.2819", "longitude": "114.1577"},
            "r2": {"uidrestaurant": "r2", "title": "Sakura Lane Sushi", "review": "No dim sum here"}}}""")
        // The previous value is kept so that finally can restore it, or clear the setting if there
        // was none.
        val setting = System.getProperty("tipster.database")
        System.setProperty("tipster.database", file.path)
        try {
            val hits = data { repo.searchRestaurants("Dim SUM!") }
            assertEquals(listOf("Harbour Lights Dim Sum" to "22.2819", "Sakura Lane Sushi" to null), hits.map { it.title to it.latitude })
        } finally {
            if (setting == null) System.clearProperty("tipster.database") else System.setProperty("tipster.database", setting)
        }
    }
}
