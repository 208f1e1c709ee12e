package com.Food.Tipster.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One hit of the Algolia "restaurants" index, holding the attributes FetchAlgoliaRestaurants
 * retrieves. Coordinates are strings, as in RestaurantModel.
 */
@Serializable
data class AlgoliaRestaurantModel(
    val title: String? = null,
    val type: String? = null,
    val location: String? = null,
    @SerialName("ImageRestaurantUrl") val imageRestaurantUrl: String? = null,
    @SerialName("ImageFoodUrl") val imageFoodUrl: String? = null,
    val phone: String? = null,
    val review: String? = null,
    val uidrestaurant: String? = null,
    val uid: String? = null,
    val postedDate: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val price: String? = null,
    val district: String? = null,
    val gold: String? = null,
    val silver: String? = null,
    val bronze: String? = null,
    @SerialName("ImageFoodUrl2") val imageFoodUrl2: String? = null,
    @SerialName("ImageFoodUrl3") val imageFoodUrl3: String? = null,
    @SerialName("ImageFoodUrl4") val imageFoodUrl4: String? = null,
    @SerialName("PlaceID") val placeID: String? = null
)
