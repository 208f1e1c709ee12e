// Stand-in for maps-compose's GoogleMap (no map tiles without Play services): a plain area that lays out its markers and polylines.
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    properties: MapProperties = MapProperties(),
    uiSettings: MapUiSettings = MapUiSettings(),
    content: @Composable () -> Unit = {},
) {
    val density = LocalDensity.current.density
    // properties and uiSettings are ignored here, while the library applies them, for example
    // showing zoom controls.
    FlowRow(
        modifier
            .onSizeChanged {
                cameraPositionState.mapSize = it
                cameraPositionState.density = density
            }
            .background(Color(0xFFE5E3DF))
            .verticalScroll(rememberScrollState())
    ) { content() }
}
