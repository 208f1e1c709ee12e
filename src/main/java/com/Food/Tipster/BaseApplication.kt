package com.Food.Tipster

import android.app.Application
import com.Food.Tipster.presentation.utils.MapUtils
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class BaseApplication : Hilt_BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Runs once per process start, before any activity or service.
        MapUtils.initializeGeoApiContext(this, "YOUR_GEO_API_KEY")
    }
}
