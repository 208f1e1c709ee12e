// Stand-in for play-services-location's FusedLocationProviderClient: the device is where the run's settings put it.
package com.google.android.gms.location

import android.location.Location
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor() {

    /** The device's location: settings tipster.location.lat / tipster.location.lng (default Hong Kong Central). */
    val lastLocation: Task<Location>
        get() = Tasks.forResult(Location("fused").apply {
            latitude = System.getProperty("tipster.location.lat", "22.2819").toDouble()
            longitude = System.getProperty("tipster.location.lng", "114.1582").toDouble()
        })
}
