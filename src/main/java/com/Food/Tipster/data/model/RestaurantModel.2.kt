package com.Food.Tipster.data.model

/**
 * Every field has a default, so the class can be built with no arguments. Coordinates default to
 * 0.0 rather than null, so an unset position cannot be told apart from a real point at 0,0.
 */
data class RestaurantModel(
    val bronze: String?=null,
    val imageFoodUrl: String?=null,
    val imageFoodUrl2: String?=null,
    val imageFoodUrl3: String?=null,
    val imageFoodUrl4: String?=null,
    val imageRestaurantUrl: String?=null,
    val placeID: String?=null,
    val district: String?=null,
    val gold: String?=null,
    val latitude: Double= 0.00,
    val location: String?=null,
    val location_Maj: String?=null,
    val longitude: Double= 0.00,
    val price: String?=null,
    val review: String?=null,
    val review_fr: String?=null,
    val review_zh: String?=null,
    val review_zhHK: String?=null,
    val postedDate: String?=null,
    val silver: String?=null,
    val title: String?=null,
    val title_Maj: String?=null,
    val type: String?=null,
    val type_Maj: String?=null,
    val type2: String?=null,
    val type2_Maj: String?=null,
    val type3: String?=null,
    val type3_Maj: String?=null,
    val type4: String?=null,
    val type4_Maj: String?=null,
    val uid: String?=null,
    val uidrestaurant: String?=null,
    val phone: String?=null,
    val positionSell: Boolean = false
)
/**
 * Copies every field except positionSell, which is not passed on.
 */
fun RestaurantModel.toRes() : FrestaurantModel {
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
 * Only the base fields are copied. The _Maj variants, type2 to type4, the translated reviews and
 * positionSell are dropped.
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
 * This is not the inverse of toAlgoliaRestaurantModel. A round trip returns the dropped fields as
 * null and positionSell as false, so don't write the result back over a full record.
 */
fun AlgoliaRestaurantModel.toRestaurantModel() : RestaurantModel {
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
