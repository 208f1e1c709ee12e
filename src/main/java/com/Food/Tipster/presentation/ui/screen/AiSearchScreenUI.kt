/*
 * Drives a chat-style restaurant search screen. A typed query is posted to an in-memory chat list,
 * checked against the view model for an exact title match, and then passed to a Mistral-backed
 * search whose results are posted as restaurant carousels, ending with a prompt to show them on a
 * map. Two pieces of state decide what the Ask button does next: currentWorkflowStep and the
 * isSearching flag. A yes-like reply at the map prompt opens the map with the last searched
 * restaurants, any other reply there resets the chat, and anything else starts a new search. The
 * helper searches below run one view-model search per filter term, merge the results by
 * uidrestaurant and rank them with weighted matches against the filters.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.data.model.MistralFilters
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.bgColor3
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2
import com.Food.Tipster.presentation.utils.formatTimeFromMillis
import com.Food.Tipster.presentation.viewmodel.AiChatModel
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Owns all screen state and passes it by reference to the plain handler functions below, which
 * mutate it from click handlers and coroutines. A non-empty restaurantId, which is handed to every
 * RestaurantCard, overlays the detail screen.
 */
@Composable
fun AiSearchScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
) {
    val algoliaRestaurants = viewModel.searchRestaurantState.collectAsStateWithLifecycle().value
    // The query text and restaurantId use rememberSaveable, so they survive recreation. The chat
    // list, isSearching and the workflow step use plain remember, so after recreation the chat
    // starts empty and the effect below adds the welcome message again.
    val userQuery = rememberSaveable { mutableStateOf("") }
    val aiChatList = remember { mutableStateListOf<AiChatModel>() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val restaurantId = rememberSaveable { mutableStateOf("") }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isSearching = remember { mutableStateOf(false) }
    val currentWorkflowStep = remember { mutableStateOf(WorkflowStep.WELCOME) }

    // These strings are resolved here during composition because stringResource is composable and
    // cannot be called from the click lambdas or coroutines that later post them.
    val exactMatchFoundText = stringResource(R.string.exact_match_found)
    val noGreatSpotsFoundText = stringResource(R.string.no_great_spots_found)
    val letMeSearchText = stringResource(R.string.let_me_search)
    val showOnMapPromptText = stringResource(R.string.show_on_map_prompt)
    val welcomeMessage = stringResource(R.string.chat1)

    // PREDEFINED WELCOME MESSAGE - Localized automatically
    LaunchedEffect(Unit) {
        // The emptiness check stops a second welcome message from being added when the list
        // already holds a conversation.
        if (aiChatList.isEmpty()) {
            aiChatList.add(
                AiChatModel(message = welcomeMessage, isAi = true)
            )
            currentWorkflowStep.value = WorkflowStep.WELCOME
            Log.d("WORKFLOW", "Step 1: Welcome message displayed")
        }
    }

    // The outer Box lets the input bar be aligned to the bottom edge on top of the column. The
    // list's 40.dp bottom padding leaves room for that bar.
    Box(modifier = Modifier.fillMaxSize().background(bgColor)) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Header with close button and title
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "Close",
                    modifier = Modifier.size(40.dp).clickable(interactionSource = interactionSource, indication = null) {
                        navHostController.navigateUp()
                    }
                )
                Text(
                    text = stringResource(R.string.find_a_place),
                    modifier = Modifier.fillMaxWidth().padding(end = 32.dp),
                    style = TextStyle(
                        color = yellowColor2,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            }

            CustomSpacer()

            // Around Me button
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                val aroundMeInteractionSource = remember { MutableInteractionSource() }
                Row(
                    modifier = Modifier
                        .background(bgColor3, RoundedCornerShape(2.dp))
                        .clickable(interactionSource = aroundMeInteractionSource, indication = null) {
                            // Both map flags are written before setAroundRes and the navigation
                            // call, so they already hold their new values when the map route is
                            // opened.
                            viewModel.isAroundMe = true
                            viewModel.isPinMap = false
                            viewModel.setAroundRes(context)
                            navHostController.navigate(route = NRoutes.ShowPlaceOnMapScreen)
                        }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_arround),
                        contentDescription = "Around Me",
                        modifier = Modifier.size(24.dp)
                    )
                    Text(
                        text = stringResource(R.string.around_me),
                        modifier = Modifier.padding(start = 16.dp),
                        style = TextStyle(color = whiteColor, fontSize = 12.sp)
                    )
                }
            }

            CustomSpacer()

            // Chat messages list
            LazyColumn(
                modifier = Modifier.padding(bottom = 40.dp).fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.Bottom
            ) {
                // Items carry no key, so they are tracked by position. This suits a list that is
                // only appended to or fully cleared. The shared restaurantId state is passed down
                // so a card can open the detail overlay.
                items(aiChatList) { item -> AiChats(aiChatModel = item, restaurantIdState = restaurantId) }
            }
        }

        // Bottom input bar
        val closeInteractionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(hintColor)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.close),
                modifier = Modifier.clickable(interactionSource = closeInteractionSource, indication = null) {
                    navHostController.navigateUp()
                },
                style = TextStyle(color = whiteColor, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            )

            // The field is controlled: it shows userQuery and writes every edit back to it.
            // weight(1f) lets it take the width between Close and Ask.
            CustomMinimalTextField(
                userQuery = userQuery.value,
                modifier = Modifier.weight(1f)
            ) { userQuery.value = it }

            // Ask appears for any text that is not only spaces.
            if (userQuery.value.isNotBlank()) {
                val askInteractionSource = remember { MutableInteractionSource() }
                Text(
                    text = stringResource(R.string.ask),
                    modifier = Modifier.clickable(interactionSource = askInteractionSource, indication = null) {
                        // The trimmed text drives all three branches. For example, " Sure "
                        // becomes "sure", which is in the yes list when lowercased.
                        val query = userQuery.value.trim()

                        // Check for "yes" response AFTER showing map prompt
                        if (listOf("yes", "yep", "sure", "ok", "yeah", "show me", "oui", "bien", "sur", "accord", "ouais", "montre", "OK", "是", "对", "好的", "行", "可以", "给我看看", "是", "對", "好的", "行", "可以", "給我看看").contains(query.lowercase()) &&
                            currentWorkflowStep.value == WorkflowStep.SHOW_MAP_PROMPT
                        ) {
                            // This branch is reached only when the lowercased reply is in the word
                            // list and the prompt is showing. Any yes-word typed at another step
                            // falls through to a normal search.
                            handleYesResponse(scope, viewModel, navHostController, isSearching, currentWorkflowStep)
                        } else if (currentWorkflowStep.value == WorkflowStep.SHOW_MAP_PROMPT) {
                            // At the map prompt any reply outside the list starts the conversation
                            // over instead of being searched.
                            handleOtherResponse(aiChatList, welcomeMessage, currentWorkflowStep, isSearching, userQuery, query)
                        } else {
                            // Handle first search or ongoing search
                            handleUserQuery(
                                keyboardController = keyboardController,
                                aiChatList = aiChatList,
                                letMeSearchText = letMeSearchText,
                                scope = scope,
                                isSearching = isSearching,
                                currentWorkflowStep = currentWorkflowStep,
                                viewModel = viewModel,
                                exactMatchFoundText = exactMatchFoundText,
                                noGreatSpotsFoundText = noGreatSpotsFoundText,
                                showOnMapPromptText = showOnMapPromptText,
                                query = query
                            )
                        }
                        // The input is cleared after every branch, including when handleUserQuery
                        // returns early because a search is still running.
                        userQuery.value = ""
                    },
                    style = TextStyle(color = whiteColor, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                )
            }
        }
    }

    // Restaurant detail screen
    if (restaurantId.value.isNotEmpty()) {
        // Composed after the Box, so it is drawn above the chat. Dismissing it empties
        // restaurantId, which removes it again on the next recomposition.
        RestaurantDetailScreenUI(
            onDismissRequest = { restaurantId.value = "" },
            restaurantId = restaurantId.value,
            viewModel = viewModel,
            navHostController = navHostController
        )
    }
}

/**
 * Posts the user's message and a "searching" reply at once, then in a coroutine runs the
 * exact-title lookup followed by the enhanced search. isSearching blocks new queries until the
 * enhanced search's onComplete clears it or the chat is reset.
 */
private fun handleUserQuery(
    keyboardController: SoftwareKeyboardController?,
    aiChatList: SnapshotStateList<AiChatModel>,
    letMeSearchText: String,
    scope: CoroutineScope,
    isSearching: MutableState<Boolean>,
    currentWorkflowStep: MutableState<WorkflowStep>,
    viewModel: AppViewModel,
    exactMatchFoundText: String,
    noGreatSpotsFoundText: String,
    showOnMapPromptText: String,
    query: String
) {
    // While a search is running, a click does nothing here, although the caller still clears the
    // input field.
    if (isSearching.value) {
        Log.d("WORKFLOW", "⚠️ Search already in progress, ignoring click")
        return
    }

    keyboardController?.hide()
    Log.d("WORKFLOW", "🎯 Starting workflow with user query: '$query'")

    // These entries are added synchronously, before the coroutine starts, so the user's text and
    // the "let me search" reply appear immediately.
    aiChatList.add(AiChatModel(message = query, isAi = false))
    isSearching.value = true
    currentWorkflowStep.value = WorkflowStep.USER_QUERY
    aiChatList.add(AiChatModel(message = letMeSearchText, isAi = true))

    scope.launch {
        // The scope comes from rememberCoroutineScope, so this work is cancelled if the screen
        // leaves composition.
        val exactMatch = viewModel.findExactMatchingRestaurantTitle(query)

        if (exactMatch != null) {
            aiChatList.add(AiChatModel(message = exactMatchFoundText, isAi = true))
            // isAi = null marks an entry that only carries restaurants. AiChats then draws the
            // carousel without a message bubble.
            aiChatList.add(AiChatModel(restaurants = mutableListOf(exactMatch), isAi = null))
            currentWorkflowStep.value = WorkflowStep.EXACT_MATCH_FOUND
        } else {
            aiChatList.add(AiChatModel(message = noGreatSpotsFoundText, isAi = true))
            currentWorkflowStep.value = WorkflowStep.NO_EXACT_MATCH
        }

        // The enhanced search runs whether or not an exact match was found. Its onComplete leaves
        // the step at SHOW_MAP_PROMPT, which is the step the Ask button checks for a yes reply.
        performMistralEnhancedSearch(
            query = query,
            scope = scope,
            viewModel = viewModel,
            aiChatList = aiChatList,
            onComplete = {
                isSearching.value = false
                currentWorkflowStep.value = WorkflowStep.ENHANCED_RESULTS
                aiChatList.add(AiChatModel(message = showOnMapPromptText, isAi = true))
                currentWorkflowStep.value = WorkflowStep.SHOW_MAP_PROMPT
            },
            letMeSearchText = letMeSearchText,
            noGreatSpotsFoundText = noGreatSpotsFoundText,
            showOnMapPromptText = showOnMapPromptText
        )
    }
}


/**
 * Clears the searching flag and resets the step synchronously. The launched coroutine then passes
 * lastSearchedRestaurants to setChatRes before navigating, in that order.
 */
private fun handleYesResponse(
    scope: CoroutineScope,
    viewModel: AppViewModel,
    navHostController: NavHostController,
    isSearching: MutableState<Boolean>,
    currentWorkflowStep: MutableState<WorkflowStep>
) {
    Log.d("WORKFLOW", "🗺️ User said 'yes' - navigating to map")
    scope.launch {
        viewModel.setChatRes(viewModel.lastSearchedRestaurants)
        navHostController.navigate(NRoutes.ChatOnMapScreen)
    }
    isSearching.value = false
    currentWorkflowStep.value = WorkflowStep.WELCOME
}

/**
 * Wipes the whole conversation and restores only the welcome message. The reply itself is only
 * logged.
 */
private fun handleOtherResponse(
    aiChatList: SnapshotStateList<AiChatModel>,
    welcomeMessage: String,
    currentWorkflowStep: MutableState<WorkflowStep>,
    isSearching: MutableState<Boolean>,
    userQuery: MutableState<String>,
    query: String
) {
    Log.d("WORKFLOW", "🔄 User said: '$query' - resetting workflow")
    aiChatList.clear()
    aiChatList.add(AiChatModel(message = welcomeMessage, isAi = true))
    currentWorkflowStep.value = WorkflowStep.WELCOME
    isSearching.value = false
    userQuery.value = ""
}

/**
 * Launches callMistralWithTranslation with an empty performance map. The callback receives the
 * response and the translated query and launches runMistralEnhancedSearch on the same scope,
 * passing along the original query, the chat list and onComplete.
 */
private fun performMistralEnhancedSearch(
    query: String,
    scope: CoroutineScope,
    viewModel: AppViewModel,
    aiChatList: MutableList<AiChatModel>,
    onComplete: () -> Unit,
    letMeSearchText: String,
    noGreatSpotsFoundText: String,
    showOnMapPromptText: String
) {
    Log.d("MISTRAL_ENHANCED", "🎯 Starting enhanced Mistral search for: '$query'")
    scope.launch {
        // The translated sentence is shown first; the search then runs on the text the user
        // typed.
        viewModel.callMistralWithTranslation(query, searchPerformance = emptyMap()) { response, translatedQuery ->
            scope.launch {
                runMistralEnhancedSearch(response, translatedQuery, viewModel, letMeSearchText, aiChatList, query, onComplete, scope)
            }
        }
    }
}

/**
 * Copies the shared fields one by one from a cached RestaurantModel, so cache hits can be shown in
 * the same carousel type as search results.
 */
private fun convertToAlgoliaRestaurantModel(restaurant: RestaurantModel): AlgoliaRestaurantModel {
    return AlgoliaRestaurantModel(
        title = restaurant.title, type = restaurant.type, location = restaurant.location, imageRestaurantUrl = restaurant.imageRestaurantUrl,
        imageFoodUrl = restaurant.imageFoodUrl, phone = restaurant.phone, review = restaurant.review, uidrestaurant = restaurant.uidrestaurant,
        uid = restaurant.uid, postedDate = restaurant.postedDate, latitude = restaurant.latitude, longitude = restaurant.longitude, price = restaurant.price, district = restaurant.district,
        gold = restaurant.gold, silver = restaurant.silver, bronze = restaurant.bronze, imageFoodUrl2 = restaurant.imageFoodUrl2, imageFoodUrl3 = restaurant.imageFoodUrl3,
        imageFoodUrl4 = restaurant.imageFoodUrl4, placeID = restaurant.placeID
    )
}

/**
 * Returns an empty list until the cache is loaded. Otherwise it does a case-insensitive substring
 * match over six fields, and null fields never match. For example, "pho" matches a restaurant
 * whose type is "Vietnamese Pho".
 */
private fun searchLocalCacheByFields(query: String, viewModel: AppViewModel): List<AlgoliaRestaurantModel> {
    if (!viewModel.isCacheLoaded.value) return emptyList()
    val queryLower = query.lowercase()

    val fieldMatches = viewModel.localRestaurantCache.filter { restaurant ->
        listOf(restaurant.title, restaurant.type, restaurant.type2, restaurant.type3, restaurant.type4, restaurant.review)
            .any { field -> field?.lowercase()?.contains(queryLower) == true }
    }

    Log.d("LOCAL_FIELD_SEARCH", "🔍 '$query' → ${fieldMatches.size} results in local cache")
    return fieldMatches.map { convertToAlgoliaRestaurantModel(it) }
}

/**
 * Builds the search terms in the fixed order dish, cuisine, type, title, skipping empty ones, and
 * runs a view-model search for each term in turn. For example, with dish "ramen" and cuisine
 * "japanese", a hit for "ramen" stops the loop because a dish term counts as specific. If "ramen"
 * finds nothing, "japanese" is searched and the loop keeps going.
 */
suspend fun performFieldByFieldSearch(filters: MistralFilters, viewModel: AppViewModel): List<AlgoliaRestaurantModel> {
    Log.d("FIELD_SEARCH", "🔍 Starting field-by-field search")

    val searchTerms = mutableListOf<String>()
    if (filters.dish.isNotEmpty()) searchTerms.add(filters.dish)
    if (filters.cuisine.isNotEmpty()) searchTerms.add(filters.cuisine)
    if (filters.type.isNotEmpty()) searchTerms.add(filters.type)
    if (filters.title.isNotEmpty()) searchTerms.add(filters.title)

    if (searchTerms.isEmpty()) {
        Log.d("FIELD_SEARCH", "❌ No search terms available")
        return emptyList()
    }

    val allResults = mutableListOf<AlgoliaRestaurantModel>()

    Log.d("FIELD_SEARCH", "🎯 Search terms in priority order: $searchTerms")

    for (term in searchTerms) {
        Log.d("FIELD_SEARCH", "🔎 Searching for term: '$term'")

        // searchRestaurants is awaited here, and its result is read from the search state it
        // leaves, so a failed search gives no results for this term.
        viewModel.searchRestaurants(term).join()

        // The results are read from the state the search just left. A null data field counts as no
        // results.
        val termResults = viewModel.searchRestaurantState.value.data.orEmpty()

        if (termResults.isNotEmpty()) {
            Log.d("FIELD_SEARCH", "✅ Found ${termResults.size} results for '$term' in Algolia")
            // A restaurant already collected from an earlier term, judged by uidrestaurant, is not
            // added again, so the first term that found it fixes its position before ranking.
            val newResults = termResults.filter { result ->
                allResults.none { it.uidrestaurant == result.uidrestaurant }
            }
            allResults.addAll(newResults)
            Log.d("FIELD_SEARCH", "📥 Added ${newResults.size} new results from '$term'")

            // The stop check compares by value against dish, title and type. A cuisine term stops
            // the loop only if its text equals one of those filters.
            if (allResults.isNotEmpty() && isSpecificTerm(term, filters)) {
                Log.d("FIELD_SEARCH", "🎯 Found specific results for '$term', stopping further searches")
                break
            }
        } else {
            Log.d("FIELD_SEARCH", "❌ No results found for '$term'")
        }

        Log.d("FIELD_SEARCH", "📊 Current total results: ${allResults.size}")
    }

    // Ranking is applied once to the merged list of all terms searched, not to each term's results
    // separately.
    val finalResults = prioritizeResultsByCriteriaMatch(allResults, filters)
    Log.d("FIELD_SEARCH", "🎯 Final prioritized results: ${finalResults.size}")

    viewModel.setLastSearchedRestaurants(finalResults)
    return finalResults
}

/**
 * Cuisine is left out on purpose, so a cuisine search alone never ends the term loop.
 */
private fun isSpecificTerm(term: String, filters: MistralFilters): Boolean {
    return term == filters.dish || term == filters.title || term == filters.type
}

/**
 * Scores each restaurant with case-insensitive substring matches: title 10, type 8, cuisine in
 * type 6, dish in title or type 5, dish in review 3, cuisine in review 2. Empty filters add
 * nothing. For example, type "Italian Cafe" with a review mentioning pizza, under type "cafe",
 * cuisine "italian" and dish "pizza", scores 8+6+3=17.
 */
private fun prioritizeResultsByCriteriaMatch(
    results: List<AlgoliaRestaurantModel>,
    filters: MistralFilters
): List<AlgoliaRestaurantModel> {
    Log.d("PRIORITIZATION", "🎯 Prioritizing ${results.size} results by criteria match")

    // The sort is stable, so equal scores keep the merge order. The selector runs on every
    // comparison, which means the score logs below repeat for each restaurant.
    return results.sortedByDescending { restaurant ->
        var score = 0

        if (filters.title.isNotEmpty() && restaurant.title?.contains(filters.title, ignoreCase = true) == true) {
            score += 10
            Log.d("PRIORITIZATION", "🏆 '${restaurant.title}' +10 for title match")
        }

        if (filters.type.isNotEmpty() && restaurant.type?.contains(filters.type, ignoreCase = true) == true) {
            score += 8
            Log.d("PRIORITIZATION", "🏆 '${restaurant.title}' +8 for type match")
        }

        if (filters.cuisine.isNotEmpty() && restaurant.type?.contains(filters.cuisine, ignoreCase = true) == true) {
            score += 6
            Log.d("PRIORITIZATION", "🏆 '${restaurant.title}' +6 for cuisine match")
        }

        if (filters.dish.isNotEmpty() &&
            (restaurant.title?.contains(filters.dish, ignoreCase = true) == true ||
                    restaurant.type?.contains(filters.dish, ignoreCase = true) == true)) {
            score += 5
            Log.d("PRIORITIZATION", "🏆 '${restaurant.title}' +5 for dish match")
        }

        if (filters.dish.isNotEmpty() && restaurant.review?.contains(filters.dish, ignoreCase = true) == true) {
            score += 3
            Log.d("PRIORITIZATION", "🏆 '${restaurant.title}' +3 for dish in review")
        }

        if (filters.cuisine.isNotEmpty() && restaurant.review?.contains(filters.cuisine, ignoreCase = true) == true) {
            score += 2
            Log.d("PRIORITIZATION", "🏆 '${restaurant.title}' +2 for cuisine in review")
        }

        Log.d("PRIORITIZATION", "📊 '${restaurant.title}' final score: $score")
        score
    }
}

/**
 * Starts the fallback-filter search and, in its callback, ranks the restaurants the view model
 * holds as last searched. It posts them as one carousel entry only if there are any, and always
 * calls onComplete.
 */
suspend fun performComprehensiveSearch(
    scope: CoroutineScope,
    query: String,
    filters: MistralFilters,
    viewModel: AppViewModel,
    aiChatList: MutableList<AiChatModel>,
    onComplete: () -> Unit
) {
    // The callback ignores its argument and reads
    // lastSearchedRestaurants, which the search is expected to have filled.
    viewModel.searchRestaurantsWithFallbackFilters(query, filters) { searchPerformance ->
        scope.launch {
            // toList takes a copy, so ranking works on a fixed snapshot of the view model's list.
            val results = prioritizeResultsByCriteriaMatch(viewModel.lastSearchedRestaurants.toList(), filters)
            if (results.isNotEmpty()) {
                aiChatList.add(AiChatModel(restaurants = results.toMutableList(), isAi = null))
            }
            onComplete()
        }
    }
}

private fun extractKeywords(query: String): String {
    val words = query.lowercase().split(" ")
    val stopWords = listOf("i", "want", "to", "eat", "in", "at", "the", "a", "an", "for", "with", "and", "or", "but")
    return words.filter { it !in stopWords && it.length > 2 }.joinToString(" ")
}

/**
 * Renders one chat entry. isAi true draws a message bubble followed by an avatar and the time.
 * isAi false draws the time and an avatar before the bubble. isAi null draws no bubble.
 * Independently, a non-empty restaurants list adds a horizontal carousel, so one entry can show
 * both a message and restaurants.
 */
@Composable
fun AiChats(aiChatModel: AiChatModel, restaurantIdState: MutableState<String>) {
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        if (aiChatModel.isAi != null) {
            if (aiChatModel.isAi == true) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // The weighted Box takes the leftover row width and pushes the bubble to its
                    // end, so the avatar and time stay at the right edge however long the message
                    // is.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                        Text(
                            text = aiChatModel.message,
                            modifier = Modifier.border(1.dp, hintColor, RoundedCornerShape(1.dp)).background(whiteColor).padding(8.dp),
                            style = TextStyle(color = blackColor, fontSize = 16.sp)
                        )
                    }
                    Image(
                        painter = painterResource(R.drawable.image_person),
                        contentDescription = "AI Avatar",
                        modifier = Modifier.padding(horizontal = 8.dp).size(32.dp).clip(CircleShape)
                    )
                    Text(
                        text = formatTimeFromMillis(aiChatModel.time),
                        style = TextStyle(color = restuNameTextColor, fontSize = 14.sp)
                    )
                }
                CustomSpacer()
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = formatTimeFromMillis(aiChatModel.time),
                        style = TextStyle(color = restuNameTextColor, fontSize = 14.sp)
                    )
                    Image(
                        painter = painterResource(R.drawable.img_logo),
                        contentDescription = "User Avatar",
                        modifier = Modifier.padding(horizontal = 8.dp).size(32.dp).clip(CircleShape)
                    )
                    Text(
                        text = aiChatModel.message,
                        modifier = Modifier.background(bgColor3, RoundedCornerShape(2.dp)).padding(8.dp),
                        style = TextStyle(color = blackColor, fontSize = 16.sp)
                    )
                }
                CustomSpacer()
            }
        }

        aiChatModel.restaurants?.let { restaurants ->
            if (restaurants.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(whiteColor, RoundedCornerShape(2.dp))
                        .border(1.dp, hintColor, RoundedCornerShape(1.dp))
                        .padding(8.dp)
                ) {
                    // The leading spacer item puts a gap before the first card.
                    item { CustomSpacer() }
                    items(restaurants) { restaurant ->
                        RestaurantCard(restaurant = restaurant, restaurantId = restaurantIdState)
                    }
                }
            }
        }
    }
}

/**
 * A stateless single-line field: the caller owns the text and receives each edit through
 * onValueChange. The caller's modifier is applied first, so a weight passed in still takes effect
 * before this padding, height and background.
 */
@Composable
fun CustomMinimalTextField(userQuery: String, modifier: Modifier, onValueChange: (String) -> Unit) {
    BasicTextField(
        value = userQuery,
        onValueChange = onValueChange,
        modifier = modifier.padding(horizontal = 8.dp).height(36.dp).clip(RoundedCornerShape(2.dp)).background(bgColor3),
        textStyle = TextStyle(color = blackColor, fontSize = 14.sp),
        singleLine = true,
        cursorBrush = SolidColor(blackColor),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // innerTextField must be called inside decorationBox for the editable text to
                // appear. The surrounding Box only centres it vertically and adds no placeholder.
                innerTextField()
            }
        }
    )
}
