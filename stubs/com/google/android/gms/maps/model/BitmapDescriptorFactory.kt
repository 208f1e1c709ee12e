// Stand-in for play-services-maps' BitmapDescriptorFactory (the real one needs MapsInitializer and Play services).
package com.google.android.gms.maps.model

import android.graphics.Bitmap

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}
