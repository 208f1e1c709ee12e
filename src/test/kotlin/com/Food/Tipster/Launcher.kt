/*
 * Starts MainActivity under Robolectric with native graphics and waits until Home's Filter control
 * appears. It then lets animations run for 3 s on the Compose clock, draws the window into a
 * bitmap and writes it out as a PNG. The optional restaurant system property is passed on as the
 * restaurantId extra and names the output file, which is home.png without it.
 */
package com.Food.Tipster

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Starts the app in its host, Robolectric (see README): MainActivity through the real
 * BaseApplication on the stubs' sample data, waits for Home (or for the detail of the restaurant
 * id given as -Drestaurant=...) and writes a screenshot to target/screens/. Not part of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Launcher {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Registers the splash sound's resource URI with a 300 ms duration, because the shadow
        // MediaPlayer rejects a data source it has no media info for.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${context.packageName}/${R.raw.hktipster}"),
            ShadowMediaPlayer.MediaInfo(300, 0)
        )
        val restaurantId = System.getProperty("restaurant")
        // putExtra with a null id still adds the key, with null as its value.
        val intent = Intent(context, MainActivity::class.java).putExtra("restaurantId", restaurantId)
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.waitUntil(30_000) {
                compose.onAllNodesWithContentDescription("Filter").fetchSemanticsNodes().isNotEmpty()
            }
            // Moves the Compose test clock forward so that timed animations have finished before
            // the capture.
            compose.mainClock.advanceTimeBy(3_000)
            val file = File("target/screens/${restaurantId ?: "home"}.png").apply { parentFile.mkdirs() }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // Sized to the decor view as laid out; draw renders it through the native graphics
                // mode.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // PNG is lossless, so the quality argument is ignored.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
