package com.Food.Tipster.data.model

/**
 * Filters returned by Mistral AI for search
 */
data class MistralFilters(
    val cuisine: String = "",
    val type: String = "",
    val district: String = "",
    val dish: String = "",
    val title: String = "",
    val uid: String = ""
)
