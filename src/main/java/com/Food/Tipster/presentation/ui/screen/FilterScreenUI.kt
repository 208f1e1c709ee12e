package com.Food.Tipster.presentation.ui.screen

import android.content.Context
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2
import com.Food.Tipster.presentation.utils.getUidByName
import com.Food.Tipster.presentation.viewmodel.AppViewModel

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

// Filter screen: builds the selectable district, interest and cuisine lists,
// the reset action, the selection summary button and the empty-result dialog.
@Composable
fun FilterScreenUI(navHostController: NavHostController, viewModel: AppViewModel) {

    val context = LocalContext.current

    // List order is display order. The values are re-read from resources on each composition, so
    // they follow the current locale.
    val districts = listOf(
        stringResource(R.string.central), stringResource(R.string.wan_chai),
        stringResource(R.string.western_area), stringResource(R.string.eastern),
        stringResource(R.string.southern), stringResource(R.string.kowloon),
        stringResource(R.string.sha_tin), stringResource(R.string.north),
        stringResource(R.string.north_east), stringResource(R.string.east),
        stringResource(R.string.island)
    )

    val interests = listOf(
        stringResource(R.string.vibes), stringResource(R.string.heritage),
        stringResource(R.string.escape), stringResource(R.string.photo),
        stringResource(R.string.taste), stringResource(R.string.pet_friendly)
    )

    val cuisines = listOf(
        stringResource(R.string.japanese), stringResource(R.string.western),
        stringResource(R.string.asian), stringResource(R.string.chinese),
        stringResource(R.string.healthy), stringResource(R.string.korean),
        stringResource(R.string.french), stringResource(R.string.italian),
        stringResource(R.string.indian)
    )

    // Each list stores the display text of the chosen items. They are held with remember, not
    // rememberSaveable, so they last only as long as this composition and do not survive activity
    // recreation.
    val selectedDistricts = remember { mutableStateListOf<String>() }
    val selectedInterests = remember { mutableStateListOf<String>() }
    val selectedCuisines = remember { mutableStateListOf<String>() }



    val emptyResult = remember { mutableStateOf(false) }
    var showEmptyResultDialog by emptyResult

    // screenHeightDp is an Int, and the multiplication below turns it into a Float.
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // This is half the screen height in dp, as a Float. For example, an 800dp screen gives 400f.
    // It sets the fixed height of both top panels and the max height of their lists.
    val height_half = screenHeight * 0.5f

    // This total drives the button label. For example, 2 districts, 1 interest and 0 cuisines give
    // 3, which goes to the plurals branch.
    val totalSelected = selectedDistricts.size + selectedInterests.size + selectedCuisines.size
    // Zero and one have their own strings. For larger counts, totalSelected is passed twice: once
    // to pick the plural form and once as the format argument.
    val buttonText = when (totalSelected) {
        0 -> stringResource(R.string.show_full_list)
        1 -> stringResource(R.string.show_one_filter_selected)
        else -> context.resources.getQuantityString(
            R.plurals.show_filters_selected,
            totalSelected,
            totalSelected
        )
    }


    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor)
            .padding(horizontal = 8.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        CustomSpacer()

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                "Select Interest", style = TextStyle(
                    color = whiteColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium
                )
            )

            CustomSpacer(8)

            Image(
                painter = painterResource(R.drawable.ic_filter),
                contentDescription = "icon Filter",
                modifier = Modifier.size(50.dp)
            )

        }

        CustomSpacer(8)

        // With indication set to null, tapping the reset text shows no ripple.
        Text(
            text = stringResource(R.string.reset_all),
            modifier = Modifier
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null
                ) {
                    // All three selections are cleared together. The count then drops to 0 and the
                    // button shows the full-list label.
                    selectedDistricts.clear()
                    selectedInterests.clear()
                    selectedCuisines.clear()
                }
                .fillMaxWidth(),
            style = TextStyle(
                color = whiteColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            )
        )

        CustomSpacer()

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // The district panel has a fixed 130dp width, and the interest panel takes the
            // remaining row width. The bottom padding comes after the background, so it lies
            // inside the white panel.
            Column(
                modifier = Modifier
                    .width(130.dp)
                    .height(height_half.dp)
                    .background(
                        color = whiteColor,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = "1", modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    text = stringResource(R.string.district),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )

                // The parent Column scrolls vertically, so this nested lazy list needs a bounded
                // max height. Without it, it would be measured with infinite height, which Compose
                // rejects.
                LazyColumn(
                    modifier = Modifier.heightIn(max = height_half.dp)
                ) {
                    // Each row gets the shared selection list and updates it directly, so this
                    // screen's count and panels recompose from it.
                    items(districts) { district ->


                        /**
                         * District Item
                         */

                        DistrictItem(
                            district = district,
                            selectedDistricts = selectedDistricts,
                        )

                    }
                }

            }

            // The start padding comes before the background, so the 16dp gap stays outside the
            // white panel.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .fillMaxWidth()
                    .height(height_half.dp)
                    .background(
                        color = whiteColor,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = "2", modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    text = stringResource(R.string.intrest),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )

                // This needs the same bounded height as the district list, because it sits inside
                // the vertically scrolling parent.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.heightIn(max = height_half.dp)
                ) {

                    // Interest items are laid out two per row.
                    items(interests) { interest ->


                        /**
                         * Interest Item
                         */

                        InterestItem(
                            interest = interest,
                            selectedInterests = selectedInterests,
                            selectedCuisines = selectedCuisines
                        )
                    }
                }
            }
        }


        CustomSpacer(12)

        /**
         * Cuisine Section
         */
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (selectedInterests.isNotEmpty() && selectedDistricts.isNotEmpty()) {
                        // With districts and interests both chosen, the panel may grow past 150dp
                        // to fit the cuisine grid or the hint.
                        Modifier.defaultMinSize(minHeight = 150.dp)
                    } else {
                        // Otherwise the panel is fixed at 150dp, so it keeps its size while only a
                        // hint is shown.
                        Modifier.height(150.dp)
                    }
                )
                .background(
                    color = whiteColor,
                    shape = RoundedCornerShape(8.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Selections hold localized display strings, so Taste is matched against the
            // current-locale string, not an id. The cuisine grid needs both Taste and at least one
            // district. Hiding the grid here does not by itself clear selectedCuisines, whose
            // entries still count toward totalSelected.
            if (selectedInterests.contains(context.getString(R.string.taste)) && selectedDistricts.isNotEmpty()) {

                Text(
                    text = "3", modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    text = stringResource(R.string.food),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )

                // This needs a bounded height inside the scrolling parent. The adaptive cells fit
                // as many 90dp-minimum columns as the width allows.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 90.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 300.dp)
                ) {

                    items(cuisines) { cuisine ->


                        /**
                         * Taste Item
                         */

                        TasteItem(
                            cuisine = cuisine,
                            context = context,
                            selectedCuisines = selectedCuisines
                        )

                    }
                }

            } else if (selectedInterests.isNotEmpty() && selectedDistricts.isNotEmpty()) {

                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text(
                        text = "Select 'Taste' interest to filter by cuisine type",
                        modifier = Modifier.padding(16.dp),
                        style = TextStyle(
                            color = blackColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    )

                }

            } else {

                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text(
                        text = "Select districts and interests to see filters",
                        modifier = Modifier.padding(16.dp),
                        style = TextStyle(
                            color = blackColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    )

                }

            }
        }

        CustomSpacer(8)

        // Applies the selection and returns Home, or opens the empty-result dialog when nothing matches.
        Button(
            onClick = {

                onFilterButtonClick(selectedDistricts, selectedInterests, selectedCuisines, context, viewModel, navHostController, emptyResult)
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(containerColor = yellowColor2)
        ) {
            Text(
                text = buttonText, style = TextStyle(
                    color = blackColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
        }


        // Both a dismiss request and the confirm button clear the flag. That is the only way the
        // dialog closes.
        if (showEmptyResultDialog) {
            AlertDialog(
                onDismissRequest = { showEmptyResultDialog = false },
                confirmButton = {
                    Button(
                        onClick = { showEmptyResultDialog = false },
                        colors = ButtonDefaults.buttonColors(containerColor = yellowColor2),
                    ) {
                        Text(text = stringResource(R.string.ok), color = blackColor)

                    }
                },
                title = {
                    Text(text = stringResource(R.string.no_results))

                },
                text = {

                }
            )
        }
    }
}

    /**
     * Checks the selection against the loaded restaurants before committing it. The view-model
     * filters are written only when something matches; otherwise the dialog is shown and the
     * screen stays.
     */
    private fun onFilterButtonClick(
        selectedDistrict: SnapshotStateList<String>,
        selectedInterests: SnapshotStateList<String>,
        selectedFoods: SnapshotStateList<String>,
        context: Context,
        viewModel: AppViewModel,
        navController: NavHostController,
        showNoMatchingDialog: MutableState<Boolean>
    ) {
        // Logic: Determine if filters are active
        val isFiltered = selectedDistrict.isNotEmpty() || selectedInterests.isNotEmpty() || selectedFoods.isNotEmpty()

        // Debugging
        Log.d("FILTER_DEBUG", "Button OnClick Start, do the button has filters: $isFiltered")
        Log.d("FILTER_DEBUG", "Selected Interests: $selectedInterests")
        Log.d("FILTER_DEBUG", "Selected Foods: $selectedFoods")
        Log.d("FILTER_DEBUG", "Selected Districts: $selectedDistrict")

        if (isFiltered) {
            // The converted district list, not the raw selection, is both checked and stored, so
            // the check and the applied filter agree.
            val filterDistrict = onGoButtonClicked(selectedDistrict, context) // handles district selection
            val result = checkIfResultIsEmptyIOSStyle(filterDistrict, selectedInterests, selectedFoods, viewModel, context)

            Log.d("FILTER_DEBUG", "Yes he has filters. The Filter Districts: $filterDistrict")

            if (result) {
                // No matching data
                showNoMatchingDialog.value = true
                Log.d("FILTER_DEBUG", "The result will be empty so Fire the Pop Up dialogue")
            } else {
                // Filter applied successfully
                viewModel.setFilterInterest(selectedInterests)
                viewModel.setFilterDistrict(filterDistrict)
                viewModel.setFilterFood(selectedFoods)
                Log.d("FILTER_DEBUG", "The Filter is not empty send to HomeScreen " +
                        "- Districts: $filterDistrict, Interests: $selectedInterests, Foods: $selectedFoods")
                viewModel.isFilterActive.value = isFiltered
                viewModel.applyAndRefreshFilters(context)
                // Popping HomeScreen inclusively and launching single-top replaces the existing
                // entry instead of stacking another copy.
                navController.navigate(NRoutes.HomeScreen) {
                    popUpTo(NRoutes.HomeScreen) { inclusive = true }
                    launchSingleTop = true
                }
            }

        } else {
            // No filter selected → Show full list
            Log.d("FILTER_DEBUG", "No Filter is selected so HomeScreen Show Full list")
            // This clears the active flag only. The stored interest, district and food lists are
            // left as they were.
            viewModel.isFilterActive.value = isFiltered
            viewModel.applyAndRefreshFilters(context)
            navController.navigate(NRoutes.HomeScreen) {
                popUpTo(NRoutes.HomeScreen) { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    /**
     * Returns true when nothing would match. This includes the case where restaurant data is
     * missing or not yet loaded.
     */
    private fun checkIfResultIsEmptyIOSStyle(
        selectedDistrict: SnapshotStateList<String>,
        selectedInterests: List<String>,
        selectedFoods: List<String>,
        viewModel: AppViewModel,
        context: Context
    ): Boolean {
        // A null state or null data counts as an empty list, so the no-match dialog fires before
        // data arrives.
        val restaurants = viewModel.getAllRestaurantState.value?.data ?: emptyList()

        if (restaurants.isEmpty()) {
            Log.d("FILTER_DEBUG", "❌ No restaurants available at all")
            return true
        }

        // If no filters are selected, return false (not empty)
        if (selectedDistrict.isEmpty() && selectedInterests.isEmpty() && selectedFoods.isEmpty()) {
            Log.d("FILTER_DEBUG", "✅ No filters selected - will show full list of ${restaurants.size} restaurants")
            return false
        }

        Log.d("FILTER_DEBUG", "🎯 Applied filters - Districts: $selectedDistrict, Interests: $selectedInterests, Foods: $selectedFoods")

        // STEP 1: Filter by district if selected
        val afterDistrictFilter = if (selectedDistrict.isNotEmpty()) {
            // Districts match case-insensitively. A restaurant with a null district never passes
            // once any district is selected.
            restaurants.filter { restaurant ->
                restaurant.district?.let { district ->
                    selectedDistrict.any { district.equals(it, ignoreCase = true) }
                } ?: false
            }.also { Log.d("FILTER_DEBUG", "📊 After district filter: ${it.size} restaurants") }
        } else {
            restaurants
        }

        // STEP 2: Filter by interest UID
        val afterInterestFilter = if (selectedInterests.isNotEmpty()) {
            // Only the first selected interest is used, and any others are ignored.
            val selectedInterest = selectedInterests.first()
            val restaurantInterestName = context.getString(R.string.taste)

            Log.d("FILTER_DEBUG", "🎯 Selected Interest: $selectedInterest")

            // The taste branch is taken only when the selection equals the localized label
            // exactly.
            when (selectedInterest) {
                restaurantInterestName -> {
                    // FOR "RESTAURANT": Filter by food UIDs
                    Log.d("FILTER_DEBUG", "🍽️ 'Restaurant' interest selected")

                    // Food selections are compared as UIDs against the restaurant uid, with exact,
                    // case-sensitive matching.
                    if (selectedFoods.isNotEmpty()) {
                        // Filter by selected foods
                        afterDistrictFilter.filter { it.uid != null && it.uid in selectedFoods }
                            .also { Log.d("FILTER_DEBUG", "📊 Filtering by food UIDs: $selectedFoods") }
                    } else {
                        // No specific foods selected, include all food types
                        val allFoodIds = listOf(
                            getUidByName(context, context.getString(R.string.indian)),
                            getUidByName(context, context.getString(R.string.asian)),
                            getUidByName(context, context.getString(R.string.french)),
                            getUidByName(context, context.getString(R.string.japanese)),
                            getUidByName(context, context.getString(R.string.italian)),
                            getUidByName(context, context.getString(R.string.western)),
                            getUidByName(context, context.getString(R.string.healthy)),
                            getUidByName(context, context.getString(R.string.chinese)),
                            getUidByName(context, context.getString(R.string.korean))
                        ).filter { it.isNotEmpty() }

                        // Names that resolve to an empty UID were dropped above, so they cannot
                        // match a restaurant whose uid is empty.
                        Log.d("FILTER_DEBUG", "📊 Food UIDs for 'Restaurant' filter: $allFoodIds")

                        afterDistrictFilter.filter { it.uid != null && it.uid in allFoodIds }
                    }
                }
                else -> {
                    // FOR OTHER INTERESTS: Filter by specific interest UID
                    val interestUid = getUidByName(context, selectedInterest)
                    Log.d("FILTER_DEBUG", "🎯 Lifestyle interest UID: $interestUid for '$selectedInterest'")

                    afterDistrictFilter.filter { it.uid != null && it.uid == interestUid }
                }
            }.also { Log.d("FILTER_DEBUG", "📊 After interest filter: ${it.size} restaurants") }
        } else {
            afterDistrictFilter
        }

        // Foods narrow the result only under the taste interest. Selected foods with no interest
        // do not filter at all.
        val isEmpty = afterInterestFilter.isEmpty()

        if (!isEmpty) {
            Log.d("FILTER_DEBUG", "✅ Found ${afterInterestFilter.size} matching restaurants")
            // Log the first few matches
            afterInterestFilter.take(5).forEach {
                Log.d("FILTER_DEBUG", "   - ${it.title} (UID: ${it.uid}, District: ${it.district})")
            }
        } else {
            Log.d("FILTER_DEBUG", "❌ No matching restaurants found")
        }

        return isEmpty
    }
