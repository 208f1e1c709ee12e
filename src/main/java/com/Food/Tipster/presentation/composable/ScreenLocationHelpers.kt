/*
 * Chooses a screen's map centre from the view model's user location and permission flows,
 * collected as lifecycle-aware state so the result recomposes when either changes.
 */
package com.Food.Tipster.presentation.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.android.gms.maps.model.LatLng

@Composable
fun rememberScreenLocation(
    viewModel: AppViewModel,
    defaultWithoutPermission: Boolean = false
): LatLng {
    val context = LocalContext.current
    val userLocation by viewModel.userLocation.collectAsStateWithLifecycle()
    val hasPermission by viewModel.hasLocationPermission.collectAsStateWithLifecycle()
    
    val defaultLocation = viewModel.defaultLocation
    
    // With the flag set and no permission, the default wins even over a known location; otherwise
    // only a null location falls back to it.
    return if (defaultWithoutPermission && !hasPermission) {
        defaultLocation
    } else {
        userLocation ?: defaultLocation
    }
}

/**
 * Gives rememberMapLocation's fixed fallback, ignoring permission and user location.
 */
@Composable
fun rememberSimpleLocation(): LatLng {
    // Returns a default location without viewModel dependency
    return rememberMapLocation()
}
