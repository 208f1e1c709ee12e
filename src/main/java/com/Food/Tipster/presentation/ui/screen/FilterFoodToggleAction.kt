/*
 * Click handler that removes the food uid from the shared list if it was selected when the handler
 * was built, and otherwise adds it. Because add does not check for duplicates, the captured flag
 * must be current.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class FilterFoodToggleAction(
    private val isSelected: Boolean,
    private val selectedFoods: SnapshotStateList<String>,
    private val foodUid: String,
) : () -> Unit {
    override fun invoke() {
        if (isSelected) {
            selectedFoods.remove(foodUid)
        } else {
            selectedFoods.add(foodUid)
        }
    }
}
