package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.AlgoliaRestaurantModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Each Success overwrites results, so the last success wins. Loading and Error leave results
 * holding its previous value, empty until the first success.
 */
class AlgoliaResultsCollector : FlowCollector<ResultState<List<AlgoliaRestaurantModel>>> {
    var results: List<AlgoliaRestaurantModel> = emptyList()
        private set

    override suspend fun emit(result: ResultState<List<AlgoliaRestaurantModel>>) {

        when (result) {
            is ResultState.Success -> {
                results = result.data
            }

            else -> {}
        }
    }
}
