// Stand-in for play-services-maps' CameraPosition: where the map looks, and how close.
package com.google.android.gms.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float) {
    companion object {
        @JvmStatic
        fun fromLatLngZoom(target: LatLng, zoom: Float) = CameraPosition(target, zoom)
    }
}
