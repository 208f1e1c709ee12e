/*
 * Checks the signed-in user's seen list and pin feed. The first test keeps a collector of
 * getSeenList on an IO scope so it sees the list change live, and it waits for each snapshot with
 * onLooper while the main looper turns. The second test checks the written and deleted node
 * directly with read.
 */
package com.Food.Tipster.data.repo

import android.app.Application
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.SeenStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeenAndPinRepoTest : RepoTest() {

    @Test
    fun seenListUpdatesLiveWhenACardIsSeen_andAGuestCannotMarkOne() {
        // Before anyone signs in, marking a card seen is expected to answer an Error.
        assertTrue(answer { repo.addSeenInList("r1") } is ResultState.Error)
        signInNewUser()
        // The list is synchronized because the collector appends from an IO thread while the test
        // thread reads.
        val seen = Collections.synchronizedList(mutableListOf<Map<String, SeenStatus>>())
        val listening = CoroutineScope(Dispatchers.IO).launch {
            repo.getSeenList().collect { if (it is ResultState.Success) seen += it.data }
        }
        // Waits for the first Success, expected to be an empty map, before marking, so the change
        // arrives as a later snapshot.
        onLooper { while (seen.isEmpty()) delay(5) }
        assertEquals(true, data { repo.addSeenInList("r1") })
        // If no snapshot ever shows r1 as seen, onLooper's 10 second timeout ends the wait.
        onLooper { while (seen.last()["r1"]?.seen != true) delay(5) }
        assertEquals(emptyMap<String, SeenStatus>(), seen.first())
        // Cancelling stops the collector so it does not outlive the test.
        listening.cancel()
    }

    @Test
    fun pinFeedEntryIsAddedAndDeleted() {
        val uid = signInNewUser()
        assertEquals(true, data { repo.addMyPinFeed(RestaurantModel(uidrestaurant = "r1", title = "Harbour", imageFoodUrl = "file:///f.png")) })
        // The node is expected to hold only the three set fields, without the model's null ones.
        assertEquals(mapOf("uidrestaurant" to "r1", "title" to "Harbour", "imageFoodUrl" to "file:///f.png"), read("MyPinFeed/$uid/r1"))
        onLooper { repo.deleteMyPinFeed("r1") }
        assertNull(read("MyPinFeed/$uid/r1"))
        // A model without an id is answered with an error
        assertTrue(answer { repo.addMyPinFeed(RestaurantModel(title = "Harbour")) } is ResultState.Error)
    }
}
