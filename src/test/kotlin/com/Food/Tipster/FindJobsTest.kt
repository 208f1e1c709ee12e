/*
 * Drives MainActivity's ways of finding places under Robolectric on the sample data: the deck
 * filter, the AI search chat, the nearby map and the favourites map. Each test waits for Home,
 * opens one entry point by its content description, then checks the resulting cards or markers.
 * Markers are counted by their content description through markers.
 */
package com.Food.Tipster

import android.location.Location
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.hasSetTextAction
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Finding places from MainActivity: the deck's filter, the AI search chat, around me and the map screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FindJobsTest : AppTestBase() {
    /**
     * Number of nodes described by title, which is how a place's map marker is counted; 0 means
     * the place has no marker.
     */
    private fun markers(title: String) = compose.onAllNodesWithContentDescription(title).fetchSemanticsNodes().size

    @Test
    fun filterByDistrictAndCuisineLeavesOnlyMatchingCards() {
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("Filter").performClick()
            waitForText("Taste")
            // Three selections in the filter sheet, which the results button counts as 3 filters.
            click("Central")
            click("Taste")
            click("Western")
            click("Show results (3 filters)")
            // Only the Skyline Grill card matches, so one left swipe empties the deck.
            waitForText("Dry-aged burgers", substring = true)
            compose.onNodeWithText("Dry-aged burgers", substring = true).performTouchInput { swipeLeft() }
            waitForText("Empty! Find More")
        }
    }

    @Test
    fun filterWithNoMatchShowsTheEmptyResultDialogAndStays() {
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("Filter").performClick()
            waitForText("North")
            click("North")
            // No place matches North on its own.
            click("Show results (1 filter)")
            waitForText("No results")
            click("Ok")
            // Waits until no dialog remains, then checks that the filter sheet with North is still
            // open instead of returning to the deck.
            compose.waitUntil(20_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("North").assertExists()
        }
    }

    @Test
    fun aiSearchAnswersWithCardsAndShowsThemOnTheMap() {
        grantLocation()
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("Search").performClick()
            // hasSetTextAction finds the chat's single input field.
            compose.onNode(hasSetTextAction()).performTextInput("western in Central")
            click("Ask")
            waitForText("Do you want to see them on the map? Type yes.")
            // The answer repeats the cuisine and district from the query, capitalised, and lists
            // Skyline Grill as a card.
            compose.onNodeWithText("Here are Western in Central", substring = true).assertExists()
            compose.onNodeWithText("Skyline Grill").assertExists()
            // Answering yes to the offer opens the map with the found places as markers.
            compose.onNode(hasSetTextAction()).performTextInput("yes")
            click("Ask")
            waitForDescription("Skyline Grill")
            // Tapping a marker opens a panel with the place's address.
            compose.onNodeWithContentDescription("Skyline Grill").performClick()
            waitForText("70 Wyndham Street, Central")
        }
    }

    @Test
    fun aroundMeShowsNearbyPlacesWithTheWalkingDistance() {
        grantLocation()
        // Distance in meters between two fixed points; toInt drops the fraction, and the panel is
        // expected to show that whole number followed by m.
        val meters = FloatArray(1).also { Location.distanceBetween(22.2819, 114.1582, 22.2808, 114.1548, it) }
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("Around you").performClick()
            waitForDescription("Skyline Grill")
            // Harbour Lights is nearby and gets one marker; Aberdeen Catch gets none.
            assertEquals(1, markers("Harbour Lights Dim Sum"))
            assertEquals(0, markers("Aberdeen Catch"))
            compose.onNodeWithContentDescription("Skyline Grill").performClick()
            waitForText("${meters[0].toInt()} m")
            click("Skyline Grill")
            waitForText("Dry-aged burgers", substring = true)
        }
    }

    @Test
    fun pinMapShowsTheFavouritesAndAMarkerOpensTheInfoPanel() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("diner@example.com", "tipster123")
        grantLocation()
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("My favorites").performClick()
            waitForText("Skyline Grill")
            // The first map icon opens the map of the pinned places.
            compose.onAllNodesWithContentDescription("icon Map").onFirst().performClick()
            waitForDescription("Sakura Lane Sushi")
            assertEquals(1, markers("Skyline Grill"))
            assertEquals(0, markers("Harbour Lights Dim Sum"))
            compose.onNodeWithContentDescription("Sakura Lane Sushi").performClick()
            waitForText("8 Hankow Road, Tsim Sha Tsui")
            // Clicking the address in the info panel opens the place's detail.
            click("8 Hankow Road, Tsim Sha Tsui")
            waitForText("A twelve-seat counter", substring = true)
        }
    }

    @Test
    fun aiSearchOffersNoAskForABlankQuery() {
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            compose.onNodeWithContentDescription("Search").performClick()
            waitForText("Close")
            // No Ask button appears while the query is empty.
            assertEquals(0, compose.onAllNodesWithText("Ask").fetchSemanticsNodes().size)
            compose.onNode(hasSetTextAction()).performTextInput("   ")
            // waitForIdle lets the recomposition after the whitespace input settle, so the check
            // below sees the updated tree; a blank query still offers no Ask.
            compose.waitForIdle()
            assertEquals(0, compose.onAllNodesWithText("Ask").fetchSemanticsNodes().size)
        }
    }
}
