/*
 * Shows a Google Map in Compose with one marker for each restaurant whose latitude and longitude
 * strings parse as doubles. The camera starts at a fixed point at zoom 12. Whenever the list
 * changes, a LaunchedEffect waits briefly and then fits the camera to every parseable point. If
 * that fails, it centres on the first restaurant instead. Tapping a marker passes its restaurant
 * to the caller's callback.
 */
package com.Food.Tipster.presentation.ui.screen.maps

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.component.hasLocationPermission
import com.Food.Tipster.presentation.utils.bitmapDescriptorFromVector
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import kotlinx.coroutines.delay

@Composable
fun MultipleList(
    modifier: Modifier = Modifier,
    restaurants: List<RestaurantModel>,
    onRestaurantClick: (RestaurantModel) -> Unit
) {
    val TAG = "TAGChat"

    Log.d(TAG, "MultipleList rendering ${restaurants.size} restaurants")

    val context = LocalContext.current

    // Initial camera position (Hong Kong center)
    val initialPosition = LatLng(22.3193, 114.1694)

    // The initializer runs only on first composition, so later recompositions keep whatever camera
    // the effect or the user set.
    val cameraState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(initialPosition, 12f)
    }

    // 🔄 Recalculate camera bounds ONLY when list changes
    LaunchedEffect(restaurants) {
        // An empty list leaves the camera unchanged, because a builder with no points cannot build
        // bounds.
        if (restaurants.isEmpty()) return@LaunchedEffect

        Log.d("MULTIPLE_LIST", "Recalculating bounds for ${restaurants.size} restaurants")

        // Small delay before the bounds update
        delay(300)

        val boundsBuilder = LatLngBounds.builder()

        restaurants.forEach { restaurant ->
            val lat = restaurant.latitude?.toDoubleOrNull()
            val lng = restaurant.longitude?.toDoubleOrNull()
            // Entries with a null or non-numeric coordinate add no point; for example "22.3" with
            // "abc" is skipped.
            if (lat != null && lng != null) {
                boundsBuilder.include(LatLng(lat, lng))
            }
        }

        try {
            // build() throws when no point was included, such as when every coordinate is
            // unparseable; the catch handles this.
            val bounds = boundsBuilder.build()
            // 100 is the padding in pixels kept between the bounds and the map edges.
            val update = CameraUpdateFactory.newLatLngBounds(bounds, 100)

            cameraState.move(update)
            Log.d("MULTIPLE_LIST", "✅ Map recentered")
        } catch (e: Exception) {
            Log.e("MULTIPLE_LIST", "❌ Error: ${e.message}")

            // Fallback if bounds fail
            restaurants.firstOrNull()?.let { first ->
                val lat = first.latitude?.toDoubleOrNull()
                val lng = first.longitude?.toDoubleOrNull()
                if (lat != null && lng != null) {
                    // The fallback only applies when the first restaurant's own coordinates parse;
                    // otherwise the camera stays where it is.
                    cameraState.position = CameraPosition.fromLatLngZoom(
                        LatLng(lat, lng), 12f
                    )
                }
            }
        }
    }

    val uiSettings = MapUiSettings(
        mapToolbarEnabled = false,
        myLocationButtonEnabled = true,
        zoomControlsEnabled = false
    )

    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraState,
        properties = MapProperties(isMyLocationEnabled = hasLocationPermission(context)),
        uiSettings = uiSettings
    ) {

        restaurants.forEach { restaurant ->

            val markerIcon = when {
                // Two fixed uid values get their own marker drawables; every other uid gets the
                // food marker.
                restaurant.uid == "TI7IgL6kcqfgJ117Cf5v7k5fPQn1" -> {
                    bitmapDescriptorFromVector(
                        R.drawable.ic_place_marker,
                        context
                    )
                }
                restaurant.uid == "IgkjBCiTbATuO9tiJ4VOzQCvOKr1" -> {
                    bitmapDescriptorFromVector(
                        R.drawable.ic_pet_marker,
                        context
                    )
                }
                else -> {
                    bitmapDescriptorFromVector(
                        R.drawable.ic_food_marker,
                        context
                    )
                }
            }

            val lat = restaurant.latitude?.toDoubleOrNull()
            val lng = restaurant.longitude?.toDoubleOrNull()

            // Restaurants without parseable coordinates get no marker, so there can be fewer
            // markers than restaurants.size.
            if (lat != null && lng != null) {
                // Returning false from onClick keeps the map's default click behaviour: it opens
                // the title's info window and moves the camera to the marker.
                Marker(
                    state = MarkerState(LatLng(lat, lng)),
                    icon = markerIcon,
                    title = restaurant.title,
                    onClick = {
                        Log.d("MultipleList", "Marker clicked: ${restaurant.title}")
                        onRestaurantClick(restaurant)
                        false
                    }
                )
            }
        }
    }
}
