/*
 * Defines a flat restaurant record and three converters that move its values to and from
 * FrestaurantModel and AlgoliaRestaurantModel by copying same-named properties. Every value but
 * three flags and the rating is a nullable string, coordinates included, so numeric use needs
 * parsing by the caller. Each converter builds its target with named arguments, so only the listed
 * fields travel and everything else is left to the target's defaults. A new field is not carried
 * anywhere until it is added to each converter that should pass it on.
 */
package com.Food.Tipster.data.model

/**
 * Every property has a default, so an instance can be made with no arguments or with only a
 * subset, as the converters below do. The _Maj, _fr, _zh and _zhHK fields sit beside their base
 * fields as separate values and are never derived from them here.
 */
data class RestaurantModel (

    val bronze: String? = null,
    val imageFoodUrl: String? = null, // Food image url
    val imageFoodUrl2: String? = null, // Additional food image url
    val imageFoodUrl3: String? = null, // Additional food image url
    val imageFoodUrl4: String? = null, // Additional food image url
    val imageRestaurantUrl: String? = null, // Restaurant image url
    val placeID: String? = null,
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
    val positionSell: Boolean = false,
    val isNew: Boolean = false,
    val rating: Double? = null,
    val qualityScore: String? = null,
    val qualityScoreService: String? = null,
    val qualityScoreDeal: String? = null,
    val qualityScoreSpecial: String? = null,
    val menuLink: String? = null,
    val bookingLink: String? = null,

    )
/**
 * Copies every field that FrestaurantModel holds; isRestaurant, positionSell and the fields after
 * them are not passed on.
 */
fun RestaurantModel.toRes() : FrestaurantModel {
    // Arguments are named, so their order here need not match the constructor's parameter order.
    return FrestaurantModel(
        bronze = this.bronze,
        imageFoodUrl = this.imageFoodUrl,
        imageFoodUrl2 = this.imageFoodUrl2,
        imageFoodUrl3 = this.imageFoodUrl3,
        imageFoodUrl4 = this.imageFoodUrl4,
        imageRestaurantUrl = this.imageRestaurantUrl,
        placeID = this.placeID,
        district = this.district,
        gold = this.gold,
        latitude = this.latitude,
        location = this.location,
        location_Maj = this.location_Maj,
        longitude = this.longitude,
        price = this.price,
        review = this.review,
        review_fr = this.review_fr,
        review_zh = this.review_zh,
        review_zhHK = this.review_zhHK,
        postedDate = this.postedDate,
        silver = this.silver,
        title = this.title,
        title_Maj = this.title_Maj,
        type = this.type,
        type_Maj = this.type_Maj,
        type2 = this.type2,
        type2_Maj = this.type2_Maj,
        type3 = this.type3,
        type3_Maj = this.type3_Maj,
        type4 = this.type4,
        type4_Maj = this.type4_Maj,
        uid = this.uid,
        uidrestaurant = this.uidrestaurant,
        phone = this.phone
    )
}
/**
 * Passes 21 fields: the titles, types and locations without their _Maj variants, the base review
 * only, type but not type2 to type4, plus the images, ids, coordinates, price, district, medal
 * fields and phone. Flags, rating, quality scores and links are dropped.
 */
fun RestaurantModel.toAlgoliaRestaurantModel() : AlgoliaRestaurantModel {
    return AlgoliaRestaurantModel(
        title  = this.title,
        type  = this.type,
        location  = this.location,
        imageRestaurantUrl  = this.imageRestaurantUrl,
        imageFoodUrl  = this.imageFoodUrl,
        phone  = this.phone,
        review  = this.review,
        uidrestaurant  = this.uidrestaurant,
        uid  = this.uid,
        postedDate = this.postedDate,
        latitude = this.latitude,
        longitude = this.longitude,
        price = this.price,
        district = this.district,
        gold = this.gold,
        silver = this.silver,
        bronze = this.bronze,
        imageFoodUrl2 = this.imageFoodUrl2,
        imageFoodUrl3 = this.imageFoodUrl3,
        imageFoodUrl4 = this.imageFoodUrl4,
        placeID = this.placeID
    )
}
/**
 * Reads 20 fields back, so a RestaurantModel sent through toAlgoliaRestaurantModel and back here
 * keeps only those values. postedDate is not among them.
 */
fun AlgoliaRestaurantModel.toRestaurantModel() : RestaurantModel {
    // Every field not named here, such as postedDate, the _Maj and translated fields and type2 to
    // type4, takes its default: null, or false for isRestaurant, positionSell and isNew.
    return RestaurantModel(
        bronze = this.bronze,
        imageFoodUrl = this.imageFoodUrl,
        imageFoodUrl2 = this.imageFoodUrl2,
        imageFoodUrl3 = this.imageFoodUrl3,
        imageFoodUrl4 = this.imageFoodUrl4,
        imageRestaurantUrl = this.imageRestaurantUrl,
        placeID = this.placeID,
        district = this.district,
        gold = this.gold,
        latitude = this.latitude,
        location = this.location,
        longitude = this.longitude,
        price = this.price,
        review = this.review,
        silver = this.silver,
        title = this.title,
        type = this.type,
        uid = this.uid,
        uidrestaurant = this.uidrestaurant,
        phone = this.phone
    )
}
