// Stand-in for play-services-maps' Marker: the marker a click handler receives.
package com.google.android.gms.maps.model

class Marker(val position: LatLng, val title: String?)
