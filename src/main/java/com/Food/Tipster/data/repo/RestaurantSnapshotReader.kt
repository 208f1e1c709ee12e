/*
 * Wraps one DataSnapshot and, when invoked, deserializes it into a RestaurantModel, returning null
 * if the snapshot holds no value.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.model.RestaurantModel
import com.google.firebase.database.DataSnapshot

class RestaurantSnapshotReader(
    private val child: DataSnapshot
) {
    operator fun invoke(): RestaurantModel? = child.getValue(RestaurantModel::class.java)
}
