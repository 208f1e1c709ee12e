package com.Food.Tipster.presentation.utils

import android.content.Context
import android.location.Location
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.math.ceil

object MapUtils {
    // Average walking speed, 5 km/h
    private const val WALKING_METERS_PER_MINUTE = 5000.0 / 60

    private var appContext: Context? = null
    private var apiKey: String = ""

    /**
     * Keeps the application context and the key for later route requests; makes no request itself.
     */
    fun initializeGeoApiContext(context: Context, apiKey: String) {
        appContext = context.applicationContext
        this.apiKey = apiKey
    }

    /**
     * Walking route from origin to destination, computed on the device: the straight line between
     * the two points, its distance on the earth's surface and the time at walking speed. The
     * callback runs at once with the points, the minutes (rounded up) and the distance as text
     * ("850 m", "1.2 km").
     */
    fun calculateWalkingRoute(
        context: Context,
        origin: LatLng,
        destination: LatLng,
        callback: (List<LatLng>, Int, String) -> Unit
    ) {
        val result = FloatArray(1)
        Location.distanceBetween(
            origin.latitude, origin.longitude, destination.latitude, destination.longitude, result
        )
        val meters = result[0].toDouble()
        val minutes = ceil(meters / WALKING_METERS_PER_MINUTE).toInt()
        val distanceText = if (meters < 1000) {
            "${meters.toInt()} m"
        } else {
            String.format(Locale.getDefault(), "%.1f km", meters / 1000)
        }
        callback(listOf(origin, destination), minutes, distanceText)
    }
}

/**
 * Draws the drawable into a bitmap for a map marker icon; null if the drawable doesn't exist.
 */
fun bitmapDescriptorFromVector(@DrawableRes resId: Int, context: Context): BitmapDescriptor? {
    val drawable = ContextCompat.getDrawable(context, resId) ?: return null
    return BitmapDescriptorFactory.fromBitmap(drawable.toBitmap())
}
