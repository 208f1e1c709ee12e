/*
 * One chat entry stamped at creation, with editable text, optional restaurant results and a
 * nullable AI-author flag.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.AlgoliaRestaurantModel

data class AiChatModel(
    val time: Long = System.currentTimeMillis(),
    var message: String = "",
    val restaurants: MutableList<AlgoliaRestaurantModel>? = null,
    val isAi: Boolean? = null
)
