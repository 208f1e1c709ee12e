// Stand-in for the Places SDK's Places: clients that read places from the file the tipster.places setting names (no Google server).
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.FilePlacesClient
import com.google.android.libraries.places.api.net.PlacesClient
import java.io.File

object Places {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        require(apiKey.isNotEmpty()) { "API Key must not be empty." }
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(initialized) { "Places must be initialized first." }
        return FilePlacesClient(File(System.getProperty("tipster.places", "stubs/data/places.json")))
    }
}
