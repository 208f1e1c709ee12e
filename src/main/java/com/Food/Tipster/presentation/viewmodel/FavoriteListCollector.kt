/*
 * Mirrors each emitted favourites list into the view model's restaurantFavList, replacing its
 * whole contents every time.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.room.FvtModel

import kotlinx.coroutines.flow.FlowCollector

class FavoriteListCollector(private val appViewModel: AppViewModel) : FlowCollector<List<FvtModel>> {
    override suspend fun emit(value: List<FvtModel>) {
        appViewModel.restaurantFavList.clear()
        appViewModel.restaurantFavList.addAll(value)
    }
}
