// Stand-in for maps-compose's Marker and MarkerState: the marker's icon, clickable, described by its title.
package com.google.maps.android.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position by mutableStateOf(position)
}

@Composable
fun Marker(
    state: MarkerState = remember { MarkerState() },
    icon: BitmapDescriptor? = null,
    title: String? = null,
    onClick: (Marker) -> Boolean = { false },
) {
    // The Boolean from onClick is ignored. The library, when onClick returns false, centres the
    // camera on the marker and opens its title's info window.
    val modifier = Modifier
        .semantics { title?.let { contentDescription = it } }
        .clickable { onClick(Marker(state.position, title)) }
    if (icon != null) {
        Image(icon.bitmap.asImageBitmap(), contentDescription = null, modifier = modifier)
    } else {
        Box(modifier.size(24.dp).background(Color.Red, CircleShape))
    }
}
