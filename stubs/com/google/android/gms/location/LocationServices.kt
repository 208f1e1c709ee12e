// Stand-in for play-services-location's LocationServices (the real fused client needs Google Play services on a device).
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient()
}
