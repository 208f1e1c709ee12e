package com.Food.Tipster.presentation.component

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

private val locationPermissions =
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

// Fine or coarse location is enough
internal fun hasLocationPermission(context: Context): Boolean = locationPermissions.any {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

/**
 * Composes onGranted once location permission is held, asking for it first if needed. onDenied
 * runs from the permission callback when the user refuses.
 */
@Composable
fun PermissionGate(onGranted: @Composable () -> Unit, onDenied: () -> Unit) {
    val context = LocalContext.current
    var granted by remember { mutableStateOf(hasLocationPermission(context)) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        granted = result.values.any { it }
        if (!granted) onDenied()
    }
    LaunchedEffect(Unit) {
        if (!granted) launcher.launch(locationPermissions)
    }
    if (granted) onGranted()
}

/**
 * Asks for location permission and runs onPermissionGranted once it is granted (at once if it is
 * already held).
 */
@Composable
fun RequestLocationPermission(onPermissionGranted: () -> Unit) {
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.values.any { it }) onPermissionGranted()
    }
    LaunchedEffect(Unit) {
        launcher.launch(locationPermissions)
    }
}
