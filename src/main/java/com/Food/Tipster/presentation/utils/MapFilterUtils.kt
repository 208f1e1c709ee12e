/*
 * Narrows a list of RestaurantModel entries for the map in two stages: a category pass driven by
 * FilterState and an optional list of excluded uids, then a distance pass around the user's
 * coordinates. applyFilters is the entry point, and it skips the category pass when no category
 * field is set and nothing is excluded. Category names come from string resources through the
 * supplied Context, and getUidByName turns them into uid strings, so every category check compares
 * a restaurant's uid against those strings. FilterState is an immutable value that the caller
 * rebuilds to change any filter.
 */
package com.Food.Tipster.presentation.utils

import android.content.Context
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import kotlin.math.pow

/**
 * 地图过滤工具类
 * 负责处理餐厅过滤逻辑
 */
object MapFilterUtils {
    
    /**
     * 应用所有过滤器并返回过滤后的餐厅列表
     */
    fun applyFilters(
        restaurants: List<RestaurantModel>,
        filterState: FilterState,
        isNotRestaurantIds: List<String> = emptyList(),
        context: Context,
    ): List<RestaurantModel> {
        // 如果启用了位置过滤但没有激活其他过滤器，直接使用位置过滤
        // Ids to exclude still need the category pass, since the Restaurant interest is the empty
        // one.
        if (!filterState.isFilterActive() && isNotRestaurantIds.isEmpty()) {
            // isFilterActive ignores the location fields, so the distance pass can still run on
            // this shortcut. It needs location filtering enabled and both coordinates present; if
            // either coordinate is null, the list comes back unchanged.
            return if (filterState.enableLocationFiltering && 
                      filterState.userLatitude != null && 
                      filterState.userLongitude != null) {
                applyLocationFilter(
                    restaurants,
                    filterState.userLatitude,
                    filterState.userLongitude,
                    filterState.searchRadius
                )
            } else {
                restaurants
            }
        }

        // 应用分类过滤
        val categoryFilteredRestaurants = applyCategoryFilters(
            restaurants,
            filterState,
            isNotRestaurantIds,
            context,
        )

        // 如果启用了位置过滤，在分类过滤的基础上应用位置过滤
        return if (filterState.enableLocationFiltering && 
                  filterState.userLatitude != null && 
                  filterState.userLongitude != null) {
            // The distance check here sees only restaurants that already passed the category pass,
            // under the same non-null coordinate condition as the shortcut above.
            applyLocationFilter(
                categoryFilteredRestaurants,
                filterState.userLatitude,
                filterState.userLongitude,
                filterState.searchRadius
            )
        } else {
            categoryFilteredRestaurants
        }
    }

    /**
     * 应用分类过滤器（兴趣、食物、全部）
     */
    private fun applyCategoryFilters(
        restaurants: List<RestaurantModel>,
        filterState: FilterState,
        isNotRestaurantIds: List<String> = emptyList(),
        context: Context,
    ): List<RestaurantModel> {
        // A restaurant is kept only when both the interest check and the food check pass, and each
        // check yields true when its own inputs are empty.
        return restaurants.filter { restaurant ->
            // 检查兴趣过滤
            val matchesInterest = if (filterState.selectedInterest.isNotEmpty() || isNotRestaurantIds.isNotEmpty()) {
                // Restaurant maps to an empty uid, so any non-empty interest takes the exact-uid
                // branch below, and the empty one (Restaurant) excludes the non-restaurant ids.
                if (filterState.selectedInterest != getUidByName(context, context.getString(
                        R.string.restaurant
                    ))
                ) {
                    // With a non-empty interest the excluded ids play no part, and only
                    // restaurants whose uid equals the selected uid survive.
                    restaurant.uid == filterState.selectedInterest
                } else {
                    // 对于 Restaurant 兴趣，排除非餐厅的 ID
                    if (isNotRestaurantIds.contains(restaurant.uid)) {
                        false
                    } else {
                        true
                    }
                }
            } else {
                true
            }

            // 检查食物过滤
            val matchesFood = if (filterState.selectedInterest == getUidByName(context, context.getString(R.string.restaurant)) &&
                (filterState.selectedFood.isNotEmpty() || filterState.selectedAll.isNotEmpty())
            ) {
                // The food check applies only under the Restaurant interest, which is the empty
                // uid. When selectedAll is exactly "All selection", a restaurant passes if its uid
                // belongs to any of the nine food categories. Otherwise its uid must appear in
                // selectedFood; for example, a list holding only the Japanese uid keeps just that
                // category.
                if (filterState.selectedAll == "All selection") {
                    getFoodUids(context).contains(restaurant.uid)
                } else {
                    filterState.selectedFood.any { foodId ->
                        restaurant.uid == foodId
                    }
                }
            } else {
                true
            }

            matchesInterest && matchesFood
        }
    }

    /**
     * 应用位置过滤器
     */
    private fun applyLocationFilter(
        restaurants: List<RestaurantModel>,
        userLat: Double,
        userLon: Double,
        squaredRadius: Double = 0.000088,
    ): List<RestaurantModel> {
        // Compares the squared planar distance, in degrees of latitude and longitude, against
        // searchRadius, which callers pass already squared, with no correction for longitude
        // narrowing at higher latitudes. With the default 0.000088, offsets of 0.005 in latitude
        // and 0.008 in longitude give 0.000025 + 0.000064 = 0.000089, just outside, so that
        // restaurant is dropped.
        return restaurants.filter { restaurant ->
            val restaurantLat = restaurant.latitude?.toDoubleOrNull() ?: return@filter false
            val restaurantLon = restaurant.longitude?.toDoubleOrNull() ?: return@filter false
            ((userLon - restaurantLon).pow(2) + (userLat - restaurantLat).pow(2)) < squaredRadius
        }
    }

    /**
     * 获取所有食物类别的UID列表
     */
    private fun getFoodUids(context: Context): List<String> {
        // Rebuilds the uid list on each call by resolving every food category name through
        // getUidByName.
        return getFoodCategories(context).map { getUidByName(context, it) }
    }

    /**
     * 根据类别名称获取对应的UID
     */
    fun getUidByName(context: Context, name: String): String {
        // Matches on the localized text of each string resource, so the mapping follows the
        // Context's current locale, and the first branch whose text equals name wins. Restaurant
        // and any unknown name both map to the empty string, which the category pass treats as the
        // Restaurant interest.
        return when (name) {
            context.getString(R.string.indian) -> "VW6CUQVqPThxmfAxyCrSY3juXT83"
            context.getString(R.string.asian) -> "6hpxaJ051bP6vR3ZrMq1MFeM3ej1"
            context.getString(R.string.french) -> "7VjM1EJ57venifVztZ4cB658iGW2"
            context.getString(R.string.japanese) -> "8dPsXRGHTIWdt6KkcVxR179lsw52"
            context.getString(R.string.italian) -> "KOnuUdh2lJavHOQcizm6BcWE4mu2"
            context.getString(R.string.western) -> "eUCnChTHAKgafxGdOmmcJ1w5Z0I3"
            context.getString(R.string.healthy) -> "txAAuWGT9UgSEfRBEKbYJkbig1v1"
            context.getString(R.string.chinese) -> "xGfjRqSxyyTEOkwge6LCG8uD9z43"
            context.getString(R.string.korean) -> "zKSMBpJthPa9EZtwOz2HgchV1gV2"
            context.getString(R.string.vibes) -> "3HanSRJbfkS3MPBtbrurqcVnqa03"
            context.getString(R.string.escape) -> "73ZcTnWVM5fxUH9lkr02R7YgkGn1"
            context.getString(R.string.photo) -> "FGi1VdZA8lQMrntHu45jogtB56g2"
            context.getString(R.string.heritage) -> "L157CvttmgR1hQMqvpwn38zENIk2"
            context.getString(R.string.pet_friendly) -> "IgkjBCiTbATuO9tiJ4VOzQCvOKr1"
            context.getString(R.string.restaurant) -> ""
            else -> ""
        }
    }

    /**
     * 获取兴趣类别列表
     */
    fun getInterestCategories(context: Context): List<String> = listOf(
        context.getString(R.string.vibes),
        context.getString(R.string.heritage),
        context.getString(R.string.escape),
        context.getString(R.string.photo),
        context.getString(R.string.restaurant),
        context.getString(R.string.pet_friendly),
    )

    /**
     * 获取食物类别列表
     */
    fun getFoodCategories(context: Context): List<String> = listOf(
        context.getString(R.string.japanese),
        context.getString(R.string.western),
        context.getString(R.string.asian),
        context.getString(R.string.chinese),
        context.getString(R.string.healthy),
        context.getString(R.string.korean),
        context.getString(R.string.french),
        context.getString(R.string.italian),
        context.getString(R.string.indian),
    )


    /**
     * 过滤器状态数据类
     */
    data class FilterState(
        val selectedInterest: String = "",
        val selectedFood: List<String> = emptyList(),
        val selectedAll: String = "",
        val enableLocationFiltering: Boolean = false,
        val userLatitude: Double? = null,
        val userLongitude: Double? = null,
        val searchRadius: Double = 0.000088,
    ) {
        /**
         * 检查是否有活动的过滤器
         */
        fun isFilterActive(): Boolean {
            // Only the three category fields count; enabling location filtering or setting
            // coordinates never makes a filter active.
            return selectedInterest.isNotEmpty() || 
                  selectedFood.isNotEmpty() || 
                  selectedAll.isNotEmpty()
        }
    }
}
