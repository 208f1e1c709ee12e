// Stand-in for play-services-maps' LatLng (the real artifact needs Google Play services on a device).
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
