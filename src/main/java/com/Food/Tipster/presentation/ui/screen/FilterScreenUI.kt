/*
 * Lets the user pick districts, interests and cuisines, then either applies them to the shared
 * view model and returns to the home screen or reports that nothing would match. The composable
 * holds the three selections in remembered snapshot lists. Its item composables receive these
 * lists, and the lists drive the button label and the cuisine section. On a button press,
 * onFilterButtonClick expands each chosen district label into upper-case area names with
 * expandDistricts. checkIfResultIsEmptyIOSStyle then tests those names and the first chosen
 * interest against the restaurants already loaded in the view model. The view model's filter
 * values and active flag are written, and home opened, only when nothing is selected or that check
 * finds a match; otherwise a shared flag state opens the no-results dialog.
 */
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
import com.Food.Tipster.presentation.utils.MapFilterUtils.getUidByName
import com.Food.Tipster.presentation.viewmodel.AppViewModel

// Maps a selected interest label to the drawable resource used for its icon.
@Composable
fun getInterestIcon(interest: String): Int {
    // Each branch calls stringResource, so the match follows the current locale: the label passed
    // in must equal the resolved text exactly. Any string that matches none of the six resolved
    // labels falls back to the running-man drawable.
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

    // Kept for the click handler, the Taste check and the plural lookup, which use Context calls
    // rather than composable resource functions.
    val context = LocalContext.current

    // Labels are resolved from resources on every recomposition, so they follow the current
    // locale. expandDistricts matches literal region names, so a selected district only expands to
    // areas when its resolved text equals one of those literals.
    val districts = listOf(
        stringResource(R.string.central), stringResource(R.string.wan_chai),
        stringResource(R.string.western_area), stringResource(R.string.eastern),
        stringResource(R.string.southern), stringResource(R.string.kowloon),
        stringResource(R.string.sha_tin), stringResource(R.string.north),
        stringResource(R.string.north_east), stringResource(R.string.east),
        stringResource(R.string.island)
    )

    // Six interests. The Taste entry also gates the cuisine section and switches the matching rule
    // in checkIfResultIsEmptyIOSStyle.
    val interests = listOf(
        stringResource(R.string.vibes), stringResource(R.string.heritage),
        stringResource(R.string.escape), stringResource(R.string.photo),
        stringResource(R.string.taste), stringResource(R.string.pet_friendly)
    )

    // Nine cuisines, the same nine names that checkIfResultIsEmptyIOSStyle looks up when Taste is
    // chosen without a specific cuisine.
    val cuisines = listOf(
        stringResource(R.string.japanese), stringResource(R.string.western),
        stringResource(R.string.asian), stringResource(R.string.chinese),
        stringResource(R.string.healthy), stringResource(R.string.korean),
        stringResource(R.string.french), stringResource(R.string.italian),
        stringResource(R.string.indian)
    )

    // remember keeps the selections across recompositions but not across a configuration change
    // such as rotation. Because these are snapshot lists, adding or removing an entry recomposes
    // this screen and recomputes the count, the button text and the cuisine section.
    val selectedDistricts = remember { mutableStateListOf<String>() }
    val selectedInterests = remember { mutableStateListOf<String>() }
    val selectedCuisines = remember { mutableStateListOf<String>() }



    // The MutableState object itself is passed to onFilterButtonClick, which runs outside
    // composition and sets it to true. The delegated var below reads and clears that same state
    // for the dialog.
    val emptyResult = remember { mutableStateOf(false) }
    var showEmptyResultDialog by emptyResult

    val screenHeight = LocalConfiguration.current.screenHeightDp
    // Half the screen height in dp sizes both top panels and caps their inner lazy lists; on an
    // 800 dp tall screen each panel is 400 dp high.
    val height_half = screenHeight * 0.5f

    // Counts every selected entry across the three lists, cuisines included even while the cuisine
    // grid is hidden; for example two districts, one interest and no cuisines give 3.
    val totalSelected = selectedDistricts.size + selectedInterests.size + selectedCuisines.size
    // Zero and one use their own strings. From two upward, the plural resource gets the count both
    // as the quantity and as the format argument, so a total of 3 picks the plural form and fills
    // in 3.
    val buttonText = when (totalSelected) {
        0 -> stringResource(R.string.show_full_list)
        1 -> stringResource(R.string.show_one_filter_selected)
        else -> context.resources.getQuantityString(
            R.plurals.show_filters_selected,
            totalSelected,
            totalSelected
        )
    }


    // The outer column scrolls vertically, so every lazy list inside it needs a bounded height.
    // The top panels get a fixed height and the cuisine grid a 300 dp maximum; without those
    // bounds Compose rejects a nested vertical scrollable measured with infinite height.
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

        // Clears all three selections at once; as snapshot lists they make the button label return
        // to the full-list text and the cuisine section collapse on the next recomposition. The
        // null indication removes the ripple from this text.
        Text(
            text = stringResource(R.string.reset_all),
            modifier = Modifier
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null
                ) {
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

            // District panel: fixed at 130 dp wide and half the screen tall, with its list
            // scrolling inside that height.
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

                // Step numbers 1, 2 and 3 head the district, interest and cuisine panels in the
                // order they appear on screen.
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

                // The cap keeps the lazy column's height finite inside the scrolling screen; the
                // panel's fixed height and bottom padding limit it further.
                LazyColumn(
                    modifier = Modifier.heightIn(max = height_half.dp)
                ) {
                    // Every district item gets the same shared selection list, so what it holds is
                    // what this screen counts, checks for the cuisine section and passes to the
                    // button handler.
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

            // Interest panel fills the width left after the 130 dp district panel and a 16 dp gap,
            // and matches its height.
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

                // Two fixed columns lay the six interests out in three rows.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.heightIn(max = height_half.dp)
                ) {

                    // Interest items receive the cuisine selection as well as the interest
                    // selection.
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
                        // Once both districts and interests are chosen, the section may grow past
                        // 150 dp to fit the cuisine grid; otherwise it stays exactly 150 dp for
                        // the hint text.
                        Modifier.defaultMinSize(minHeight = 150.dp)
                    } else {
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

            // The cuisine grid needs the Taste interest plus at least one district; Taste with no
            // district falls through to the last branch's hint. Hiding the grid leaves
            // selectedCuisines as it is, so earlier cuisine picks still count in the label and
            // still reach the button handler.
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

                // Adaptive cells fit as many columns of at least 90 dp as the width allows; a 360
                // dp wide grid gets four columns, so the nine cuisines take three rows.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 90.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 300.dp)
                ) {

                    // Each cuisine item gets the Context and the shared cuisine selection list.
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

                // Reached when districts and interests are both set but Taste is not among the
                // interests.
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

                // Reached when either the district or the interest selection is empty.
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
            // Label computed above from the total selection count, so it updates as items are
            // picked or reset.
            Text(
                text = buttonText, style = TextStyle(
                    color = blackColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
        }


        // Shown while the flag set by onFilterButtonClick is true. Tapping OK or dismissing
        // outside clears it and leaves the selections in place for the user to change.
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
     * Chooses one of three outcomes from the raw selections. No selection navigates home with the
     * filter flag off. A selection with no matches opens the no-results dialog through
     * showNoMatchingDialog. A matching selection stores the filters and navigates home.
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

        // At least one list is non-empty here. The check runs before anything is written to the
        // view model, so a selection with no match leaves the previous filter values untouched.
        if (isFiltered) {
            // Turns each chosen district label into its upper-case area names, and an unrecognised
            // label adds nothing. This expanded list, not the labels, is both checked and stored
            // as the district filter.
            val filterDistrict = expandDistricts(selectedDistrict, context) // handles district selection
            // True means the selection matches no restaurant in the view model's loaded list.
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
                // Written after the three filter setters and before applyAndRefreshFilters, so
                // that call runs with the new filter values and the active flag already set;
                // isFiltered is always true on this path.
                viewModel.isFilterActive.value = isFiltered
                viewModel.applyAndRefreshFilters(context)
                // popUpTo with inclusive removes any existing home entry and everything above it,
                // this screen included, before the new home entry is added, so Back from home does
                // not return here. launchSingleTop avoids a duplicate home on top.
                navController.navigate(NRoutes.HomeScreen) {
                    popUpTo(NRoutes.HomeScreen) { inclusive = true }
                    launchSingleTop = true
                }
            }

        } else {
            // No filter selected → Show full list
            Log.d("FILTER_DEBUG", "No Filter is selected so HomeScreen Show Full list")
            // Only the active flag is cleared on this path; the stored district, interest and food
            // filters are not reset before the refresh.
            viewModel.isFilterActive.value = isFiltered
            viewModel.applyAndRefreshFilters(context)
            // Same back-stack handling as the filtered path, so the filter screen is removed here
            // too.
            navController.navigate(NRoutes.HomeScreen) {
                popUpTo(NRoutes.HomeScreen) { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    /**
     * Predicts whether applying the filters would show nothing, using only the restaurants already
     * held in the view model's state. It filters by district names first, then by a rule picked
     * from the first selected interest, and returns true when no restaurant survives.
     */
    private fun checkIfResultIsEmptyIOSStyle(
        selectedDistrict: SnapshotStateList<String>,
        selectedInterests: List<String>,
        selectedFoods: List<String>,
        viewModel: AppViewModel,
        context: Context
    ): Boolean {
        // Null data counts as an empty list, so the no-match dialog fires before
        // data arrives.
        val restaurants = viewModel.getAllRestaurantState.value.data ?: emptyList()

        if (restaurants.isEmpty()) {
            Log.d("FILTER_DEBUG", "❌ No restaurants available at all")
            return true
        }

        // If no filters are selected, return false (not empty)
        if (selectedDistrict.isEmpty() && selectedInterests.isEmpty() && selectedFoods.isEmpty()) {
            // Reached only when the expanded district list and the interest and food lists are all
            // empty, for example when the only selection is a district whose label matched no
            // branch in expandDistricts.
            Log.d("FILTER_DEBUG", "✅ No filters selected - will show full list of ${restaurants.size} restaurants")
            return false
        }

        Log.d("FILTER_DEBUG", "🎯 Applied filters - Districts: $selectedDistrict, Interests: $selectedInterests, Foods: $selectedFoods")

        // STEP 1: Filter by district if selected
        val afterDistrictFilter = if (selectedDistrict.isNotEmpty()) {
            // A restaurant passes when its district is non-null and equals any expanded name,
            // ignoring case; a district of Mong Kok passes once Kowloon has been expanded to
            // include MONG KOK. An empty expanded list skips this step and keeps every restaurant.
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
            // Only the first selected interest, in the order entries were added, decides the rule.
            // With Photo picked before Taste, the Photo rule applies and the cuisine picks play no
            // part.
            val selectedInterest = selectedInterests.first()
            // Taste is recognised by comparing against its resource text in the current locale,
            // the same text the interest list shows.
            val restaurantInterestName = context.getString(R.string.taste)

            Log.d("FILTER_DEBUG", "🎯 Selected Interest: $selectedInterest")

            when (selectedInterest) {
                restaurantInterestName -> {
                    // FOR "RESTAURANT": Filter by food UIDs
                    Log.d("FILTER_DEBUG", "🍽️ 'Restaurant' interest selected")

                    // With specific cuisines chosen, a restaurant passes only when its non-null
                    // uid equals one of the strings held in selectedFoods.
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

                        Log.d("FILTER_DEBUG", "📊 Food UIDs for 'Restaurant' filter: $allFoodIds")

                        // With no cuisine chosen, a restaurant passes when its uid equals any of
                        // the nine cuisine UIDs from getUidByName. Empty lookups were removed
                        // above, so they cannot match.
                        afterDistrictFilter.filter { it.uid != null && it.uid in allFoodIds }
                    }
                }
                else -> {
                    // FOR OTHER INTERESTS: Filter by specific interest UID
                    val interestUid = getUidByName(context, selectedInterest)
                    Log.d("FILTER_DEBUG", "🎯 Lifestyle interest UID: $interestUid for '$selectedInterest'")

                    // Any other interest keeps restaurants whose uid equals the UID looked up for
                    // that interest label; restaurants with a null uid never pass.
                    afterDistrictFilter.filter { it.uid != null && it.uid == interestUid }
                }
            }.also { Log.d("FILTER_DEBUG", "📊 After interest filter: ${it.size} restaurants") }
        } else {
            afterDistrictFilter
        }

        // Empty means no restaurant survived both the district step and the interest step.
        val isEmpty = afterInterestFilter.isEmpty()

        if (!isEmpty) {
            // At most five matches are logged, taken in list order.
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

/**
 * Maps each region label, in any of the spellings listed per branch, to the upper-case area names
 * that restaurant district values are compared against. Labels are matched exactly and
 * case-sensitively, and a label that fits no branch contributes nothing.
 */
fun expandDistricts(selectedDistricts: List<String>, context: Context): SnapshotStateList<String> {
    // A new snapshot list on each call. The caller passes it to the empty-result check and then to
    // the view model as the district filter.
    val districts = mutableStateListOf<String>()
    // Entries are appended in selection order without de-duplication. Overlapping regions
    // therefore repeat names: KWAI TSING and its areas appear twice when both Sha Tin and East are
    // chosen, and SAI WAN ESTATE when both Central and Western are. Repeats do not change the
    // any-match in the district filter.
    selectedDistricts.forEach { region ->
        // map region names (English, French, Chinese) to DB areas
        when (region) {
            "Island", "離島", "Îles", "離島區" -> districts.addAll(listOf(
                "LANTAU", "ISLANDS", "LAMMA ISLAND",
                "CHUNG HAU", "CHUNG UK", "CHUNG UK TSUEN", "DISCOVERY BAY", "ISLANDS DISTRICT",
                "CHEUNG CHAU", "MA WAN CHUNG", "MA YIN TUNG PAI CHONG", "MAN CHEUNG PO", "MAN KOK",
                "MANG TONG", "MO TAT", "MO TAT WAN", "MOK KA", "NAM CHUNG", "NGAU AU", "NGAU KWO TIN",
                "NGAU KWU LONG", "NGAU KWU WAN", "NGONG PING", "NIM SHUE WAN TSUEN", "NIM YUEN",
                "OUTLYING ISLANDS", "PAI CHONG", "PAK KOK KAU TSUEN", "PAK KOK SAN TSUEN", "PAK MONG",
                "PAK NGAN HEUNG", "PENG CHAU", "PO CHUE TAM", "PUI O", "SAI TSO WAN", "SAI TSUEN",
                "SAN KENG", "SAN SHEK WAN", "SAN TAU", "SHA LO WAN", "SHA PO", "SHAM SEK TSUEN",
                "SHAM WAN TSUEN", "SHAM WAT", "SHAN HA", "SHAN LIU", "SHAN TING TSUEN",
                "SHAP LONG KAU TSUEN", "SHAP LONG SAN TSUEN", "SHEK LAU PO", "SHEK MUN KAP",
                "SHEK PIK AU", "SHEK TSAI PO", "SHEUNG LING PEI", "SHEUNG TSUEN", "SHUI HAU",
                "SHUI TSENG WAN", "SIN YAN TSENG", "SIU A CHAU TSUEN", "SOK KWU WAN", "SUN FUNG WAI",
                "TAI HANG MEI", "TAI HO", "TAI LONG", "TAI O", "TAI PAK", "TAI PENG", "TAI SHEK HAU",
                "TAI TEI TONG", "TAI WAN", "TAI WAN KAU TSUEN", "TAI WAN SAN TSUEN", "TAI WAN TO",
                "TEI TONG TSAI", "TIN HAU MIU", "TIN HAU", "TIN LIU", "TIN SAM", "TONG FUK",
                "TSENG TAU SAN TSUEN", "TSIN YUE WAN", "TSING CHUEN WAI", "TSOI YUEN TSUEN",
                "TUNG HING", "TUNG O", "TUNG WAN TAU", "UPPER KEUNG SHAN", "WAN TSAI", "WANG LONG",
                "WANG TONG", "WO LIU", "WO SHEUNG AU", "WO TIN", "WONG FUNG TIN", "WONG KA WAI",
                "WONG LUNG HANG", "WONG NAI UK", "YI O HAU", "YI O KAU TSUEN", "YI O SAN TSUEN",
                "YI PAK", "YIM TIN", "YUNG SHUE HA", "YUNG SHUE LONG", "YUNG SHUE WAN"
            ))
            "Central", "中區", "中環", "Centre" -> {
                // Each branch adds the district's own name first, then its areas. Central lists
                // both MID LEVELS and MID-LEVELS so either spelling matches. A few entries written
                // in Chinese characters match only district values written the same way.
                districts.add("CENTRAL")
                districts.addAll(listOf("CENTRAL DISTRICT",
                    "CENTRAL AND WESTERN DISTRICT", "KUNG MAN TSUEN", "MID LEVELS", "MID-LEVELS",
                    "MOUNT DAVIS", "SAI WAN ESTATE", "SAI YING PUN", "SHEK TONG TSUI", "SHEUNG WAN",
                    "TAI PING SHAN", "中環", "ADMIRALTY"))
            }
            "Western area", "Occidentale", "西區", "西環" -> {
                // Western repeats several Central areas, so a restaurant there passes if either
                // region is selected.
                districts.add("WESTERN")
                districts.addAll(listOf("KENNEDY TOWN", "SAI WAN ESTATE",
                    "SAI YING PUN", "SHEK TONG TSUI", "SHEUNG WAN", "TAI PING SHAN", "LUNG FU SHAN",
                    "SAI WAN", "西環"))
            }
            "North East", "东北區", "東北區", "Nord-Est" -> {
                // North East expands to three district groups, TSUEN WAN, TUEN MUN and YUEN LONG,
                // each followed by its areas.
                districts.add("TSUEN WAN")
                districts.addAll(listOf("AU PUI WAN", "CHAI WAN KOK",
                    "CHEUNG PEI SHAN", "CHEUNG SHUE TAU", "CHEUNG SOK", "CHUEN LUNG", "FA PENG",
                    "FU YUNG SHAN", "HA FA SHAN", "HOI PA", "KA LOON TSUEN", "LO WAI", "MONG TUNG HANG",
                    "MUK MIN HA", "NEW TERRITORIES", "NGAU KOK WAN", "NGONG SHUEN AU", "PA TAU KWU",
                    "PAK SHEK KIU", "PAK TIN PA", "PAK TIN PA SAN TSUEN", "PAK WAN", "PUN SHAN TSUEN",
                    "SAI LAU KOK", "SAM CHUEN", "SAM PAK", "SAM TSUEN", "SAM TUNG UK", "SAN TSUEN",
                    "SAN UK TSUEN", "SHAM TSENG", "SHEK WAI KOK", "SHEUNG FA SHAN", "SHEUNG HOI PA",
                    "SHEUNG TONG", "SZE PAK", "TA PANG PO", "TAI CHUEN", "TAI TSING CHAU", "TAI UK WAI",
                    "TAM KON SHAN", "TING KAU", "TSING CHAU TSAI", "TSING CHAU WAN", "TSING FAI TONG",
                    "TSING LUNG TAU", "TSO KUNG TAM", "TSO WAN", "WO YI HOP", "WONG CHUK YEUNG", "YAM O",
                    "YAM TSAI", "YAU KOM TAU", "YI CHUEN", "YI PEI CHUN", "YUEN TUN"))
                // Second group of the North East branch, TUEN MUN with its areas.
                districts.add("TUEN MUN")
                districts.addAll(listOf("CASTLE PEAK NEW TOWN",
                    "FU TEI SAN TSUEN", "HO TIN", "KEI LUN WAI", "LAM TEI", "LEUNG TIN TSUEN",
                    "LUNG KWU SHEUNG TAN", "LUNG TSAI", "NAI WAI", "NAM LONG", "NIM WAN", "PAK KOK",
                    "PAK LONG", "PILLAR POINT", "PO TONG HA", "SAM SHING HUI", "SAN WAI TSAI",
                    "SHA PO KONG", "SHAN KAI WAT", "SHEK KOK TSUI", "SHEK PAI TAU", "SIU HANG TSUEN",
                    "SIU LAM SAN TSUEN", "SIU LANG SHUI", "SO KWUN TAN", "SO KWUN WAT", "SO KWUN WAT TSUEN",
                    "SUI LAM", "TAI LAM CHUNG TSUEN", "TAI LANG SHUI", "TAI SHUI HANG", "TAP SHEK KOK",
                    "TO YUEN WAI", "TSANG TSUI", "TSENG TAU WAI", "TSING SHAN TSUEN", "TSZ TIN TSUEN",
                    "TUEN MUN KAU HUI", "TUEN MUN SAN HUI", "TUEN TSZ WAI", "TUK MEI CHUNG",
                    "WONG FUNG LENG", "WONG UK", "WU UK", "YEUNG SIU HANG"))
                // Third group of the North East branch, YUEN LONG with its areas.
                districts.add("YUEN LONG")
                districts.addAll(listOf("A KUNG TIN", "CHAI KEK", "CHAU TAU",
                    "CHEUNG KONG", "HA TSUEN SHI", "PAT HEUNG", "PING SHAN", "PO LO SHAN", "POK WAI",
                    "PUN UK TSUEN", "SAI PIN WAI", "SAI SHAN TSUEN", "SAI TAU WAI", "SAN HEI TSUEN",
                    "SAN HING TSUEN", "SAN LUNG TSUEN", "SAN LUNG WAI", "SAN TIN", "SAN TIN SAN WAI",
                    "SAN WAI", "SHA KIU TSUEN", "SHA KONG MIU", "SHA KONG TSUEN", "SHA KONG WAI",
                    "SHA KONG WAI TSAI", "SHA PO NG TSUEN", "SHAM CHUNG", "SHAN HA TSUEN", "SHAN PUI",
                    "SHAP PAT HEUNG", "SHEK KONG", "SHEK PO TSUEN", "SHEK TAU WAI", "SHEK WU TONG",
                    "SHEK WU WAI", "SHEUNG CHE", "SHEUNG CHEUNG WAI", "SHEUNG CHUK YUEN", "SHEUNG PAK NAI",
                    "SHEUNG SAN WAI", "SHEUNG TSUEN LAI KA TSZ", "SHEUNG YAU TIN", "SHING UK TSUEN",
                    "SHUI LAU TIN", "SHUI MEI", "SHUI PIN TSUEN", "SHUI PIN WAI", "SHUI TAU",
                    "SHUI TIN TSUEN", "SHUI TSAN TIN", "SHUI TSIU LO WAI", "SHUI TSIU SAN TSUEN", "SHUI WO",
                    "SIK KONG TSUEN", "SIK KONG WAI", "SZ TSZ UK", "TA SHEK WU", "TAI HONG TSUEN",
                    "TAI HONG WAI", "TAI KEI LENG", "TAI KEK", "TAI KONG PO", "TAI SHANG WAI", "TAI TONG",
                    "TAI TSENG WAI", "TAM KON CHAU", "TAN KWAI TSUEN", "TIN FU TSAI", "TIN LIU TSUEN",
                    "TIN SHUI WAI", "TIT HANG", "TONG FONG TSUEN", "TONG TAU PO", "TONG YAN SAN TSUEN",
                    "TSAT SING KONG", "TSEUNG KONG WAI", "TSING LUNG TSUEN", "TSZ TONG TSUEN",
                    "TUNG CHAN WAI", "TUNG SHING LEI", "TUNG TAU TSUEN", "WAI TSAI", "WANG CHAU",
                    "WANG TOI SHAN", "WING LUNG WAI", "WING NING LEI", "WING NING TSUEN", "WING PING TSUEN",
                    "WO SHANG WAI", "WONG NAI TUN", "YAN SHAU WAI", "YAU UK TSUEN", "YEUNG UK TSUEN",
                    "YING PUN", "YUEN KONG", "YUEN KONG SAN TSUEN", "YUEN LONG KAU HUI",
                    "YUEN LONG SAN HUI", "YUNONGCUN"))
            }
            "Sha Tin", "沙田", "沙田區" -> {
                // Sha Tin also pulls in the whole KWAI TSING group, the same list the East branch
                // adds.
                districts.add("SHA TIN")
                districts.addAll(listOf("CHAP WAI KON", "CHE KUNG MIU",
                    "CHEK NAI PING", "CHEUNG KANG", "FA SAM HANG", "FO TAN", "FUK LOK TSUEN", "HA KENG HAU",
                    "HEUNG FAN LIU", "HIN TIN", "HO TUNG LAU", "HONG KONG", "KAK TIN", "KAU TO",
                    "KONG PUI TSUEN", "KUK LIU", "KUNG MIU", "KWAI PO LAU", "KWUN YAM SHAN", "LAI CHI YUEN",
                    "LO SHUE TIN", "LOK LO HA", "LOK WO SHA", "MA LIU SHUI", "MA NIU", "MA ON SHAN TSUEN",
                    "MAN HANG", "MAU PING", "MAU PING LO UK", "MAU PING SAN UK", "MAU TSO NGAM", "MIN FONG",
                    "MUI TSZ LAM", "NAM SHAN", "NGAU PEI SHA", "NGAU WU TOK", "NIM AU", "PAI MUN",
                    "PAI TAU", "PAI TAU HANG", "PAK SHEK", "PAK TIN", "PAT TSZ WO", "PO MIN", "SAN TIN WAI",
                    "SHA TIN TAU", "SHA TIN WAI", "SHAN MEI", "SHEK KWU LUNG", "SHEK LUNG TSAI",
                    "SHEUNG KENG HAU", "SIU LEK YUEN", "TAI CHE", "TAI LAM LIU", "TAI PO MEI", "TAI WAI",
                    "TO FUNG SHAN", "TO SHEK", "TO TAU", "TSANG TAI UK", "TSO TUI HA", "TSOK POK HANG",
                    "TSUNG TAU HA", "TUNG LO WAN", "WANG TAU HOM", "WO CHE", "WO LIU HANG",
                    "WONG CHUK SHAN", "WONG NAI TAU", "YUEN CHAU KOK"))
                districts.add("KWAI TSING")
                districts.addAll(listOf("CHUN FA LOK", "FU TEI KOK",
                    "FUI YIU", "FUNG SHUE WO", "HA CHUNG MEI", "HA KO TAN", "HA KWAI CHUNG", "KAU WA KENG",
                    "KAU WA KENG SAN TSUEN", "KWAI CHUNG", "LIU TO", "LO UK", "NAM WAN", "SAI SHAN",
                    "SHEK LEI", "SHEUNG CHUNG MEI", "SHEUNG KO TAN", "SHEUNG KWAI CHUNG WAI",
                    "TAI CHING CHEUNG", "TAI LIN PAI", "TAI WO", "TAI WO HAU", "TAI WONG HA",
                    "TAI WONG SHEUNG", "TSING LENG TSUI", "TSING YI TOWN", "YAU MA HOM"))
            }
            "Eastern" -> {
                // Eastern matches only its single English label.
                districts.add("EASTERN")
                districts.addAll(listOf("A KUNG NGAM", "CAROLINE HILL",
                    "CAUSEWAY BAY", "CHAI WAN", "EASTERN DISTRICT", "EPWORTH VILLAGE", "FA YUEN",
                    "FU TAU WAT", "HING WAH TSUEN", "KAU MAN", "LEI YUE MUN", "LEIGHTON HILL",
                    "LOK KANG PO", "MA SHAN", "MA WAN TSUEN", "MORRISON HILL", "NAM ON FONG", "NORTH POINT",
                    "NORTH POINT ESTATE", "O PUI LUNG", "QUARRY BAY", "SAI WAN HO", "SAM KA TSUEN",
                    "SHAU KEI WAN", "SHING ON", "SHING UK", "SO KON PO", "TANNER HILL ESTATE",
                    "TSIN SHUI MA TAU", "WANG HANG", "銅鑼灣"))
            }
            "Est", "东區", "東區", "East" -> {
                // East expands to SAI KUNG and its areas, followed by the KWAI TSING group.
                districts.add("SAI KUNG")
                districts.addAll(listOf("A KUNG WAN", "AU TAU",
                    "CHE KENG TUK", "CHEUNG UK WAI", "CHUK KOK", "CHUK YUEN", "FU TAU PUN CHAU",
                    "FU YUNG PIT", "HA YEUNG", "HANG HAU TOWN", "HEI TSZ WAN", "HEUNG CHUNG", "HO CHUNG",
                    "KAI HAM", "KAI YI WAN", "KAP PIN LONG", "KAU SAI", "KAU TSIN UK", "KEI PIK SHAN",
                    "KIU TSUI", "LAM UK WAI", "LAN NAI WAN LEI UK", "LAN NAI WAN MAN UK",
                    "LAN NAI WAN TSAU UK", "LEUNG FAI TIN", "LEUNG SHUEN WAN", "LONG KE", "LONG KENG",
                    "LONG MEI", "LUNG MEI TAU", "LUNG WO TSUEN", "MA NAM WAT", "MAN WO", "MANG KUNG UK",
                    "MAU PO", "MAU TIN", "MAU WU TSAI", "MOK TSE CHE", "MUK MIN SHAN", "NAM FUNG CHAU",
                    "NAM FUNG WAN", "NAM PIN WAI", "NAM SHE", "NAM WAI", "NGAU LIU", "NGAU PUI WO",
                    "NGONG WO", "O TAU", "PAK A", "PAK KONG", "PAK KONG AU", "PAK KUNG AU", "PAK LAP",
                    "PAK SHEK WO", "PAK SHIN KOK", "PAK TAM", "PAK TAM CHUNG", "PAK WAI", "PAN LONG WAN",
                    "PIK UK", "PO TOI O", "SAI KUNG TUK", "SAI WAN", "SAM FAI TIN", "SAM LONG TSUEN",
                    "SAN TIN HANG", "SHA HA", "SHA KOK MEI", "SHA TSIU", "SHE TAU", "SHEK POK WAI",
                    "SHEUNG LAU WAN", "SHEUNG SZ WAN", "SHEUNG YEUNG", "SHEUNG YIU", "SIU CHIK SHA",
                    "SIU HANG HAU", "TA HO TUN", "TAI AU MUN", "TAI CHIK SHA", "TAI HANG HAU", "TAI LAM WU",
                    "TAI MONG TSAI", "TAI NO", "TAI NO SHEUNG YEUNG", "TAI PO TSAI", "TAI SHE WAN",
                    "TAI WAN TAU", "TAM WAT", "TAN CHEUNG", "TAN SHAN TSUEN", "TEI TONG TSUI", "TIN HA WAN",
                    "TIT KIM HANG", "TIU KENG LENG", "TSAK YUE WU", "TSAM CHUK WAN", "TSENG LAN SHUE",
                    "TSEUNG KWAN O", "TAI LONG WAN TSUEN"))
                districts.add("KWAI TSING")
                districts.addAll(listOf("CHUN FA LOK", "FU TEI KOK",
                    "FUI YIU", "FUNG SHUE WO", "HA CHUNG MEI", "HA KO TAN", "HA KWAI CHUNG", "KAU WA KENG",
                    "KAU WA KENG SAN TSUEN", "KWAI CHUNG", "LIU TO", "LO UK", "NAM WAN", "SAI SHAN",
                    "SHEK LEI", "SHEUNG CHUNG MEI", "SHEUNG KO TAN", "SHEUNG KWAI CHUNG WAI",
                    "TAI CHING CHEUNG", "TAI LIN PAI", "TAI WO", "TAI WO HAU", "TAI WONG HA",
                    "TAI WONG SHEUNG", "TSING LENG TSUI", "TSING YI TOWN", "YAU MA HOM"))
            }
            "Sud", "南區", "Southern" -> {
                // Southern adds SOUTHERN and its areas on the south side of the island.
                districts.add("SOUTHERN")
                districts.addAll(listOf("ABERDEEN", "AP LEI CHAU",
                    "CHEK CHUE", "HOK TSUI WAN", "LAN NAI WAN", "NGAN HANG", "REPULSE BAY",
                    "SHEK O VILLAGE", "SHOUSON HILL", "SOUTHERN DISTRICT", "TAI TAM",
                    "TIN WAN RESETTLEMENT ESTATE", "TO TEI WAN", "WAH FU", "WONG CHUK HANG KAU WAI",
                    "WONG CHUK HANG SAN WAI", "YUE KWONG CHUEN"))
            }
            "九龍", "九龍區", "Kowloon" -> {
                // Kowloon expands to five districts, KOWLOON CITY, SHAM SHUI PO, WONG TAI SIN, YAU
                // TSIM MONG and KWUN TONG, each added before its areas.
                districts.add("KOWLOON CITY")
                districts.addAll(listOf("CHOI HUNG", "HA YUEN LENG",
                    "HO MAN TIN", "HUNG HOM", "KOWLOON", "WEST KOWLOON", "KOWLOON TONG", "LO FU NGAM",
                    "MA TAU KOK", "MA TAU WAI", "NGA TSIN WAI", "PING SHEK", "SHEUNG YUEN LENG",
                    "TO KWA WAN"))
                districts.add("SHAM SHUI PO")
                districts.addAll(listOf("CHEUNG SHA WAN", "LAI CHI KOK",
                    "SHEK KIP MEI", "TAI WO PING", "YAU YAT TSUEN", "UN CHAU"))
                districts.add("WONG TAI SIN")
                districts.addAll(listOf("FUNG WONG VILLAGE", "SAN PO KONG",
                    "TAI HOM VILLAGE", "TSZ WAN SHAN"))
                districts.add("YAU TSIM MONG")
                districts.addAll(listOf("KINGS PARK", "MONG KOK",
                    "TAI KOK TSUI", "TSIM SHA TSUI", "TSIM SHA TSUI EAST", "尖沙咀",
                    "YAU MA TEI"))
                districts.add("KWUN TONG")
                districts.addAll(listOf("CHA KWO LING", "JORDAN VALLEY",
                    "LAM TIN", "LING NAM SAN TSUEN", "MA YAU TONG", "NGAU CHI WAN", "NGAU TAU KOK",
                    "SAU MAU PING", "YAU TONG", "DIAMOND HILL", "鑽石山", "KOWLOON BAY"))
            }
            "北區", "North" -> {
                // North adds NORTH and KAM TIN as plain names before the area list, then the TAI
                // PO group.
                districts.add("NORTH")
                districts.add("KAM TIN")
                districts.addAll(listOf("A MA WAT", "AU HA", "AU PUI TONG",
                    "CHAN UK PO", "CHEK KOK TAU", "CHEUNG LEK", "CHEUNG WO", "CHUNG MEI", "DILLS CORNER",
                    "FAN LENG LAU", "FAN LENG NAM WAI", "FAN LENG PAK WAI", "FAN SHUI AU", "FANLING",
                    "FU TEI PAI", "FUK TAK KUNG", "FUNG HANG", "FUNG WONG WU", "HA HEUNG YUEN",
                    "HA LOI TUNG", "HA MIU TIN", "HA SHAN KAI WAT", "HA TAM SHUI HANG", "HA TSAT MUK KIU",
                    "HA WO HANG", "HAM HANG MEI", "HANG TAU TAI PO", "HEUNG YUEN WAI", "HO SHEUNG HEUNG",
                    "HOI PUI LENG", "HOK TAU PAI", "HOK TAU WAI", "HUNG LENG", "KAI KUK SHUE HA",
                    "KAI LENG", "KAM TSIN", "KAN TAU TSUEN", "KAN TAU WAI", "KAT O SHEUNG WAI",
                    "KAU LUNG HANG SAN WAI", "KAU TAM TSO", "KIU TAU", "KO PO", "KONG HA", "KOP TONG",
                    "KUK PO", "KWAI TAU LENG", "KWAN TEI", "KWU TUNG", "LAI CHI WO", "LAI TAU SHEK",
                    "LAP WO TSUEN", "LAU SHUI HEUNG", "LEI UK", "LEK MEI", "LENG PEI TSUEN", "LENG TSAI",
                    "LIN MA HANG", "LIN TONG MEI", "LIN TONG MEI TSOI YUEN", "LIU POK", "LO SHUE LING",
                    "LO WU", "LOI TUNG", "LUEN WO MARKET", "LUEN WO SAN TSUEN", "LUK KENG CHAN UK",
                    "LUK KENG WONG UK", "LUNG YEUK TAU", "MA MEI HA", "MA MEI HA LENG TSUI", "MA NIU SHUI",
                    "MA SHI PO", "MA TSEUK LENG", "MA TSEUK LENG SAN UK HA", "MA TSO LUNG SAN TSUEN",
                    "MA WAT TSUEN", "MA WAT WAI", "MAN KAM TO", "MAN UK PIN", "MO TO TANG", "MUK MIN TAU",
                    "NAI TONG KOK", "NAM CHUNG CHENG UK", "NAM CHUNG CHEUNG UK", "NAM CHUNG LAM UK",
                    "NAM CHUNG LEI UK", "NAM CHUNG LO UK", "NAM CHUNG YEUNG UK", "NAM WA PO", "NGA YIU HA",
                    "NGAU SHI WU", "NORTH DISTRICT", "ON LOK TSUEN", "PAK SHA TAU", "PING CHE", "PING KONG",
                    "PING YEUNG", "SHEK WU HUI", "SHEUNG SHUI"))
                districts.add("TAI PO")
                districts.addAll(listOf("A SHAN", "A SHAN TSENG TAU",
                    "CHE HA", "CHEK KENG", "CHEUNG LEK MEI", "CHEUNG MUK TAU", "CHEUNG SHEUNG",
                    "CHEUNG SHUE TAN", "CHEUNG UK", "CHUNG MEI KOK", "CHUNG PUI", "CHUNG WAI", "FONG MA PO",
                    "FUNG YUEN LO TSUEN", "HA HANG", "HA TEI HA", "HA WONG YI AU", "HA WUN YIU",
                    "HANG HA PO", "HING LUNG TSUEN", "HO LEK PUI", "HOI HA", "HONG LOK TSUEN",
                    "KAK HANG TUN", "KAM CHUK PAI", "KAM SHAN", "KAU LAU WAN", "KAU LIU HA",
                    "KAU LUNG HANG LO WAI", "KAU SHI WAI", "KEI LING HA LO WAI", "KEI LING HA SAN WAI",
                    "KENG PANG HA", "KO TIN HOM", "KO TONG", "KO TONG HA YEUNG", "KON HANG", "KWUN HANG",
                    "KWUN YAM KENG", "LAI CHI CHONG", "LAI CHI SHAN", "LAI PEK SHAN", "LAM TSUEN SAN TSUEN",
                    "LAU HANG", "LEUNG SHUI TSENG", "LIN AU", "LO LAU UK", "LO TSZ TIN", "LUNG A PAI",
                    "MA KWU LAM", "MA PO MEI", "MA WO", "MA YIU", "MAK UK", "MUI SHUE HANG", "NAI CHUNG",
                    "NAM A", "NAM SHAN MEI", "NAM SHAN TUNG", "NG TUNG CHAI", "NGA YIU TAU", "NGAU LIU HA",
                    "PAK KIU", "PAK SHA O", "PAK SHA O HA YEUNG", "PAK TAM AU", "PAN CHUNG",
                    "PAN CHUNG SAN TSUEN", "PING LONG", "PING SHAN CHAI", "PING TUN", "PO SAM PAI",
                    "PUN CHUN YUEN", "PUN SHAN CHAU", "SAI KENG", "SAI O", "SAM MUN TSAI", "SAN TAU KOK",
                    "SAN TONG", "SAN UK", "SAN UK HA", "SAN UK TSAI", "SHA LAN", "SHA LO TUNG LO WAI",
                    "SHA PA", "SHA TAU", "SHE SHAN", "SHEK HANG", "SHEK LAU TUNG", "SHEUNG WONG YI AU",
                    "SHEUNG WUN YIU", "SHUEN WAN", "SHUEN WAN CHAN UK", "SHUEN WAN CHIM UK",
                    "SHUEN WAN LEI UK", "SHUI MONG TIN", "SIU KAU", "SIU OM SHAN", "TA TIT YAN"))
            }
            "灣仔", "灣仔區", "Wan Chai" -> {
                // Wan Chai adds the fewest names: the district itself and five areas.
                districts.add("WAN CHAI")
                districts.addAll(listOf(
                    "HAPPY VALLEY",
                    "HONG KONG ISLAND",
                    "JARDINES LOOKOUT",
                    "TAI HANG",
                    "VICTORIA"
                ))
            }
        }
    }
    // An empty result makes the district step of checkIfResultIsEmptyIOSStyle keep every
    // restaurant.
    return districts
}
