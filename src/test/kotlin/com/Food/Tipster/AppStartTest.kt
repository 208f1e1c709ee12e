package com.Food.Tipster

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.Food.Tipster.presentation.navigation.App
import com.Food.Tipster.presentation.navigation.NRoutes
import com.google.firebase.resetFirebaseStubs
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** MainActivity started as Android starts it, through the real BaseApplication, on the sample data. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        resetFirebaseStubs()
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric's media player plays only what it is told about: the splash sound.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${context.packageName}/${R.raw.hktipster}"),
            ShadowMediaPlayer.MediaInfo(300, 0)
        )
    }

    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun splashHandsOverToHomeWithTheNewestCard() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Sha Tin Clay Pot House")
            compose.onAllNodesWithContentDescription("Filter").fetchSemanticsNodes().single()
        }
    }

    @Test
    fun restaurantIdExtraOpensItsDetail() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra("restaurantId", "r03")
        ActivityScenario.launch<MainActivity>(intent).use { waitForText("Trattoria Pietra") }
    }

    @Test
    fun everyRouteComposes() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        lateinit var navController: NavHostController
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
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
                compose.waitForIdle()
            }
        }
    }
}
