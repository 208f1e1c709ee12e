/*
 * Builds an around-me map screen. AroundMeScreenUI finds a location, using the device's or a fixed
 * fallback when none comes back, and narrows the view model's restaurant list to those near it. It
 * hands that list to AroundMeMap, which draws the markers; after a marker tap, the map animates
 * the camera and asks MapUtils for a walking route. The route's distance text goes back through
 * viewModel.setDistance and is shown in the header through viewModel.distance, while the tapped
 * restaurant reaches the bottom card through onRestaurantClick. Tapping that card sets an id that
 * opens RestaurantDetailScreenUI, and dismissing the dialog clears the id; CategoryChips,
 * rememberUserCameraPosition and MultipleList keep their own state.
 */
package com.Food.Tipster.presentation.ui.screen

import android.location.Location
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.RequestLocationPermission
import com.Food.Tipster.presentation.component.checkAndRequestGps
import com.Food.Tipster.presentation.component.getUserLocation
import com.Food.Tipster.presentation.component.hasLocationPermission
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.theme.bgColor6
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.bitmapDescriptorFromVector
import com.Food.Tipster.presentation.utils.MapUtils
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Keeps location, selection and dialog state in remembered variables, which survive recomposition
 * but are lost when the screen leaves composition.
 */
@Composable
fun AroundMeScreenUI(
    navHostController: NavHostController, viewModel: AppViewModel
) {
    // Collected with lifecycle awareness, so collection pauses while the screen is below STARTED;
    // its data may be null, which is turned into an empty list further down.
    val stateAllRestaurant by viewModel.getAllRestaurantState.collectAsStateWithLifecycle()
    // An empty string means no detail dialog is open; any non-empty id opens
    // RestaurantDetailScreenUI at the end of this function.
    var selectedRestaurantId by remember {
        mutableStateOf<String>("")
    }

    // Set by the checkAndRequestGps callback; the permission request below is composed only while
    // this is true.
    var isGpsEnabled by remember {
        mutableStateOf(false)
    }

    // Null until one of the location callbacks fires; until then finalLocation substitutes the
    // default point.
    var userLocation by remember {
        mutableStateOf<LatLng?>(null)
    }

    // Filled by AroundMeMap's onRestaurantClick and shown in the bottom card; nothing here sets it
    // back to null, so the card keeps the last tapped restaurant.
    var selectedRestaurant by remember { mutableStateOf<RestaurantModel?>(null) }
    var distance: String by remember {
        mutableStateOf("")
    }
    // Set to true only when the launch-time lookup returns null. It turns off distance filtering
    // and shows the yellow banner. Both the launch-time callback with a real location and the
    // permission-granted callback clear it again.
    var locationPermissionDenied by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Remembered, so the same instance is reused across recompositions.
    val defaultHongKongLocation = remember {
        LatLng(22.3193, 114.1694) // Hong Kong default location
    }

    // Runs as part of each composition of this screen and reports GPS state into isGpsEnabled
    // through the callback.
    checkAndRequestGps(context, onGpsEnabled = { isGpsEnabled = it })

    if (isGpsEnabled) {
        // The permission flow is composed only once GPS reports enabled. On grant it fetches the
        // location again, and this callback stores whatever it gets, even null, then clears
        // locationPermissionDenied.
        RequestLocationPermission(
            onPermissionGranted = {
                getUserLocation(
                    context,
                    onLocationReceived = { latLng ->
                        userLocation = latLng
                        locationPermissionDenied = false
                    })
            }
        )
    }

    // Keyed on Unit, so it runs once when the screen enters composition, independent of the GPS
    // and permission flow above. A null result is what marks permission as denied and pins the map
    // to the default point.
    LaunchedEffect(Unit) {
        getUserLocation(
            context,
            onLocationReceived = { latLng ->
                if (latLng != null) {
                    userLocation = latLng
                    locationPermissionDenied = false
                    android.util.Log.d("AroundMeDebug", "Got user location: $latLng")
                } else {
                    locationPermissionDenied = true
                    userLocation = defaultHongKongLocation
                    android.util.Log.d("AroundMeDebug", "Using default location: $defaultHongKongLocation")
                }
            })
    }

    // The map always gets a non-null point: the stored location if there is one, otherwise the
    // default.
    val finalLocation = userLocation ?: defaultHongKongLocation
    android.util.Log.d("AroundMeDebug", "Map will center on: $finalLocation")
    
    // Null data, for example before the first load, becomes an empty list, so the counts and
    // filters below run unchanged.
    val restaurants = stateAllRestaurant.data ?: emptyList()
    // Restarts whenever the data reference changes and logs the new count.
    LaunchedEffect(stateAllRestaurant.data) {
        android.util.Log.d("AroundMeDebug", "Total restaurants available: ${restaurants.size}")
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(whiteColor)
    ) {
        // Header row, with the close icon on the left and the walking distance on the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(modifier = Modifier
                .size(40.dp)
                .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                    // Pops this screen off the navigation back stack.
                    navHostController.navigateUp()
                },
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "icon Close")
            Row(
                modifier = Modifier.padding(end = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Image(modifier = Modifier.size(24.dp),
                    painter = painterResource(id = R.drawable.ic_man_run),
                    contentDescription = "icon Man Run")
                val distance = viewModel.distance.collectAsStateWithLifecycle().value
                // The walking distance that AroundMeMap's route stores on the view model; hidden
                // while it is empty.
                if (distance.isNotEmpty()) {
                    Text(text = distance)
                }
            }
        }
        CustomSpacer(8)
        
        // Show location permission warning
        if (locationPermissionDenied) {
            // Composed only in the null-location case, between the header and the chips, followed
            // by a 4dp gap.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Yellow.copy(alpha = 0.8f))
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Location access denied. Showing all restaurants.",
                    style = TextStyle(color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium),
                    textAlign = TextAlign.Center
                )
            }
            CustomSpacer(4)
        }
        
        // CategoryChips keeps its selection to itself; nothing here reads it, so a chip choice
        // does not change the map.
        CategoryChips()
        CustomSpacer(4)
        // Show map
        // Apply distance filtering only when we have real location permission
        val applyDistanceFiltering = !locationPermissionDenied
        
        // Restarts when the map point, the data or the denied flag changes. It only logs: it
        // counts what the distance test keeps and lists the entries whose coordinates do not
        // parse.
        LaunchedEffect(finalLocation, stateAllRestaurant.data, locationPermissionDenied) {
            android.util.Log.d("AroundMeDebug", "Applying filtering...")
            android.util.Log.d("AroundMeDebug", "Location permission denied: $locationPermissionDenied")
            android.util.Log.d("AroundMeDebug", "Map location: $finalLocation")
            android.util.Log.d("AroundMeDebug", "All restaurants count: ${restaurants.size}")
            
            if (!locationPermissionDenied) {
                // Same test as the list passed to AroundMeMap: the sum of squared degree
                // differences must be under 8.8e-5. For example, differences of 0.005 and 0.008
                // give 0.000025 + 0.000064 = 0.000089, which is over the limit and not counted,
                // while 0.005 and 0.007 give 0.000074, which is counted.
                val filteredCount = restaurants.count { restaurant ->
                    val lat = restaurant.latitude?.toDoubleOrNull()
                    val lng = restaurant.longitude?.toDoubleOrNull()
                    lat != null && lng != null &&
                        (finalLocation.latitude - lat) * (finalLocation.latitude - lat) +
                        (finalLocation.longitude - lng) * (finalLocation.longitude - lng) < 8.8e-5
                }
                android.util.Log.d("AroundMeDebug", "Filtered restaurants count: $filteredCount")
                // Debug restaurant coordinates
                val invalidRestaurants = restaurants.filter { 
                    it.latitude?.toDoubleOrNull() == null || it.longitude?.toDoubleOrNull() == null 
                }
                invalidRestaurants.forEach { restaurant ->
                    android.util.Log.d("AroundMeDebug", "Invalid coordinates: ${restaurant.title} - lat:${restaurant.latitude}, lng:${restaurant.longitude}")
                }
            }
        }

        // With applyDistanceFiltering true, AroundMeMap runs the same test again on this already
        // filtered list, so the entries it shows are the same ones.
        AroundMeMap(
            modifier = Modifier.weight(1f),
            restaurants = if (locationPermissionDenied) {
                // If location permission denied, show all restaurants without distance filtering
                restaurants
            } else {
                // If we have location permission, filter by distance
                restaurants.filter { restaurant ->
                    val lat = restaurant.latitude?.toDoubleOrNull()
                    val lng = restaurant.longitude?.toDoubleOrNull()
                    // In this branch, restaurants without parseable coordinates are dropped, while
                    // the denied branch keeps them and AroundMeMap later skips their markers.
                    if (lat != null && lng != null) {
                        val distance = (finalLocation.latitude - lat) * (finalLocation.latitude - lat) + 
                                     (finalLocation.longitude - lng) * (finalLocation.longitude - lng)
                        // Compared as a squared value, so no square root is taken, and a degree of
                        // latitude counts the same as a degree of longitude.
                        distance < 8.8e-5
                    } else false
                }
            },
            userLocation = finalLocation,
            viewModel = viewModel,
            onRestaurantClick = { restaurant, dis ->
                selectedRestaurant = restaurant
                distance = dis
            },
            applyDistanceFiltering = applyDistanceFiltering
        )


        // Bottom card for selected restaurant
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .background(restuNameTextColor, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {

            // Until a marker is tapped, the elvis branch shows the no_selection text in white on
            // the coloured box instead.
            selectedRestaurant?.let { restaurant ->
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(whiteColor)
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // A null uidrestaurant gives an empty id, which leaves the detail
                            // dialog closed.
                            selectedRestaurantId = restaurant.uidrestaurant ?: ""
                        }
                        .padding(horizontal = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Coil loads imageFoodUrl asynchronously into a fixed 100dp square, cropped to
                    // fill it.
                    AsyncImage(
                        model = restaurant.imageFoodUrl,
                        contentDescription = "Food image",
                        modifier = Modifier.size(100.dp),
                        contentScale = ContentScale.Crop
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = restaurant.title ?: "",
                            style = TextStyle(color = blackColor, fontSize = 16.sp)
                        )
                        CustomSpacer(8)
                        Text(
                            text = restaurant.price ?: "",
                            style = TextStyle(color = blackColor, fontSize = 14.sp)
                        )
                        CustomSpacer()
                        // The address is held to one line with an ellipsis, so it fits inside the
                        // card's fixed 100dp height.
                        Text(
                            text = restaurant.location ?: "",
                            style = TextStyle(
                                color = blackColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
                ?: Text(text = stringResource(R.string.no_selection), style = TextStyle(color = whiteColor))
        }

    }
    // Composed after the Column, outside its layout. The dismiss callback empties the id, which
    // removes the dialog on the next recomposition.
    if (selectedRestaurantId.isNotEmpty()) {
        RestaurantDetailScreenUI(
            onDismissRequest = { selectedRestaurantId = "" },
            restaurantId = selectedRestaurantId,
            viewModel = viewModel,
            navHostController = navHostController
        )
    }

}

@Composable
fun CategoryChips() {
    // Labels come from string resources, so each chip's selection is compared against its
    // localized text.
    val categories = listOf(
        stringResource(R.string.lifestyle),
        stringResource(R.string.restaurant),
        stringResource(R.string.pet_friendly),
    )
    // Empty means no chip is highlighted; a tap sets a label, and nothing clears it back to empty.
    var selectedCategory by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.padding(start = 32.dp)
    ) {
        Text(
            text = stringResource(R.string.all_selection),
            modifier = Modifier
                .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                    // Stored as a fixed key rather than the resource text; both highlight checks
                    // on this chip compare against the same key.
                    selectedCategory = "All Selection"
                }
                .background(
                    if (selectedCategory == "All Selection") restuNameTextColor else bgColor6,
                    RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            style = TextStyle(
                color = if (selectedCategory == "All Selection") whiteColor else blackColor,
                fontSize = 16.sp
            )
        )
        CustomSpacer(4)
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // Each chip is highlighted when selectedCategory equals its own label, so picking one
            // removes the highlight from the others and from the all-selection chip.
            categories.forEach { category ->
                Text(text = category, modifier = Modifier
                    .padding(end = 4.dp)
                    .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                        selectedCategory = category
                    }
                    .background(
                        if (selectedCategory == category) restuNameTextColor else bgColor6,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp), style = TextStyle(
                    color = if (selectedCategory == category) whiteColor else blackColor,
                    fontSize = 16.sp
                )
                )
            }
        }
    }

}


/**
 * Shows the markers and owns the route state. It passes the tapped restaurant up only through
 * onRestaurantClick and the route distance only through the view model.
 */
@Composable
fun AroundMeMap(
    modifier: Modifier = Modifier,
    restaurants: List<RestaurantModel>,
    userLocation: LatLng,
    viewModel: AppViewModel,
    onRestaurantClick: (RestaurantModel, String) -> Unit,
    applyDistanceFiltering: Boolean = false
) {
    android.util.Log.d("AroundMeMap", "Rendering map with ${restaurants.size} restaurants")
    android.util.Log.d("AroundMeMap", "User location: (${userLocation.latitude}, ${userLocation.longitude})")
    android.util.Log.d("AroundMeMap", "applyDistanceFiltering: $applyDistanceFiltering")
    
    // Local to the map, separate from the screen's selectedRestaurant: it is set by a marker tap
    // and keys the effect that animates the camera and fetches the route.
    var selectedRestaurant by remember { mutableStateOf<RestaurantModel?>(null) }
    // Turned on by the first marker tap and never turned off, so once a route has arrived it stays
    // drawn.
    var showPolyline by remember { mutableStateOf(false) }

    // Replaced on each route callback; it stays empty until then, which keeps the Polyline from
    // being composed.
    var polylinePoints by remember { mutableStateOf<List<LatLng>>(emptyList()) }
    // The initializer runs only once, so the camera starts at whatever userLocation is on the
    // first composition. The effect below moves it to each later location, and a marker
    // selection animates it.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(userLocation, 15f)
    }
    // Moves without animation and is keyed on the location value, so a switch from the default
    // point to the real one recentres the map at zoom 15.
    LaunchedEffect(userLocation) {
        cameraPositionState.move(CameraUpdateFactory.newLatLngZoom(userLocation, 15f))
    }
    val context = LocalContext.current
    
    // Apply distance filtering only if we have real user location (not default Hong Kong location)
    val filteredRestaurants = remember(restaurants, userLocation, applyDistanceFiltering) {
        if (applyDistanceFiltering) {
            restaurants.filter { restaurant ->
                val lat = restaurant.latitude?.toDoubleOrNull()
                val lng = restaurant.longitude?.toDoubleOrNull()
                if (lat != null && lng != null) {
                    val distance = (userLocation.latitude - lat) * (userLocation.latitude - lat) + 
                                 (userLocation.longitude - lng) * (userLocation.longitude - lng)
                    // Same limit as the screen's filter; for example, a restaurant 0.006 degrees
                    // north and 0.006 degrees east gives 0.000036 + 0.000036 = 0.000072 and is
                    // kept.
                    distance < 8.8e-5
                } else false
            }.also { 
                android.util.Log.d("AroundMeMap", "Distance filtering APPLIED: ${it.size} out of ${restaurants.size}")
            }
        } else {
            android.util.Log.d("AroundMeMap", "Distance filtering NOT APPLIED - showing all ${restaurants.size} restaurants")
            restaurants
        }
    }
    
    android.util.Log.d("AroundMeMap", "Filtered restaurants: ${filteredRestaurants.size} out of ${restaurants.size}")

    // Restarts on each new selection and cancels any unfinished animation or route request for the
    // previous one; tapping the same restaurant again leaves the key unchanged, so it does not
    // rerun.
    LaunchedEffect(selectedRestaurant) {
        // Returns early, with no camera move and no route, if either coordinate fails to parse.
        selectedRestaurant?.let { restaurant ->
            val restaurantLatitude = restaurant.latitude?.toDoubleOrNull() ?: return@LaunchedEffect
            val restaurantLongitude =
                restaurant.longitude?.toDoubleOrNull() ?: return@LaunchedEffect
            Log.d("TAGMaps", "Selected restaurant location: ($restaurantLatitude, $restaurantLongitude)")

            // 1. Update the camera
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(restaurantLatitude, restaurantLongitude), 16f
            )
            // animate suspends until the camera move ends, so the route request below starts only
            // after the animation.
            cameraPositionState.animate(cameraUpdate)

            // 2. Fetch route points
            MapUtils.calculateWalkingRoute(
                context = context,
                origin = userLocation,
                destination = LatLng(restaurantLatitude, restaurantLongitude)
            ) { routePoints, durationMinutes, distanceText ->
                polylinePoints = routePoints
                Log.d("TAGMaps", "Duration: $durationMinutes minutes, $distanceText")
                // The header reads the distance from the view model, so this is how it gets there;
                // the marker tap itself reports an empty distance string to onRestaurantClick.
                viewModel.setDistance(distanceText)
            }
        }
    }
    // hasLocationPermission is checked on each recomposition, so the my-location layer turns on
    // once permission is granted and the map recomposes.
    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraPositionState,
        properties = MapProperties(
            // The my-location layer needs the location permission.
            isMyLocationEnabled = hasLocationPermission(context)
        ),
        uiSettings = MapUiSettings(
            mapToolbarEnabled = false,
            zoomControlsEnabled = false
        )
    ) {
        // The marker icon depends on restaurant.uid: two specific uids get their own drawables,
        // and every other uid, including null, gets the food marker.
        filteredRestaurants.forEach { restaurant ->
            val customMarker = when (restaurant.uid) {
                "TI7IgL6kcqfgJ117Cf5v7k5fPQn1" -> bitmapDescriptorFromVector(
                    R.drawable.ic_place_marker, context
                )

                "IgkjBCiTbATuO9tiJ4VOzQCvOKr1" -> bitmapDescriptorFromVector(
                    R.drawable.ic_pet_marker, context
                )

                else -> bitmapDescriptorFromVector(
                    R.drawable.ic_food_marker, context
                )
            }

            val lat = restaurant.latitude?.toDoubleOrNull()
            val lng = restaurant.longitude?.toDoubleOrNull()
            
            android.util.Log.d("AroundMeMap", "Processing restaurant: ${restaurant.title}, lat=${restaurant.latitude}, lng=${restaurant.longitude}")
            
            if (lat != null && lng != null) {
                android.util.Log.d("AroundMeMap", "Adding marker for: ${restaurant.title} at ($lat, $lng)")
                // A fresh MarkerState is created on each composition, with its position taken from
                // the parsed coordinates.
                val markerState = MarkerState(position = LatLng(lat, lng))
                // A tap first reports the restaurant upward with an empty distance string and then
                // selects it locally, which starts the camera and route effect. Returning false
                // keeps the map's default marker handling, such as showing the title.
                Marker(
                    state = markerState,
                    icon = customMarker,
                    title = restaurant.title,
                    onClick = {
                        Log.d("TAGDis", "Marker clicked: ${restaurant.title}")
                        onRestaurantClick(restaurant, "")
                        selectedRestaurant = restaurant
                        showPolyline = true
                        false // Return false for default behavior
                    }
                )

                // Stays off until a marker has been tapped and a route with at least one point has
                // arrived.
                if (showPolyline && polylinePoints.isNotEmpty()) {
                    Log.d("TAGRes", "ShowMap: $polylinePoints")
                    Polyline(
                        points = polylinePoints, color = Color.Blue, width = 8f
                    )
                }
            } else {
                android.util.Log.d("AroundMeMap", "Invalid coordinates for: ${restaurant.title}")
            }
        }
    }
}


@Composable
fun rememberUserCameraPosition(): CameraPositionState {
    val context = LocalContext.current
    val fusedLocationClient = remember {
        LocationServices.getFusedLocationProviderClient(context)
    }

    var userLatLng by remember { mutableStateOf<LatLng?>(null) }

    // userLatLng is still null when this initializer runs, so the let is skipped and the camera
    // starts at the library's default position.
    val cameraPositionState = rememberCameraPositionState {
        userLatLng?.let { position = CameraPosition.fromLatLngZoom(it, 14f) }
    }

    // Runs once. lastLocation can succeed with a null location, and in that case the camera stays
    // where it started; otherwise it moves to the location at zoom 14 without animation.
    LaunchedEffect(Unit) {
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            location?.let {
                val latLng = LatLng(it.latitude, it.longitude)
                userLatLng = latLng
                cameraPositionState.move(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
            }
        }
    }

    return cameraPositionState
}

@Composable
fun MultipleList(
    modifier: Modifier = Modifier,
    restaurants: List<RestaurantModel>,
    onRestaurantClick: (RestaurantModel) -> Unit
) {
    Log.d("TAGChat", "MultipleList rendering ${restaurants.size} restaurants")
    
    val context = LocalContext.current
    // Only the first restaurant steers the camera; later entries add markers but do not move it.
    val firstRestaurant = restaurants.firstOrNull()
    val defaultLocation = LatLng(22.3193, 114.1694) // Default Hong Kong location
    
    // Initialize camera position to the default location
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(defaultLocation, 12f)
    }
    
    // Update camera position when first restaurant changes
    LaunchedEffect(firstRestaurant) {
        firstRestaurant?.let { restaurant ->
            val lat = restaurant.latitude?.toDoubleOrNull()
            val lng = restaurant.longitude?.toDoubleOrNull()
            if (lat != null && lng != null) {
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 12f)
                cameraPositionState.animate(cameraUpdate)
            }
        }
    }
    
    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraPositionState,
        properties = MapProperties(
            // The my-location layer needs the location permission.
            isMyLocationEnabled = hasLocationPermission(context)
        ),
        uiSettings = MapUiSettings(
            mapToolbarEnabled = false,
            zoomControlsEnabled = false
        )
    ) {
        // Uses the same uid-based icon choice as AroundMeMap, but over the whole list, with no
        // distance test and no route; a tap goes straight to onRestaurantClick.
        restaurants.forEach { restaurant ->
            val customMarker = when (restaurant.uid) {
                "TI7IgL6kcqfgJ117Cf5v7k5fPQn1" -> bitmapDescriptorFromVector(
                    R.drawable.ic_place_marker, context
                )

                "IgkjBCiTbATuO9tiJ4VOzQCvOKr1" -> bitmapDescriptorFromVector(
                    R.drawable.ic_pet_marker, context
                )

                else -> bitmapDescriptorFromVector(
                    R.drawable.ic_food_marker, context
                )
            }

            val lat = restaurant.latitude?.toDoubleOrNull()
            val lng = restaurant.longitude?.toDoubleOrNull()
            
            if (lat != null && lng != null) {
                val markerState = MarkerState(position = LatLng(lat, lng))
                Marker(
                    state = markerState,
                    icon = customMarker,
                    title = restaurant.title,
                    onClick = {
                        Log.d("MultipleList", "Marker clicked: ${restaurant.title}")
                        onRestaurantClick(restaurant)
                        false // Return false for default behavior
                    }
                )
            }
        }
    }
}
