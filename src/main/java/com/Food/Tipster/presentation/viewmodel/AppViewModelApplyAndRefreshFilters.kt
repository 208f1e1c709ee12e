/*
 * Logs the count, then hands the same filtered list to updateRestaurantList and then
 * setOriginalList, in that order.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.model.RestaurantModel

internal fun AppViewModel.applyAndRefreshFilters(filtered: List<RestaurantModel>) {
    Log.d("FILTER_DEBUG", "🔄 Updating restaurant list with ${filtered.size} items")
    updateRestaurantList(filtered)
    setOriginalList(filtered)
}
