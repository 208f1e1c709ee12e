/*
 * Finds restaurants near the device's last known location and counts how often each type tag
 * appears among them. The fused location client answers asynchronously, so results arrive only
 * through completionHandler. On success it receives the nearby list plus tags sorted by descending
 * count. It receives two empty lists when the location is null or the lookup fails.
 */
package com.Food.Tipster.presentation.viewmodel

import android.content.Context
import android.location.Location
import android.util.Log

import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.viewmodel.AppViewModel.TagMapTable
import com.google.android.gms.location.LocationServices

fun filterMap(
    context: Context,
    restaurants: GetAllRestaurantState,
    completionHandler: (filteredRestaurants: List<RestaurantModel>, topTags: List<TagMapTable>) -> Unit
) {
    val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

    fusedLocationClient.lastLocation
        .addOnSuccessListener { location: Location? ->
            if (location != null) {
                val userLat = location.latitude
                val userLng = location.longitude

                val filtered = mutableListOf<RestaurantModel>()
                val tagFrequency = mutableMapOf<String, Int>()

                // Local helper that skips null or empty type fields; a repeated tag increments its
                // existing count.
                fun MutableMap<String, Int>.addTag(tag: String?) {
                    if (!tag.isNullOrEmpty()) {
                        this[tag] = (getOrDefault(tag, 0) + 1)
                    }
                }

                // restaurants.data must be non-null here; rows whose latitude or longitude is
                // missing or not numeric are skipped.
                restaurants.data!!.forEach { restaurant ->
                    val restaurantLat = restaurant.latitude?.toDoubleOrNull() ?: return@forEach
                    val restaurantLng = restaurant.longitude?.toDoubleOrNull() ?: return@forEach

                    val latDiff = userLat - restaurantLat
                    val lngDiff = userLng - restaurantLng

                    Log.d("Tipster TAGAroundMe", "filterMap: $latDiff $lngDiff")
                    // Squared coordinate distance compared against a fixed squared radius in degrees
                    if ((latDiff * latDiff) + (lngDiff * lngDiff) < 8.8e-5) {
                        filtered.add(restaurant)
                        tagFrequency.addTag(restaurant.type)
                        tagFrequency.addTag(restaurant.type2)
                        tagFrequency.addTag(restaurant.type3)
                        tagFrequency.addTag(restaurant.type4)
                    }
                }

                // The map keeps insertion order and the sort is stable, so tied counts stay in
                // first-seen order.
                val sortedTags = tagFrequency.entries
                    .sortedByDescending { it.value }
                    .map { TagMapTable(it.key, it.value) }

                Log.d("Tipster TAGAroundMe", "filterMap: $sortedTags")
                completionHandler(filtered, sortedTags)
            } else {
                Log.e("Tipster filterMap", "Location is null. Unable to filter restaurants.")
                completionHandler(emptyList(), emptyList())
            }
        }
        .addOnFailureListener { exception ->
            Log.e("Tipster filterMap", "Failed to get location: ${exception.message}")
            completionHandler(emptyList(), emptyList())
        }
}
