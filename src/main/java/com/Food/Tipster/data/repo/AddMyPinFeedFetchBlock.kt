/*
 * Writes the converted restaurant under the pin feed, keyed by current user and then restaurant
 * id. It reports the outcome into the producer channel it was given and closes that channel after
 * either result, which lets the awaiting producer finish.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.FrestaurantModel
import com.Food.Tipster.data.model.RestaurantModel
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.channels.ProducerScope

internal class AddMyPinFeedFetchBlock(
    private val repo: RepoImpl,
    private val restaurantModel: RestaurantModel,
    private val res: FrestaurantModel,
    private val scope: ProducerScope<ResultState<Boolean>>,
) {
    suspend fun execute(): Task<Void> =
        repo.myPinFeedRef
            .child(repo.currentUser!!)
            .child(restaurantModel.uidrestaurant!!)
            .setValue(res)
            .addOnSuccessListener {
                scope.trySend(ResultState.Success(true))
                Log.d("TAG_Repolmpl_Debug TAG", "addSeenInList: 2")
                scope.close()
            }
            .addOnFailureListener {
                // A null failure message is sent as the text "null", because toString is called on
                // the nullable value.
                scope.trySend(ResultState.Error(it.message.toString()))
                Log.d("TAG_Repolmpl_Debug TAG", "addSeenInList: 3")
                scope.close()
            }
}
