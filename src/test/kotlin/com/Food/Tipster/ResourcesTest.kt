package com.Food.Tipster

import android.app.Application
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Only the resource apk is under test, so a plain Application stands in for the app's own
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    @Test
    fun resourceApkServesTheIdsOfRJava() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val res = context.resources

        assertEquals("Restaurant", context.getString(R.string.restaurant))
        assertEquals("Show results (3 filters)", res.getQuantityString(R.plurals.show_filters_selected, 3, 3))
        val logo = ResourcesCompat.getDrawable(res, R.drawable.img_logo, null)
        assertNotNull(logo)
        assertTrue(logo!!.intrinsicWidth > 0)
        assertNotNull(ResourcesCompat.getFont(context, R.font.tilt_neon_egular))
        res.openRawResource(R.raw.hktipster).use { assertEquals("RIFF", String(it.readNBytes(4))) }
        // MediaPlayer.create reads the sound through a file descriptor: it must be stored uncompressed
        res.openRawResourceFd(R.raw.hktipster).use { assertTrue(it.length > 0) }
    }
}
