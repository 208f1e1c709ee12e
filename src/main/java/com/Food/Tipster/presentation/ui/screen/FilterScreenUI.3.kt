package com.Food.Tipster.presentation.ui.screen

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.utils.getUidByName
import com.Food.Tipster.presentation.viewmodel.AppViewModel

    /**
     * Checks the selection against the loaded restaurants before committing it. The view-model
     * filters are written only when something matches; otherwise the dialog is shown and the
     * screen stays.
     */
    internal fun onFilterButtonClick(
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
