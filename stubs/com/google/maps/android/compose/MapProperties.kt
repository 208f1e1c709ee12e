// Stand-in for maps-compose's MapProperties and MapUiSettings: the map's settings, held as given.
package com.google.maps.android.compose

data class MapProperties(val isMyLocationEnabled: Boolean = false)

data class MapUiSettings(
    val mapToolbarEnabled: Boolean = true,
    val myLocationButtonEnabled: Boolean = true,
    val zoomControlsEnabled: Boolean = true,
)
