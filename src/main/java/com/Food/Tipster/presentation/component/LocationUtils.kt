package com.Food.Tipster.presentation.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

/**
 * Reports whether GPS is on. When it is off, opens the location settings and reports again on
 * return.
 */
@Composable
fun checkAndRequestGps(context: Context, onGpsEnabled: (Boolean) -> Unit) {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val settingsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onGpsEnabled(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    }
    LaunchedEffect(Unit) {
        val enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        onGpsEnabled(enabled)
        if (!enabled) settingsLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}

/**
 * The device's last known location; null when location permission is not granted or no location
 * is known.
 */
@SuppressLint("MissingPermission")
fun getUserLocation(context: Context, onLocationReceived: (LatLng?) -> Unit) {
    if (!hasLocationPermission(context)) {
        onLocationReceived(null)
        return
    }
    LocationServices.getFusedLocationProviderClient(context).lastLocation
        .addOnSuccessListener { location ->
            onLocationReceived(location?.let { LatLng(it.latitude, it.longitude) })
        }
        .addOnFailureListener { onLocationReceived(null) }
}
