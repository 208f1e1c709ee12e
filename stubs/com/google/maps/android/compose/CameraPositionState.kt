// Stand-in for maps-compose's CameraPositionState: holds the camera of a GoogleMap; move and animate change it at once.
package com.google.maps.android.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)) {
    var position by mutableStateOf(position)

    /** Set by the GoogleMap showing this camera, in px. */
    internal var mapSize = IntSize.Zero
    internal var density = 1f

    fun move(update: CameraUpdate) {
        position = update.apply(position, mapSize, density)
    }

    suspend fun animate(update: CameraUpdate, durationMs: Int = Int.MAX_VALUE) = move(update)
}

@Composable
fun rememberCameraPositionState(init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    remember { CameraPositionState().apply(init) }
