package com.Food.Tipster.data.model

/**
 * seen starts false until it is set explicitly. The default also gives a no-argument constructor.
 */
data class SeenStatus(
    val seen : Boolean = false
)
