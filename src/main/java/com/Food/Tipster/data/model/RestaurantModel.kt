package com.Food.Tipster.data.model

/**
 * Every property has a default, so a no-argument constructor exists, and a missing field stays
 * null (isRestaurant stays false). Coordinates and price are held as strings, so callers must
 * parse them and handle null or malformed text before any numeric use.
 */
data class RestaurantModel (

    val Bronze: String? = null,
    val ImageFoodUrl: String? = null, // Food image url
    val ImageFoodUrl2: String? = null, // Additional food image url
    val ImageFoodUrl3: String? = null, // Additional food image url
    val ImageFoodUrl4: String? = null, // Additional food image url
    val ImageRestaurantUrl: String? = null, // Restaurant image url
    val PlaceID: String? = null,
    val district: String? = null, // District
    val gold: String? = null,
    val latitude: String? = null, // Coordinates
    val location: String? = null,
    val location_Maj: String? = null,
    val longitude: String? = null, // Coordinates
    val price: String? = null,
    val review: String? = null,
    val review_fr: String? = null, // Review (French)
    val review_zh: String? = null, // Review (Chinese)
    val review_zhHK: String? = null,
    val postedDate: String? = null, // Posted Date
    val silver: String? = null,
    val title: String? = null,
    val title_Maj: String? = null,
    val type: String? = null, // Food type 1
    val type_Maj: String? = null,
    val type2: String? = null, // Food type 2
    val type2_Maj: String? = null,
    val type3: String? = null, // Food type 3
    val type3_Maj: String? = null,
    val type4: String? = null, // Food type 4
    val type4_Maj: String? = null,
    val uid: String? = null,
    val uidrestaurant: String? = null,
    val phone: String? = null, // Phone number
    val isRestaurant: Boolean = false,

    )
