package com.Food.Tipster.presentation.ui.screen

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2
import com.Food.Tipster.presentation.viewmodel.AppViewModel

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
