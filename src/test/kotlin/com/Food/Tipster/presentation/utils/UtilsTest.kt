/*
 * Checks the presentation helpers. The day of week is derived from a posted-date string, and a
 * district name is mapped to its drawable. A shown category name is mapped to its uid with
 * getUidByName. The test also runs MapFilterUtils.applyFilters and the callback that
 * MapUtils.calculateWalkingRoute answers with. Each test first sets the default locale to US, so
 * day names and distance text come out in a fixed English form.
 */
package com.Food.Tipster.presentation.utils

import androidx.test.core.app.ApplicationProvider
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.utils.MapFilterUtils.getUidByName
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilsTest {

    @Test
    fun postedDatesDistrictsAndCategoriesMapToTheirValues() {
        Locale.setDefault(Locale.US)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // 3 Jan 2024 12:00 UTC, a Wednesday in every time zone within 12 hours of UTC
        assertEquals("Wednesday", getDayOfWeekFromTimestamp("1704283200000"))
        // The same instant in scientific notation gives the same day, while empty or non-numeric
        // text gives an empty string.
        assertEquals("Wednesday", getDayOfWeekFromTimestamp("1.7042832E12"))
        assertEquals("", getDayOfWeekFromTimestamp(""))
        assertEquals("", getDayOfWeekFromTimestamp("yesterday"))

        assertEquals(R.drawable.img_dis_wan_chai, districtNameToImage("Wan Chai"))
        // A lowercase name and a name with a space, "Sha Tin", still find their images. An unknown
        // district falls back to the logo.
        assertEquals(R.drawable.img_dis_westernarea, districtNameToImage("western area"))
        assertEquals(R.drawable.img_dis_shatin, districtNameToImage("Sha Tin"))
        assertEquals(R.drawable.img_dis_east, districtNameToImage("East"))
        assertEquals(R.drawable.img_logo, districtNameToImage("No District"))

        // Category names are the shown (localised) strings
        assertEquals("VW6CUQVqPThxmfAxyCrSY3juXT83", getUidByName(context, context.getString(R.string.indian)))
        assertEquals("IgkjBCiTbATuO9tiJ4VOzQCvOKr1", getUidByName(context, context.getString(R.string.pet_friendly)))
        // The Restaurant category and a name that is not a shown string both give an empty uid.
        assertEquals("", getUidByName(context, context.getString(R.string.restaurant)))
        assertEquals("", getUidByName(context, "indian food"))

        // The Restaurant interest (the empty uid) leaves out the ids that are not restaurants
        val places = listOf(RestaurantModel(uidrestaurant = "r1", uid = "u1"), RestaurantModel(uidrestaurant = "r2", uid = "u2"))
        // With the default FilterState, r2 is dropped because its owner u2 is in the third
        // argument's list of ids that are not restaurants.
        val restaurantsOnly = MapFilterUtils.applyFilters(places, MapFilterUtils.FilterState(), listOf("u2"), context)
        assertEquals(listOf("r1"), restaurantsOnly.map { it.uidrestaurant })
        // Even when the food filter selects u2, r2 stays out.
        val withFood = MapFilterUtils.FilterState(selectedFood = listOf("u1", "u2"))
        assertEquals(listOf("r1"), MapFilterUtils.applyFilters(places, withFood, listOf("u2"), context).map { it.uidrestaurant })
    }

    @Test
    fun walkingRouteGivesTheDistanceAndTimeBetweenThePoints() {
        Locale.setDefault(Locale.US)
        val origin = LatLng(22.28, 114.16)
        val results = mutableListOf<Triple<List<LatLng>, Int, String>>()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // 0.01 degree of latitude here is about 1107 m; 0.001 degree about 111 m
        MapUtils.calculateWalkingRoute(context, origin, LatLng(22.29, 114.16)) { points, minutes, text ->
            results += Triple(points, minutes, text)
        }
        // The second destination is 0.001 degree north, so the expected text reads "110 m" rather
        // than km.
        MapUtils.calculateWalkingRoute(context, origin, LatLng(22.281, 114.16)) { points, minutes, text ->
            results += Triple(points, minutes, text)
        }
        // The results are read right after the calls, so each callback has run before
        // calculateWalkingRoute returns. The expected points are just the origin and the
        // destination: 1107 m gives 14 minutes and "1.1 km", and about 110 m gives 2 minutes.
        assertEquals(Triple(listOf(origin, LatLng(22.29, 114.16)), 14, "1.1 km"), results[0])
        assertEquals(Triple(listOf(origin, LatLng(22.281, 114.16)), 2, "110 m"), results[1])
    }
}
