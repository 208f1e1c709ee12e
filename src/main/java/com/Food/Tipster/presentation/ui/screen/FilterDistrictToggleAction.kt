/*
 * Click handler that removes the district from the shared list if it was selected when the handler
 * was built, and otherwise adds it. Because add does not check for duplicates, the captured flag
 * must be current.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class FilterDistrictToggleAction(
    private val isSelected: Boolean,
    private val selectedDistricts: SnapshotStateList<String>,
    private val item: String,
) : () -> Unit {
    override fun invoke() {
        if (isSelected) {
            selectedDistricts.remove(item)
        } else {
            selectedDistricts.add(item)
        }
    }
}
