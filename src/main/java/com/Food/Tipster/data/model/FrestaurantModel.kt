/*
 * Holds one restaurant record as a flat set of nullable strings, including numeric-looking values
 * such as latitude, longitude and price. Every property defaults to null, so an instance can be
 * built with no arguments and filled in only partly.
 */
package com.Food.Tipster.data.model

/**
 * As a data class, equality, hashing, copy and toString cover every property listed. Several
 * values come in numbered or suffixed variants, such as type through type4, each with a _Maj
 * partner.
 */
data class FrestaurantModel(
    val bronze: String? = null,
    val imageFoodUrl: String? = null,
    val imageFoodUrl2: String? = null,
    val imageFoodUrl3: String? = null,
    val imageFoodUrl4: String? = null,
    val imageRestaurantUrl: String? = null,
    val placeID: String? = null,
    val district: String? = null,
    val gold: String? = null,
    val latitude: String? = null,
    val location: String? = null,
    val location_Maj: String? = null,
    val longitude: String? = null,
    val price: String? = null,
    val review: String? = null,
    val review_fr: String? = null,
    val review_zh: String? = null,
    val review_zhHK: String? = null,
    val postedDate: String? = null,
    val silver: String? = null,
    val title: String? = null,
    val title_Maj: String? = null,
    val type: String? = null,
    val type_Maj: String? = null,
    val type2: String? = null,
    val type2_Maj: String? = null,
    val type3: String? = null,
    val type3_Maj: String? = null,
    val type4: String? = null,
    val type4_Maj: String? = null,
    val uid: String? = null,
    val uidrestaurant: String? = null,
    val phone: String? = null,
)
