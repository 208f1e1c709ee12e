package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Each Success overwrites the shared ref, so the last success wins. Loading and Error leave the
 * ref holding its previous value.
 */
class AlgoliaResultsCollector(
    private val results: Ref.ObjectRef<List<AlgoliaRestaurantModel>>,
) : FlowCollector<ResultState<List<AlgoliaRestaurantModel>>> {
    override suspend fun emit(result: ResultState<List<AlgoliaRestaurantModel>>) {

        when (result) {
            is ResultState.Success -> {
                results.element = result.data
            }

            else -> {}
        }
    }
}
