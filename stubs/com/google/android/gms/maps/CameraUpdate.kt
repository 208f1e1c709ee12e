// Stand-in for play-services-maps' CameraUpdate: a change of the camera, applied to a map of a given size.
package com.google.android.gms.maps

import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(
    internal val apply: (from: CameraPosition, mapSize: IntSize, density: Float) -> CameraPosition
)
