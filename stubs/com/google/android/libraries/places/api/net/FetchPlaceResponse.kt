// Stand-in for the Places SDK's FetchPlaceResponse: the fetched place.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class FetchPlaceResponse internal constructor(val place: Place)
