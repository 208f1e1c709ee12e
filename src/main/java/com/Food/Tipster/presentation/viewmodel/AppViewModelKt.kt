@file:JvmName("AppViewModelKt")

package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.MistralFilters

/**
 * Returns a string summary of the applied filters.
 *
 * This function converts the filter properties of the MistralFilters receiver
 * (cuisine, type, district, dish, title, uid) into a readable comma-separated string summary.
 * Only filters with non-empty values are included.
 *
 * @return A string summary of applied filters or "no specific filters" if none are set.
 */
fun MistralFilters.getFilterSummary(): String {
    val filterDescriptions = mutableListOf<String>()

    // The order of these checks sets the order in the summary. Whitespace-only values are not
    // empty, so they are still listed.
    if (cuisine.isNotEmpty()) filterDescriptions.add("cuisine: $cuisine")
    if (type.isNotEmpty()) filterDescriptions.add("type: $type")
    if (district.isNotEmpty()) filterDescriptions.add("district: $district")
    if (dish.isNotEmpty()) filterDescriptions.add("dish: $dish")
    if (title.isNotEmpty()) filterDescriptions.add("title: $title")
    if (uid.isNotEmpty()) filterDescriptions.add("uid: $uid")

    // For example, cuisine "Thai" and district "Central" give "cuisine: Thai, district: Central".
    return if (filterDescriptions.isNotEmpty()) {
        filterDescriptions.joinToString(", ")
    } else {
        "no specific filters"
    }
}
