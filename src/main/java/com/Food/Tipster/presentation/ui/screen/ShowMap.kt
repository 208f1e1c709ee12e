/*
 * Shows a restaurant map screen that asks for fine location permission, tracks GPS status and the
 * user's position, and passes a restaurant list to BaseMapScreen, whose filtered list AroundMeMap
 * draws. The list is either the favourites matched against all restaurants or the full list,
 * chosen by viewModel.isPinMap. The map centre is the user's location once one arrives, otherwise
 * a fixed default coordinate. Permission, GPS and location values are Compose state, so each
 * change recomposes the screen and recomputes the centre.
 */
package com.Food.Tipster.presentation.ui.screen

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.Food.Tipster.presentation.component.CustomLoading
import com.Food.Tipster.presentation.component.RequestLocationPermission
import com.Food.Tipster.presentation.component.checkAndRequestGps
import com.Food.Tipster.presentation.component.getUserLocation
import com.Food.Tipster.presentation.ui.screen.maps.BaseMapScreen
import com.Food.Tipster.presentation.ui.screen.maps.FilterConfig
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.android.gms.maps.model.LatLng

@Composable
fun ShowMapScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
) {
    val context = LocalContext.current

    // State Management
    var hasLocationPermission by remember { mutableStateOf(false) }
    var userLocation by remember { mutableStateOf<LatLng?>(null) }
    var isCenteringOnUser by remember { mutableStateOf(false) }
    // Fixed fallback centre, used until a user location is received.
    val defaultLocation = remember { LatLng(22.3193, 114.1694) }

    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            hasLocationPermission = isGranted
            // The toast appears only on denial when no rationale should be shown, meaning the
            // system will not show the permission dialog again. The context must be an Activity or
            // the cast throws.
            if (!isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                Toast.makeText(context, "Enable location in app settings", Toast.LENGTH_LONG)
                    .show()
            }
        }

    // Runs once when the screen enters composition. It reads the current grant and launches the
    // request only when permission is missing.
    LaunchedEffect(Unit) {
        hasLocationPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasLocationPermission) {
            launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }


    val state = viewModel.getAllRestaurantState.collectAsStateWithLifecycle().value
    val fvtListModel = viewModel.getFvtFromLocal.collectAsStateWithLifecycle().value
    val fullList = state.data

    // Each favourite becomes the restaurant with the same uid, and unmatched favourites are
    // dropped. For example, favourites A and B with a full list holding only A give [A]. When
    // fullList is null the result is empty.
    val listToShow = remember(fvtListModel, fullList) {
        fvtListModel.mapNotNull { model ->
            fullList?.find { it.uidrestaurant == model.r_id }
        }
    }

    var isGpsEnabled by remember { mutableStateOf(false) }

    // Called during composition, so it runs again on every recomposition. Its callback stores the
    // GPS flag that gates the location request below.
    checkAndRequestGps(context) { enabled ->
        isGpsEnabled = enabled
    }

    // The location lookup is composed only while GPS is reported enabled. A received location
    // clears isCenteringOnUser so that currentCenter picks it up.
    if (isGpsEnabled) {
        RequestLocationPermission {
            getUserLocation(context) {
                userLocation = it
                isCenteringOnUser = false
            }
        }
    }

    // Parsed as isPinMap ? listToShow : (state.data ?: emptyList()), so null data in the full-list
    // case yields an empty list.
    val finalList = if(viewModel.isPinMap) listToShow else state.data ?: emptyList()

    // Falls back to defaultLocation while userLocation is null or isCenteringOnUser is true. For
    // example, before any location arrives the map centres on the default.
    val currentCenter: LatLng? = remember(userLocation, isCenteringOnUser, defaultLocation) {
        if (!isCenteringOnUser && userLocation != null) {
            userLocation
        } else {
            defaultLocation
        }
    }
    // The content lambda gets BaseMapScreen's filtered list and click handler. Marker clicks call
    // that handler and then store the reported distance in the view model.
    BaseMapScreen(
        navHostController = navHostController,
        viewModel = viewModel,
        restaurants = finalList,
        config = FilterConfig(),
        onFilterStateChange = {
        }
    ) { _, filteredList, onRestaurantClick ->
        if (filteredList.isEmpty() && currentCenter == null) {
            // Full Screen Loading
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CustomLoading(blackColor)
            }
        } else {
            // Interactive map view
            AroundMeMap(
                modifier = Modifier.fillMaxSize(),
                restaurants = filteredList,
                userLocation = currentCenter ?: defaultLocation,
                viewModel = viewModel,
                onRestaurantClick = { r, dist ->
                    onRestaurantClick(r)
                    viewModel.setDistance(dist)
                },
                applyDistanceFiltering = false
            )
        }
    }
}
