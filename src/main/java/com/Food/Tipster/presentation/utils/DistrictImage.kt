package com.Food.Tipster.presentation.utils

import com.Food.Tipster.R

/**
 * Picture of a district, matched on the lowercased name like the district translations; the logo
 * for any other name.
 */
fun districtNameToImage(district: String): Int {
    return when (district.lowercase()) {
        "central" -> R.drawable.img_dis_central
        "wan chai" -> R.drawable.img_dis_wan_chai
        "western area" -> R.drawable.img_dis_westernarea
        "eastern" -> R.drawable.img_dis_eastern
        "southern" -> R.drawable.img_dis_southern
        "kowloon" -> R.drawable.img_dis_kowloon
        "sha tin" -> R.drawable.img_dis_shatin
        "north" -> R.drawable.img_dis_north
        "north east" -> R.drawable.img_dis_north_east
        "east" -> R.drawable.img_dis_east
        "island" -> R.drawable.img_dis_island
        else -> R.drawable.img_logo
    }
}
