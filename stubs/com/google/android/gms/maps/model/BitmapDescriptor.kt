// Stand-in for play-services-maps' BitmapDescriptor: the image a marker is drawn with.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(val bitmap: Bitmap)
