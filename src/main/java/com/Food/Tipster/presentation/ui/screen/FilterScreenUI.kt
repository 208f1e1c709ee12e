package com.Food.Tipster.presentation.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.Food.Tipster.R

// Maps a selected interest label to the drawable resource used for its icon.
@Composable
fun getInterestIcon(interest: String): Int {
    // Matches against localized labels, so the interest must come from the current locale's
    // strings; any other text falls through to the running-figure icon.
    return when (interest) {
        stringResource(R.string.vibes) -> R.drawable.ic_vibes
        stringResource(R.string.heritage) -> R.drawable.ic_heritage
        stringResource(R.string.escape) -> R.drawable.ic_escape
        stringResource(R.string.photo) -> R.drawable.ic_img
        stringResource(R.string.taste) -> R.drawable.ic_bowl
        stringResource(R.string.pet_friendly) -> R.drawable.ic_pet
        else -> R.drawable.ic_man_run
    }
}
