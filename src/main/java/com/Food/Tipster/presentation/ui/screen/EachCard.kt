/*
 * Renders one swipeable restaurant card: a header with title, rating, location and avatar, an
 * image area, and a bottom strip with type labels, price, quality icons and a shortened review.
 * Data comes from the restaurant argument and from three AppViewModel state flows (chef
 * selections, seen list, new restaurants), which feed flags and labels memoized by keyed remember
 * blocks. Images come first from the preloadedImages argument, and otherwise from
 * ImagePreloadManager by restaurant id, with zero-sized bitmaps dropped. An effect keyed on the id
 * marks the restaurant as current in the view model and hides the filter, while swipe callbacks
 * only forward to the parent. A restaurant with a null or empty uidrestaurant composes nothing.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.Food.Tipster.ImagePreloadManager
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantMapLocation
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.utils.MemoryDebugger
import com.Food.Tipster.presentation.utils.getCurrentLocale
import com.Food.Tipster.presentation.utils.getTranslatedLabel
import com.Food.Tipster.presentation.utils.getTranslatedTitle
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.Food.Tipster.presentation.viewmodel.RestaurantMapViewModel

@Composable
fun EachCard(
    onDismiss: () -> Unit = {},
    onRestaurantSwiped: (RestaurantModel) -> Unit = {},
    onLike: () -> Unit = {},
    onSkip: () -> Unit = {},
    onDetails: () -> Unit = {},
    restaurant: RestaurantModel,
    user: UserModel?,
    viewModel: AppViewModel,
    isPreloaded: Boolean = false,
    preloadedImages: List<ImageBitmap>? = null  // Images passed from parent
) {

    // Don't render if restaurant data is invalid
    if (restaurant.uidrestaurant.isNullOrEmpty()) {
        // Null and empty ids are both rejected, so the code below can rely on a non-empty
        // uidrestaurant.
        Log.e("EACHCARD_SAFETY", "❌ INVALID RESTAURANT DATA - Skipping composition")
        // Returning before any remember or LaunchedEffect means no state is created and no
        // view-model call is made for an invalid card.
        return
    }

    // Sits in the composable body, so it logs on every recomposition, not once per card.
    Log.d("PERFORMANCE_FIX", "🎴 Card with Image Preloading: ${restaurant.title} - Preloaded: $isPreloaded, Images count: ${preloadedImages?.size ?: 0}")

    // Written from the swipe offset through onOffsetChange below.
    var rotation by remember { mutableStateOf(0f) }
    val context = LocalContext.current

    // First available image URL of the restaurant
    val imageUrls = remember(restaurant.uidrestaurant) {
        // listOfNotNull drops null URLs and take(1) keeps the first survivor in the order food 1
        // to 4, then restaurant; e.g. imageFoodUrl null and imageFoodUrl2 "a" gives ["a"]. Keyed
        // only on the id, so new URLs for the same id keep the old list.
        listOfNotNull(
            restaurant.imageFoodUrl,
            restaurant.imageFoodUrl2,
            restaurant.imageFoodUrl3,
            restaurant.imageFoodUrl4,
            restaurant.imageRestaurantUrl
        ).take(1)
    }

// Preloaded chef, seen-list and new-restaurant data
    val chefData = viewModel.getChefSelectionsState.collectAsStateWithLifecycle().value
    // Reading .value makes the card recompose on each emission; collection pauses when the
    // lifecycle drops below its active state.
    val preloadedSeenList = viewModel.getSeenListState.collectAsStateWithLifecycle().value
    // Its data also drives isNew, which swaps the avatar for the new-restaurant logo.
    val preloadedNewRestaurants = viewModel.getAllNewRestaurantState.collectAsStateWithLifecycle().value

// Check whether this restaurant has been seen
    val isSeen by remember(preloadedSeenList.data, restaurant.uidrestaurant) {
        // Only seen == true counts, so a null map, a missing id or a null seen flag all give
        // false; a new map instance re-keys the remember.
        derivedStateOf {
            preloadedSeenList.data?.get(restaurant.uidrestaurant)?.seen == true
        }
    }

// Check if this restaurant is a Chef's Selection
    val isChefSelected by remember(chefData.data, restaurant.uidrestaurant) {
        derivedStateOf {
            // True when any chef-selection entry shares the id; a null list gives false.
            chefData.data?.firstOrNull { it.uidrestaurant == restaurant.uidrestaurant } != null
        }
    }

// Check if this restaurant is in the preloaded new restaurants
    val isNew by remember(preloadedNewRestaurants.data, restaurant.uidrestaurant) {
        derivedStateOf {
            // The == true turns a null list into false, so the avatar stays the user picture until
            // the new-restaurant data arrives and matches.
            preloadedNewRestaurants.data?.any { it.uidrestaurant == restaurant.uidrestaurant } == true
        }
    }

    // Language-aware text fetching
    val currentLanguage by remember {
        // Chinese in Hong Kong or Macau reads the Hong Kong review, as on the detail screen.
        derivedStateOf { getCurrentLocale(context).let { if (it.language == "zh" && (it.country == "HK" || it.country == "MO")) "zhHK" else it.language } }
    }

    // Keyed on the language and the whole restaurant by equality, so an edited review field
    // recomputes it. Each localized field falls back to the default review, then to ""; e.g. a
    // zh-HK locale maps to "zhHK" and, with review_zhHK null, shows review.
    val review by remember(currentLanguage, restaurant) {
        derivedStateOf {
            val fullReview = when (currentLanguage) {
                "fr" -> restaurant.review_fr ?: restaurant.review ?: ""
                "zh" -> restaurant.review_zh ?: restaurant.review ?: ""
                "zhHK" -> restaurant.review_zhHK ?: restaurant.review ?: ""
                else -> restaurant.review ?: ""
            }

            // Truncate to 120 characters
            if (fullReview.length > 120) {
                // A 121-character review becomes its first 120 characters plus "...", 123 in all,
                // while exactly 120 stays unchanged. The Text below still clips to two lines with
                // its own ellipsis.
                fullReview.substring(0, 120) + "..."
            } else {
                fullReview
            }
        }
    }

    val typeLabel by remember(restaurant.type) {
        // Keyed only on the type value. The context is captured from the first composition and is
        // not a key.
        derivedStateOf { context.getTranslatedLabel(restaurant.type) }
    }

    val type2Label by remember(restaurant.type2) {
        derivedStateOf { context.getTranslatedLabel(restaurant.type2) }
    }

    val type3Label by remember(restaurant.type3) {
        derivedStateOf { context.getTranslatedLabel(restaurant.type3) }
    }

    // A null user or name passes "" to getTranslatedTitle.
    val userName by remember(user?.name) {
        derivedStateOf {
            context.getTranslatedTitle(
                user?.name ?: ""
            )
        }
    }

    val safeTitle by remember(restaurant.title) {
        // A null title shows "No Title", and the value is cut hard at 30 characters with no
        // ellipsis added.
        derivedStateOf { (restaurant.title ?: "No Title").take(30) }
    }

    val safeLocation by remember(restaurant.location) {
        // A null location becomes "", and longer text is cut at 40 characters.
        derivedStateOf { (restaurant.location ?: "").take(40) }
    }

    // Track when card becomes visible
    LaunchedEffect(restaurant.uidrestaurant) {
        // The effect restarts only when the id changes, and a change cancels the previous run. The
        // measured time covers only the calls inside this block, not the card's composition.
        val startTime = System.currentTimeMillis()
        Log.d("PERFORMANCE_FIX", "🚀 Starting card composition for: ${restaurant.title}")

        // Log whether this is a new restaurant
        Log.d("NEW_RESTAURANT_CHECK", "🔍 Checking if ${restaurant.title} is new...")
        Log.d("NEW_RESTAURANT_CHECK", "   - Restaurant ID: ${restaurant.uidrestaurant}")
        // Logs the value when the effect starts; later changes to isNew are logged by the effect
        // at the end of the function.
        Log.d("NEW_RESTAURANT_CHECK", "   - Is new (preloaded data): $isNew")
        Log.d("NEW_RESTAURANT_CHECK", "   - New restaurants count: ${preloadedNewRestaurants.data?.size ?: 0}")

        MemoryDebugger.logMemoryUsage("EachCard-Started", "for ${restaurant.title}")
        // Runs once per new id, making this card's restaurant the view model's current one before
        // the filter is reset to hidden.
        viewModel.setCurrentRestaurant(restaurant)
        // Reset filter visibility for this card
        viewModel.toggleFilter(false)

        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime

        // Warns when those synchronous calls take over 30 ms.
        if (duration > 30) {
            Log.w("PERFORMANCE_FIX", "⚠️ SLOW CARD COMPOSITION: ${duration}ms - ${restaurant.title}")
        }
    }

    // Image loading state management
    var isLoadingImages by remember { mutableStateOf(true) }
    // Get images from passed preloadedImages or ImagePreloadManager with proper invalidation
    val cardImages by remember(
        restaurant.uidrestaurant,
        preloadedImages,
        isPreloaded
    ) {
        // Rebuilt when the id, the passed list or isPreloaded changes. isPreloaded is not read
        // inside the block, but a change to it forces a new manager lookup. Each run returns a
        // fresh list.
        derivedStateOf {
            val finalImages = mutableListOf<ImageBitmap>()

            // PRIORITY 1: Use passed preloadedImages parameter
            if (preloadedImages?.isNotEmpty() == true) {
                // Keeps only bitmaps with positive width and height; e.g. three passed images with
                // one 0x0 give two.
                preloadedImages.forEach { image ->
                    if (image.width > 0 && image.height > 0) {
                        finalImages.add(image)
                    }
                }
                Log.d("IMAGE_SOURCES", "✅ Using passed preloadedImages: ${finalImages.size} images")
            }
            // PRIORITY 2: Fallback to ImagePreloadManager only if no passed images

            if (finalImages.isEmpty() && restaurant.uidrestaurant != null) {
                // The lookup uses the same id as the card, so the manager must hold entries under
                // uidrestaurant.
                val managerImages = ImagePreloadManager.getPreloadedImages(restaurant.uidrestaurant)

                if (managerImages?.isNotEmpty() == true) {
                    managerImages.forEach { image ->
                        if (image.width > 0 && image.height > 0) {
                            finalImages.add(image)
                        }
                    }
                    // The manager's images are filtered with the same size check as the passed
                    // images.
                    Log.d("IMAGE_SOURCES", "✅ Using direct ImagePreloadManager images: ${finalImages.size} images")
                }
            }


            // An empty list here means no valid image from either source.
            finalImages
        }
    }
    // hasImages is passed on as the loader's isPreloaded below, so that flag reflects what was
    // actually found, not the caller's isPreloaded argument.
    val hasImages = cardImages.isNotEmpty()
    val imageCount = cardImages.size

    // Check images and update loading state
    LaunchedEffect(hasImages, isPreloaded) {
        // Keyed on both flags, so a change cancels the pending delay and starts over. With no
        // images and no preload the flag clears after 1500 ms; otherwise it clears after 100 ms.
        if (!hasImages && !isPreloaded) {
            // No images and not preloaded - wait longer
            kotlinx.coroutines.delay(1500)
            isLoadingImages = false
            Log.d("KEN_BURNS_FIX", "⏰ Timeout - hiding loading state")
        } else {
            // Images available - show immediately
            kotlinx.coroutines.delay(100) // Small delay for smooth transition
            isLoadingImages = false
            Log.d("KEN_BURNS_FIX", "✅ Images ready, hiding loading state - Total images: $imageCount")
        }
    }

    // A left swipe only calls onDismiss. A right swipe logs memory and passes the restaurant it
    // receives to onRestaurantSwiped.
    SwipeCard(
        restaurant = restaurant,
        onSwipeLeft = {
            onDismiss() // Just notify parent, NO ViewModel cleanup
        },
        onSwipeRight = { res ->
            Log.d("PERFORMANCE_FIX", "EachCard:idr kya ${res.title} ")

            MemoryDebugger.logMemoryUsage("EachCard-SwipedAway", "from ${restaurant.title}")
            onRestaurantSwiped(res)
        },
        onOffsetChange = { rotation = it }
    ) {
        // Remembered inside the SwipeCard content, so the flip state belongs to that content and
        // starts false for it.
        var isFlipped by remember { mutableStateOf(false) }

        // Card content
        Card(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(12.dp)),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(18.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.secondaryContainer
            )
        ) {
            // The RestaurantMapViewModel is taken from the enclosing ViewModelStoreOwner, so cards
            // under the same owner get the same instance.
            Column(modifier = Modifier.fillMaxSize()) {
                // Top bar with title, location, and user avatar
                val mapViewModel: RestaurantMapViewModel = hiltViewModel()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Background comes before padding and clickable comes after it, so the
                        // colour fills the 15/4 dp inset but taps register only on the area inside
                        // it.
                        Text(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(MaterialTheme.colorScheme.error)
                                .semantics {
                                // The test tag embeds the raw title, which gives "restaurant_null"
                                // when the title is null.
                                testTag = "restaurant_${restaurant.title}"
                                contentDescription = restaurant.title ?: "No title"
                            }
                                .padding(horizontal = 15.dp, vertical = 4.dp)
                                .clickable {
                                    onDetails()
                                    // onDetails runs before the location is forwarded. Unparseable
                                    // or null coordinates become 0.0; e.g. "22.28" gives 22.28 and
                                    // "abc" gives 0.0. A null id is sent as "".
                                    mapViewModel.forwardLocationToDetails(
                                        RestaurantMapLocation(
                                            uid = restaurant.uidrestaurant ?: "",
                                            title = restaurant.title ?: "No Title",
                                            latitude = restaurant.latitude?.toDoubleOrNull() ?: 0.0,
                                            longitude = restaurant.longitude?.toDoubleOrNull() ?: 0.0
                                        )
                                    )
                                    Log.d(
                                        "LOCATION_TEST",
                                        "lat= ${restaurant.latitude}, lng= ${restaurant.longitude}"
                                    )
                                },
                            text = safeTitle,
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            color = MaterialTheme.colorScheme.onErrorContainer
                        )

                        // A missing rating is drawn as 0.0.
                        RatingBar(
                            rating = restaurant.rating ?: 0.0,
                            starSize = 14.dp,
                            modifier = Modifier.padding(top = 4.dp)
                        )

                        // Shows the trimmed location, which is empty when the location is null.
                        Row(modifier = Modifier.padding(top = 6.dp)) {
                            Icon(
                                imageVector = Icons.Default.LocationOn,
                                contentDescription = "Location",
                                modifier = Modifier.size(16.dp),
                                tint = MaterialTheme.colorScheme.error
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = safeLocation,
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.error,
                                maxLines = 1
                            )
                        }
                    }

                    // Profile Avatar
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .border(
                                width = 3.dp,
                                color = MaterialTheme.colorScheme.primary,
                                shape = CircleShape
                            )
                            .size(42.dp)
                    ) {
                        // A new restaurant shows new_logo instead of the profile picture. A null
                        // URL takes the fallback painter, and a failed load takes the error
                        // painter, both ic_user.
                        AsyncImage(
                            model = if (isNew) R.drawable.new_logo else user?.profileImageUrl,
                            contentDescription = "User Profile",
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.background),
                            contentScale = ContentScale.Crop,
                            error = painterResource(id = R.drawable.ic_user),
                            fallback = painterResource(id = R.drawable.ic_user),
                            alignment = Alignment.Center,
                            placeholder = painterResource(id = R.drawable.ic_user)
                        )
                    }
                }

                // Image section
                Box(
                    modifier = Modifier.weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { isFlipped = !isFlipped }
                ) {
                    // Progressive Image Loading
                    ProgressiveImageLoader(
                        images = cardImages,
                        isPreloaded = hasImages,
                        restaurantId = restaurant.uidrestaurant,
                        modifier = Modifier.fillMaxSize()
                    )

                    // Tap tip overlay
                    Box(
                        modifier = Modifier.fillMaxSize()
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { isFlipped = !isFlipped }
                    ) {
                        // The overlay fills the image box above the loader and carries the same
                        // flip toggle as the box beneath it.
                        Text(
                            text = buildAnnotatedString {
                                // The localized prefix is plain, and the second string is appended
                                // in tertiary colour and underlined.
                                append(stringResource(R.string.tap_for))
                                withStyle(
                                    style = SpanStyle(
                                        color = MaterialTheme.colorScheme.tertiary,
                                        textDecoration = TextDecoration.Underline
                                    )
                                ) {
                                    append(stringResource(R.string.info))
                                }
                            },
                            modifier = Modifier
                                .padding(8.dp)
                                .align(Alignment.BottomCenter),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }



                }

                // Bottom controls
                Column(modifier = Modifier.padding(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Type label container
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(MaterialTheme.colorScheme.tertiary)
                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                    .defaultMinSize(minWidth = 50.dp , minHeight = 15.dp)
                            ) {
                                // Only the first character is uppercased; an empty label stays
                                // empty.
                                Text(
                                    text = typeLabel.replaceFirstChar { it.uppercase() },
                                    style = MaterialTheme.typography.bodySmall,
                                    fontWeight = FontWeight.SemiBold,
                                    color = MaterialTheme.colorScheme.onTertiary
                                )
                            }

                            // Price dots
                            if (restaurant.price?.equals("null", ignoreCase = true) != true) {
                                // Only the literal string "null" (any case) hides the dots. A null
                                // or non-integer price still renders, with 0.
                                DollarSigns(
                                    price = restaurant.price?.toIntOrNull() ?: 0,
                                    color = MaterialTheme.colorScheme.tertiary,
                                    modifier = Modifier.size(18.dp)
                                )
                            }

                            // Quality icons
                            if (restaurant.qualityScore == "4") {
                                // The score is compared as the string "4", so values such as "4.0"
                                // or " 4" show no icon. Color.Unspecified keeps the drawable's own
                                // colours.
                                Icon(
                                    painterResource(id = R.drawable.filter_quality),
                                    "",
                                    tint = Color.Unspecified,
                                    modifier = Modifier.size(20.dp).padding(start = 4.dp)
                                )
                            }
                            // Same exact "4" string test, here for the service score.
                            if (restaurant.qualityScoreService == "4") {
                                Icon(
                                    painterResource(id = R.drawable.filter_service),
                                    "",
                                    tint = Color.Unspecified,
                                    modifier = Modifier.size(20.dp).padding(start = 4.dp)
                                )
                            }
                            // Same exact "4" string test, here for the deal score.
                            if (restaurant.qualityScoreDeal == "4") {
                                Icon(
                                    painterResource(id = R.drawable.filter_dollar),
                                    "",
                                    tint = Color.Unspecified,
                                    modifier = Modifier.size(20.dp).padding(start = 4.dp)
                                )
                            }
                            // Same exact "4" string test, here for the special score, shown with
                            // the chef icon.
                            if (restaurant.qualityScoreSpecial == "4") {
                                Icon(
                                    painterResource(id = R.drawable.chef_icon),
                                    "",
                                    tint = Color.Unspecified,
                                    modifier = Modifier.size(20.dp).padding(start = 4.dp)
                                )
                            }
                        }

                        Spacer(modifier = Modifier.weight(1f))

                        // All three labels get the same icon_tint colour resource.
                        RestaurantBottomRow(
                            typeLabel = typeLabel,
                            type2Label = type2Label,
                            type3Label = type3Label,
                            typeColor = colorResource(id = R.color.icon_tint),
                            type2Color = colorResource(id = R.color.icon_tint),
                            type3Color = colorResource(id = R.color.icon_tint)
                        )
                    }

                    // Description text
                    Text(
                        text = review,
                        maxLines = 2,
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .fillMaxWidth()
                            .height(50.dp),
                        overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.secondary,
                    )
                }
            }
        }
    }

    // Runs on first composition and again whenever isNew flips, for example when the
    // new-restaurant data arrives after the card is shown.
    LaunchedEffect(isNew) {
        Log.d("NEW_RESTAURANT_DEBUG", "🎯 ${restaurant.title}:")
        Log.d("NEW_RESTAURANT_DEBUG", "   - Is new: $isNew")
        Log.d("NEW_RESTAURANT_DEBUG", "   - User profile picture replaced with new_logo.png: $isNew")
    }
}
