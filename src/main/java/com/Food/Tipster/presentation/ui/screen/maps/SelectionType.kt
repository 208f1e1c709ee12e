package com.Food.Tipster.presentation.ui.screen.maps

/**
 * What ResOnMapScreenUI shows: one place (SINGLE), an owner's (FAV) or a district's (DIS) places.
 */
enum class SelectionType {
    SINGLE,
    FAV,
    DIS,
    AROUND,
    CHAT
}
