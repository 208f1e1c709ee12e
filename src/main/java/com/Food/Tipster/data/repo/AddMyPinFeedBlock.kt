/*
 * Converts the restaurant model and runs the pin-feed write inside a flow producer. It emits
 * Loading first, then leaves the write block's listeners to emit the outcome and close the
 * channel. If the call throws, it emits Error and closes here instead.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.toRes
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class AddMyPinFeedBlock(
    private val repo: RepoImpl,
    private val restaurantModel: RestaurantModel,
) {
    suspend fun ProducerScope<ResultState<Boolean>>.execute() {
        val res = restaurantModel.toRes()
        Log.d("TAG_Repolmpl_Debug addMyPinFeed", "addMyPinFeed: Call ${repo.currentUser} ${res.uidrestaurant} $res")
        trySend(ResultState.Loading)
        try {
            repo.measureFirebasePerformance("addMyPinFeed", AddMyPinFeedFetchBlock(repo, restaurantModel, res, this)::execute)
        } catch (e: Exception) {
            trySend(ResultState.Error(e.message.toString()))
            Log.d("TAG_Repolmpl_Debug TAG", "addSeenInList: err: ${e.message}")
            close()
        }
        // Keeps the producer suspended until a listener or the catch closes the channel, so a
        // result sent later by a listener still reaches the collector.
        awaitClose {
            close()
        }
    }
}
