// Stand-in for maps-compose's Polyline: the line through its points, drawn to fit a strip of the map.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng

@Composable
fun Polyline(points: List<LatLng>, color: Color = Color.Black, width: Float = 10f) {
    Canvas(Modifier.fillMaxWidth().height(48.dp)) {
        if (points.isEmpty()) return@Canvas
        val south = points.minOf { it.latitude }
        val west = points.minOf { it.longitude }
        // The line is scaled to its points' own bounds, with no projection or camera, while the
        // library draws it at the points' places on the map.
        val scale = minOf(
            size.width / (points.maxOf { it.longitude } - west),
            size.height / (points.maxOf { it.latitude } - south)
        ).takeIf { it.isFinite() }?.toFloat() ?: 0f
        val offsets = points.map { Offset(((it.longitude - west) * scale).toFloat(), size.height - ((it.latitude - south) * scale).toFloat()) }
        offsets.zipWithNext { a, b -> drawLine(color, a, b, width) }
    }
}
