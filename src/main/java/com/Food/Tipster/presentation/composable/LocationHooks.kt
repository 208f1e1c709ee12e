package com.Food.Tipster.presentation.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.google.android.gms.maps.model.LatLng

/**
 * Provides a consistent map center LatLng for all map/list surfaces.
 * Defaults to a Hong Kong coordinate when no location is passed in.
 */
@Composable
fun rememberMapLocation(
    fallback: LatLng = LatLng(22.279815, 114.172798)
): LatLng = remember { fallback }
