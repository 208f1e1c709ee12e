/*
 * Orders restaurants newest first by postedDate read as a Long, with a missing or non-numeric date
 * counted as 0, so dates 20, null, 10 sort as 20, 10, null.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.model.RestaurantModel

class RestaurantsPostedDateComparator : Comparator<RestaurantModel> {
    override fun compare(o1: RestaurantModel, o2: RestaurantModel): Int {
        val date2 = o2.postedDate?.toLongOrNull() ?: 0L
        val date1 = o1.postedDate?.toLongOrNull() ?: 0L
        return compareValues(date2, date1)
    }
}
