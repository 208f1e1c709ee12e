/*
 * Shows restaurants on a map, choosing between the user's favourites and every restaurant from
 * flags on AppViewModel. It collects the user location, the restaurant list state and the locally
 * stored favourites from the view model. On first composition it checks fine-location permission
 * and requests it if missing. In around-me mode it runs a GPS check, then a permission request,
 * then a location lookup whose result goes back into the view model, which drives userLocation.
 * The chosen list goes to BaseMapScreen, whose filtered list is drawn by AroundMeMap or replaced
 * by a loading indicator.
 */
package com.Food.Tipster.presentation.ui.screen

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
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

@Composable
fun ShowPlaceOnMapScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
) {
    val context = LocalContext.current
    val userLocationState by viewModel.userLocation.collectAsStateWithLifecycle()
    // Fallback map position used until viewModel.userLocation emits a non-null value
    val userlocation = userLocationState ?: viewModel.defaultLocation
    var hasLocationPermission by remember { mutableStateOf(false) }
    var locationPermissionDenied by remember { mutableStateOf(false) }

    // The callback stores the grant result. On denial, it shows the settings hint only when the
    // system says no rationale should be shown.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasLocationPermission = isGranted
        if (!isGranted) {
            val activity = context as Activity
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // User has denied permission and checked "Don't ask again" - point to the app settings
                Toast.makeText(
                    context,
                    "Enable location in app settings",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
    // Check permission on first launch
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once while this screen stays in composition, so this is a
        // one-time check. A later launcher result overwrites the flag.
        hasLocationPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasLocationPermission) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    val getAllRestaurant = viewModel.getAllRestaurantState
        .collectAsStateWithLifecycle()
    val fvtFromLocal = viewModel.getFvtFromLocal
        .collectAsStateWithLifecycle()
    val response = getAllRestaurant.value
    // Each favourite's r_id is matched to a restaurant by uidrestaurant, and favourites with no
    // match are dropped. For example, favourites [3, 7] with loaded data holding only 7 give
    // [restaurant 7]. While response.data is null every lookup yields null, so the result is
    // empty. The list is recomputed only when the favourites or the data change.
    var fvtRes = remember(fvtFromLocal.value, response.data) {
        fvtFromLocal.value.mapNotNull { fvtModel ->
            response.data?.find { restaurantModel ->
                restaurantModel.uidrestaurant == fvtModel.r_id
            }
        }
    }
    // This logs once on first composition, when fvtRes may still be empty because data has not
    // loaded.
    LaunchedEffect(Unit) {
        Log.d("MAP_MODE_DEBUG", "ShowPlaceOnMapScreenUI: isPinMap=${viewModel.isPinMap}, isAroundMe=${viewModel.isAroundMe}")
        Log.d("MAP_MODE_DEBUG", "fvtRes count: ${fvtRes.size}")
    }


    // Because this starts false, the permission request below is not composed until the GPS check
    // reports true through its callback.
    var isGPSOn by remember { mutableStateOf(false) }

    // These calls run each time this branch composes while isAroundMe is true.
    if (viewModel.isAroundMe) {
        checkAndRequestGps(context) { result -> isGPSOn = result }
        if (isGPSOn) {
            RequestLocationPermission(
                onPermissionGranted = {
                    getUserLocation(context) {
                        // A null location leaves the stored location as it was, so the map keeps
                        // its previous or default position. The denial flag is cleared in both
                        // cases.
                        if (it != null) viewModel.updateUserLocation(it)
                        locationPermissionDenied = false
                    }
                }
            )
        }
    }

    // Pin mode shows only the matched favourites. Otherwise all restaurants are shown, or an empty
    // list while data is null.
    var displayedRestaurants = if (viewModel.isPinMap) {
        fvtRes
    } else {
        response.data ?: emptyList()
    }

    // This is true only in around-me mode outside pin mode with no recorded denial. For example,
    // isAroundMe=true with isPinMap=true gives false.
    val enableLocationFiltering = viewModel.isAroundMe && !viewModel.isPinMap && !locationPermissionDenied

    Log.d("MAP_MODE_DEBUG", "Final: isPinMap=${viewModel.isPinMap}, isAroundMe=${viewModel.isAroundMe}")
    Log.d("MAP_MODE_DEBUG", "enableLocationFiltering: $enableLocationFiltering")
    Log.d("MAP_MODE_DEBUG", "displayedRestaurants count: ${displayedRestaurants.size}")

    // The filter configuration is built with its default values on every recomposition.
    val config = FilterConfig()
    // BaseMapScreen gets the chosen list and calls mapContent with its own filtered list and a
    // click handler.
    BaseMapScreen(
        navHostController = navHostController,
        viewModel = viewModel,
        restaurants = displayedRestaurants, // Pass the RestaurantModel list
        config = config,
        userLocation = userlocation,
        onFilterStateChange = { _ -> },
        mapContent = { _, filteredRestaurants, onRestaurantClick ->
            Log.d("MAP_MODE_DEBUG", "BaseMapScreen callback: isPinMap=${viewModel.isPinMap}, isAroundMe=${viewModel.isAroundMe}")
            Log.d("MAP_MODE_DEBUG", "enableLocationFiltering: $enableLocationFiltering")
            Log.d("MAP_MODE_DEBUG", "filteredRestaurants count: ${filteredRestaurants.size}")

            if (filteredRestaurants.isEmpty() && locationPermissionDenied) {
                // The loading indicator appears only when the filtered list is empty and
                // permission was recorded as denied. An empty list otherwise still draws the map.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CustomLoading(blackColor)
                }
            } else {
                // A click both forwards to BaseMapScreen's handler and stores the reported
                // distance in the view model. Distance handling uses the same mode rule as
                // enableLocationFiltering, minus the denial check.
                AroundMeMap(
                    modifier = Modifier.fillMaxSize(),
                    restaurants = filteredRestaurants, // Always pass all filtered restaurants
                    userLocation = userlocation,
                    viewModel = viewModel,
                    onRestaurantClick = { restaurantModel, distance ->
                        onRestaurantClick(restaurantModel)
                        viewModel.setDistance(distance)
                    },
                    applyDistanceFiltering = viewModel.isAroundMe && !viewModel.isPinMap // Only show distance in AroundMe mode
                )
            }
        }
    )
}
