/*
 * Single-choice toggle for interests. A tap always clears both the interest and food selections,
 * then selects the tapped interest unless it was already selected. So tapping a selected interest
 * deselects it, and food choices reset whenever the interest changes.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class FilterInterestToggleAction(
    private val isSelected: Boolean,
    private val selectedInterests: SnapshotStateList<String>,
    private val selectedFoods: SnapshotStateList<String>,
    private val interest: String,
) : () -> Unit {
    override fun invoke() {
        if (isSelected) {
            selectedInterests.clear()
            selectedFoods.clear()
        } else {
            selectedInterests.clear()
            selectedFoods.clear()
            selectedInterests.add(interest)
        }
    }
}
