package com.Food.Tipster.data.model

/**
 * Seen starts false until it is set explicitly. The default also gives a no-argument constructor.
 */
data class SeenStatus(
    val Seen : Boolean = false
)
