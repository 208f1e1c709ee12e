/*
 * Robolectric smoke tests that start MainActivity on the sample data. They check that the splash
 * hands over to Home, that a restaurantId extra opens that restaurant's detail, and that every
 * navigation route composes.
 */
package com.Food.Tipster

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.Food.Tipster.presentation.navigation.App
import com.Food.Tipster.presentation.navigation.NRoutes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity started as Android starts it, through the real BaseApplication, on the sample data. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestBase() {

    @Test
    fun splashHandsOverToHomeWithTheNewestCard() {
        launch().use {
            waitForText("Sha Tin Clay Pot House")
            // single() fails when the Filter icon appears zero times or more than once, so exactly
            // one Home screen is shown.
            compose.onAllNodesWithContentDescription("Filter").fetchSemanticsNodes().single()
        }
    }

    @Test
    fun restaurantIdExtraOpensItsDetail() {
        // Seeing the title of the sample restaurant r03 shows the extra was routed to its detail
        // screen.
        launch(Intent(context, MainActivity::class.java).putExtra("restaurantId", "r03")).use {
            waitForText("Trattoria Pietra")
        }
    }

    @Test
    fun everyRouteComposes() {
        grantLocation()
        lateinit var navController: NavHostController
        launch().use { scenario ->
            scenario.onActivity { activity ->
                activity.setContent {
                    navController = rememberNavController()
                    App(null, navController, hiltViewModel())
                }
            }
            waitForText("Sha Tin Clay Pot House")
            listOf(
                NRoutes.FavoriteScreen, NRoutes.FilterScreen, NRoutes.AiSearchScreen, NRoutes.AroundMeScreen,
                NRoutes.ShowPlaceOnMapScreen, NRoutes.ResOnMapScreen, NRoutes.ChatOnMapScreen,
                NRoutes.WebViewScreen("about:blank"), NRoutes.HomeScreen
            ).forEach { route ->
                compose.runOnUiThread { navController.navigate(route) }
                // Each route must settle before the next navigate, so composition errors surface
                // one route at a time.
                compose.waitForIdle()
            }
        }
    }
}
