package com.Food.Tipster

import android.app.Application
import com.Food.Tipster.presentation.utils.MapUtils
import com.google.android.libraries.places.api.Places
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class BaseApplication : Hilt_BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Runs once per process start, before any activity or service.
        MapUtils.initializeGeoApiContext(this, "YOUR_GEO_API_KEY")
        // The restaurant detail screen fetches opening hours through a Places client.
        Places.initialize(this, getString(R.string.google_api_key))
    }
}
