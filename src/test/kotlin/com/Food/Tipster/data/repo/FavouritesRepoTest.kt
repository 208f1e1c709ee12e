/*
 * Runs the Room-backed favourites calls and the sync from the signed-in user's pin feed, reading
 * the results through getAllFvt's flow. Room calls run inside onLooper, and favourites maps each
 * row to its r_id in the order the flow gives.
 */
package com.Food.Tipster.data.repo

import android.app.Application
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.room.FvtModel
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The favourites table (Room through DataModule.provideAppDao) as RepoImpl serves it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavouritesRepoTest : RepoTest() {

    private suspend fun favourites() = repo.getAllFvt().first().map { it.r_id }

    @Test
    fun favouritesKeepEachRestaurantOnce_andAreDeletedOneOrAll() = onLooper {
        repo.insertFvt(FvtModel(r_id = "r1"))
        repo.insertFvt(FvtModel(r_id = "r2"))
        // Inserting r1 again leaves a single row, in the order of first insertion.
        repo.insertFvt(FvtModel(r_id = "r1"))
        assertEquals(listOf("r1", "r2"), favourites())
        repo.deleteFvt("r1")
        assertEquals(listOf("r2"), favourites())
        repo.deleteAllFvt()
        assertEquals(emptyList<String>(), favourites())
    }

    @Test
    fun syncCopiesTheSignedInUsersPinFeed() {
        val uid = signInNewUser()
        write("MyPinFeed/$uid", mapOf("r7" to RestaurantModel(uidrestaurant = "r7"), "r8" to RestaurantModel(uidrestaurant = "r8")))
        onLooper { repo.insertFvt(FvtModel(r_id = "r7")) }
        // Called outside onLooper, so the read below waits for the flow to emit two rows.
        repo.syncFvt()
        // first with a predicate skips emissions until both r7 and r8 are in, with r7 kept only
        // once.
        assertEquals(listOf("r7", "r8"), onLooper { repo.getAllFvt().first { it.size == 2 }.map { it.r_id } })
    }
}
