package com.Food.Tipster

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.resetFirebaseStubs
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * What the app tests share: the Firebase replacement back at the sample data, the splash sound
 * known to Robolectric's media player, and MainActivity started as Android starts it.
 */
abstract class AppTestBase {
    @get:Rule val compose = createEmptyComposeRule()
    protected val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun resetApp() {
        resetFirebaseStubs()
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${context.packageName}/${R.raw.hktipster}"),
            ShadowMediaPlayer.MediaInfo(300, 0)
        )
    }

    protected fun launch(intent: Intent = Intent(context, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch(intent)

    /** Location permission, which the map routes' PermissionGate asks for, as the user grants it. */
    protected fun grantLocation() = shadowOf(context)
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Clicks the topmost node showing [text] (an overlay's copy rather than the screen's below it). */
    protected open fun click(text: String) = compose.onAllNodesWithText(text).onLast().performClick()

    protected fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    protected fun waitForDescription(description: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
    }
}
