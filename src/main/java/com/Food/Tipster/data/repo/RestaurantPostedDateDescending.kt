/*
 * Orders restaurants by postedDate read as a number, largest first; missing or non-numeric dates
 * count as 0.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.model.RestaurantModel

class RestaurantPostedDateDescending : Comparator<RestaurantModel> {
    override fun compare(o1: RestaurantModel, o2: RestaurantModel): Int {
        val d1 = o1.postedDate?.toLongOrNull() ?: 0L
        val d2 = o2.postedDate?.toLongOrNull() ?: 0L

        return d2.compareTo(d1)
    }
}
