package com.Food.Tipster.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.Food.Tipster.data.model.RestaurantMapLocation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Holds the location of the restaurant whose details were last opened from a card.
 */
@HiltViewModel
class RestaurantMapViewModel @Inject constructor() : ViewModel() {
    var location: RestaurantMapLocation? = null
        private set

    fun forwardLocationToDetails(location: RestaurantMapLocation) {
        this.location = location
    }
}
