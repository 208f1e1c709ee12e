// Stand-in for play-services-maps' CameraUpdateFactory (the real one needs MapsInitializer and Play services).
package com.google.android.gms.maps

import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.sinh
import kotlin.math.tan

object CameraUpdateFactory {
    private const val MAX_ZOOM = 21f

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { _, _, _ -> CameraPosition(latLng, zoom) }

    /** Centres [bounds] and zooms so that they fit the map, [padding] px from its edges (Web Mercator, 256 dp tiles). */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { _, size: IntSize, density ->
        val width = size.width - 2 * padding
        val height = size.height - 2 * padding
        check(width > 0 && height > 0) { "Map size can't be 0: the map has not been laid out yet" }
        fun mercatorY(latitude: Double) = ln(tan(PI / 4 + Math.toRadians(latitude) / 2))
        val south = mercatorY(bounds.southwest.latitude)
        val north = mercatorY(bounds.northeast.latitude)
        val tile = 256 * density
        // A span across the 180th meridian makes this longitude difference negative here, unlike
        // the Maps SDK, which handles such bounds.
        val zoomX = log2(width / tile * 360 / (bounds.northeast.longitude - bounds.southwest.longitude))
        val zoomY = log2(height / tile * 2 * PI / (north - south))
        CameraPosition(
            LatLng(
                Math.toDegrees(atan(sinh((south + north) / 2))),
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2
            ),
            min(min(zoomX, zoomY).toFloat(), MAX_ZOOM)
        )
    }
}
