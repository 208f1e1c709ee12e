package com.Food.Tipster.presentation.ui.screen.maps

/**
 * Only SINGLE changes what ResOnMapScreenUI shows. The other values show the full list.
 */
enum class SelectionType {
    SINGLE,
    FAV,
    DIS,
    AROUND,
    CHAT
}
