/*
 * Holds search results like the other states, but its error defaults to null instead of empty
 * text.
 */
package com.Food.Tipster.presentation.viewmodel

import com.Food.Tipster.data.model.AlgoliaRestaurantModel

data class SearchState(
        val isLoading: Boolean = false,
        val data: List<AlgoliaRestaurantModel>? = null,
        val error: String? = null) {
  /**
   * Each factory sets one field and leaves isLoading false and the other field null.
   */
  companion object {
    fun Success(data: List<AlgoliaRestaurantModel>): SearchState = SearchState(data = data)
    fun Error(error: String): SearchState = SearchState(error = error)
  }
}
