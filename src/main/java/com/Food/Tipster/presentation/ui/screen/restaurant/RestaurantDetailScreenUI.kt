/*
 * Shows one restaurant's detail sheet. It looks up the restaurant and its owner in the view
 * model's collected lists, fetches Google Places data for the opening hours, and fills a 500 dp
 * image area from passed-in bitmaps, a global cache or direct downloads. Several LaunchedEffect
 * blocks share a set of remembered flags and lists, and the image box reads them in a fixed
 * priority to choose what to draw. A retry counter restarts the main image load. The helpers below
 * decode images from URLs with downsampling and request place details, returning results through
 * callbacks.
 */
package com.Food.Tipster.presentation.ui.screen.restaurant

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.ImagePreloadManager
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.ErrorDialogUI
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.bgColor2
import com.Food.Tipster.presentation.ui.theme.closedNowTextColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.tiltNeonFont
import com.Food.Tipster.presentation.utils.getCurrentLocale
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.Food.Tipster.utils.OptimizedKenBurnsCarousel
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders the sheet for restaurantId. The restaurant and owner are looked up again on every
 * recomposition, so the screen follows list updates. preloadedImages, when given, takes precedence
 * over the global image cache.
 */
@Composable
fun RestaurantDetailScreenUI(
    onDismissRequest: () -> Unit,
    restaurantId: String,
    viewModel: AppViewModel,
    navHostController: NavHostController,
    forceReload: Boolean = false,
    preloadedImages: List<ImageBitmap>? = null
) {
    val context = LocalContext.current


    // Collecting with the lifecycle pauses updates while the host is below STARTED. Reading .value
    // here makes this composition recompose on each new emission.
    val getAllRestaurantState =
        viewModel.getAllRestaurantState.collectAsStateWithLifecycle().value

    val getUserState =
        viewModel.getAllUsersState.collectAsStateWithLifecycle().value

    // If the list is still null or has no match, an empty RestaurantModel is used, so every field
    // read below has to tolerate nulls. The image effects return early while its uidrestaurant is
    // null.
    val restaurant =
        getAllRestaurantState.data?.find { it.uidrestaurant == restaurantId } ?: RestaurantModel()

    // The owner is matched by restaurant.uid against each user's uidProfile. With no match, an
    // empty UserModel gives a blank name and avatar.
    val user = getUserState.data?.find { it.uidProfile == restaurant.uid } ?: UserModel()


    // Toggled by the more button and closed by any menu item or by dismissing the menu.
    val showDropdownMenuIsOpen = remember { mutableStateOf(false) }
    val dialogMessage = remember { mutableStateOf("") }
    val dialogTitle = remember { mutableStateOf("") }
    // Set to "menu" or "book" by those two buttons and cleared together with the dialog.
    val selectedAction = remember { mutableStateOf("") }
    // Profil du propriétaire à afficher
    val selectedProfileId = rememberSaveable { mutableStateOf("") }
    // Part of the main image effect's key. Each increment from retryLoading cancels and restarts
    // that effect.
    val retryCount = remember { mutableIntStateOf(0) }

    // Full bitmap list for the carousel. Null means nothing has been assigned yet, and
    // retryLoading resets it to null.
    val loadedImages = remember { mutableStateOf<List<ImageBitmap>?>(null) }
    // Bitmap shown on its own while the rest load. It is drawn only while showFirstImage is also
    // true.
    val firstImage = remember { mutableStateOf<ImageBitmap?>(null) }
    val showFirstImage = remember { mutableStateOf(false) }
    // Gate for the carousel, which needs this flag true and a non-empty loadedImages. It is set by
    // the main load, the background completion callback and the polling effect's last check.
    val allImagesLoaded = remember { mutableStateOf(false) }
    // Drives the "Loading more images..." overlay drawn on top of the first image.
    val isLoadingImages = remember { mutableStateOf(false) }
    val isLoadingFirstImage = remember { mutableStateOf(false) }
    // Starts true so the logo placeholder shows first. In this function it is only ever set to
    // false, by the timeout effect below.
    val isLoading = remember { mutableStateOf(true) }




    // Vérifie si les images sont déjà préchargées pour cette restaurante
    val cachedPreloadedImages = remember(restaurantId) {
        // Keyed on restaurantId, so the cache is read once per restaurant rather than on every
        // recomposition. Images that reach the cache later are picked up by the polling effect.
        ImagePreloadManager.getPreloadedImages(restaurantId)
    }

    // URLs des images
    val mainImageUrl = restaurant.imageFoodUrl
    val imageUrl2 = restaurant.imageFoodUrl2
    val imageUrl3 = restaurant.imageFoodUrl3
    val imageUrl4 = restaurant.imageFoodUrl4
    val restaurantImageUrl = restaurant.imageRestaurantUrl

    // Liste de toutes les URLs pour la galerie
    val allImageUrls = remember(restaurant.uidrestaurant) {
        // listOfNotNull drops missing URLs, so positions shift: with imageUrl2 null the list is
        // main, 3, 4, then the restaurant image. Empty strings stay in the list and are skipped by
        // the loaders. The list is remembered by uidrestaurant, so it is built again only when
        // that id changes, for example when the placeholder restaurant is replaced by the real
        // one.
        listOfNotNull(
            mainImageUrl,
            imageUrl2,
            imageUrl3,
            imageUrl4,
            restaurantImageUrl
        ).take(5)
    }

    // Images passées en paramètre en priorité, sinon celles du cache global
    val finalPreloadedImages = preloadedImages ?: cachedPreloadedImages

    // Log calls in the composable body run on every recomposition, not once per screen.
    Log.d("DETAIL_PERFORMANCE", "🎴 Detail Screen: ${restaurant.title} - Preloaded from params: ${preloadedImages?.size}, Preloaded from global: ${cachedPreloadedImages?.size}")

    // These texts are built from uidrestaurant. Kotlin string templates print a null id as "null".
    // The report body below concatenates the id the same way.
    val shareContent = "Check it out!\n" + "https://share.example/place/${restaurant.uidrestaurant}"

    val helloDescription =
        "Hello,\n" +
                "Check it out!\n" +
                "https://share.example/place/${restaurant.uidrestaurant}"

    val descriptionReport =
        "Hello Sam,\n" +
                "Check it out this food spot, the restaurant is closed or the content is not appropriated!\n" +
                "Optional(" + restaurant.uidrestaurant + ")"

    // Google Maps Place
    val place = remember { mutableStateOf<Place?>(null) }

    // Récupère les infos du lieu Google
    LaunchedEffect(restaurant.placeID) {
        // A null or empty placeID leaves place null, so the hours column is empty and the status
        // shows the closed label. fetchPlaceInfo does not suspend, so its callback can arrive
        // after this effect body has returned.
        restaurant.placeID?.let { placeID ->
            if (placeID.isNotEmpty()) {
                fetchPlaceInfo(context, placeID) { place.value = it
                    Log.d("TAG", "RestaurantDetailScreenUI: Place data loaded")
                }
            }
        }
    }
    // weekdayText holds one display line per weekday when the response carries opening hours. Null
    // leaves the hours column empty.
    val openingHours = place.value?.openingHours?.weekdayText
    // Computed on each composition and used as a key of both the timeout effect and the main
    // effect, so preloaded images appearing or disappearing restarts them.
    val hasPreloadedImages = !finalPreloadedImages.isNullOrEmpty()
    // Gérer le timeout de chargement
    LaunchedEffect(hasPreloadedImages, loadedImages.value, allImagesLoaded.value) {
        // Any key change cancels the pending delay and reruns this block. Example with nothing
        // preloaded: if the main load finishes at 0.8 s, the change to loadedImages restarts the
        // effect, the else branch runs, and the logo hides at about 0.9 s. If loading takes 3 s,
        // the logo hides at 1.5 s and the first image or the gray box shows instead.
        if (!hasPreloadedImages
            && loadedImages.value == null && !allImagesLoaded.value) {
            // Timeout de 1.5 secondes maximum
            delay(1500)
            isLoading.value = false
            Log.d("DETAIL_LOADING", "⏰ Timeout - hiding loading state")
        } else {
            delay(100)
            isLoading.value = false
            Log.d("DETAIL_LOADING", "✅ Images ready, hiding loading state")
        }
    }
    val TAG = "DETAIL_PERFORMANCE"
    // Chargement principal des images
    LaunchedEffect(restaurant.uidrestaurant, hasPreloadedImages, retryCount.intValue) {
        // Skips the placeholder restaurant. The effect reruns once the real id arrives, because
        // the id is one of its keys.
        if (restaurant.uidrestaurant == null) return@LaunchedEffect

        Log.d("DETAIL_PRELOAD", "🚀 Starting detail screen for: ${restaurant.title}")



        // 1. Vérifier d'abord si on a des images préchargées
        if (hasPreloadedImages) {
            Log.d("DETAIL_PRELOAD", "📦 Showing preloaded images: ${finalPreloadedImages?.size}")

            // AFFICHE IMMÉDIATEMENT
            loadedImages.value = finalPreloadedImages

            if (!finalPreloadedImages.isNullOrEmpty()) {
                firstImage.value = finalPreloadedImages.first()
                showFirstImage.value = true
                Log.d("DETAIL_PRELOAD", "✅ First image ready from preload")
            }

            // Vérifier si tout est complet
            if (finalPreloadedImages != null && finalPreloadedImages.size >= 5) {
                allImagesLoaded.value = true
                Log.d("DETAIL_PRELOAD", "✅ All 5 images preloaded")
                return@LaunchedEffect
            } else {
                // Activer le loading state pour charger le reste
                isLoadingImages.value = true

                // Launch background loading pour les images manquantes
                loadRemainingImagesInBackground(finalPreloadedImages, allImageUrls) { fullList ->
                    loadedImages.value = fullList
                    allImagesLoaded.value = true
                    isLoadingImages.value = false
                    Log.d("DETAIL_PRELOAD", "✅ Loaded remaining images, total: ${fullList.size}")
                }
            }
        } else {
            // 2. Pas d'images préchargées, faire le loading normal
            Log.d("DETAIL_PRELOAD", "📱 No preloaded images, starting load")

            // Load first image quickly
            val firstUrl = allImageUrls.firstOrNull()
            if (!firstUrl.isNullOrEmpty()) {
                // Cleared in the finally block whether the fetch succeeds, returns null or throws.
                isLoadingFirstImage.value = true

                try {
                    // withContext suspends the effect until this work returns, so the full loop
                    // below starts only after the first-image attempt has ended.
                    val bitmap = withContext(Dispatchers.IO) {
                        loadFirstBitmap(firstUrl)
                    }
                    if (bitmap != null) {
                        firstImage.value = bitmap
                        showFirstImage.value = true
                        Log.d("DETAIL_PRELOAD", "✅ First image loaded quickly")
                    }
                } catch (e: Exception) {
                    // A failed first image is only logged. The full loop still tries every URL,
                    // including this one.
                    Log.e("DETAIL_PRELOAD", "Failed to load first image", e)
                } finally {
                    isLoadingFirstImage.value = false
                }
            }

            isLoadingImages.value = true
            // Clears the flag that an earlier run left true, which keeps the carousel off until
            // this run has finished.
            allImagesLoaded.value = false

            // Load all images
            val bitmaps = mutableListOf<ImageBitmap>()

            try {
                // Loads one URL at a time on the IO dispatcher with a 50 ms pause between them.
                // Empty strings and failed loads are skipped, so bitmaps can be shorter than
                // allImageUrls and its indices no longer line up with the URLs.
                allImageUrls.forEach { url ->
                    if (url.isNotEmpty()) {
                        try {
                            val bitmap = withContext(Dispatchers.IO) {
                                loadBitmap(url)
                            }
                            if (bitmap != null) {
                                bitmaps.add(bitmap)
                            }

                            // If the first successful bitmap differs from the quick first image,
                            // it replaces it. For example, when the quick fetch failed and the
                            // first success came from the second URL, that image becomes the first
                            // image.
                            if (bitmaps.size == 1 && bitmaps.first() != firstImage.value) {
                                firstImage.value = bitmaps.first()
                                showFirstImage.value = true
                            }
                            delay(50)
                        } catch (e: CancellationException) {
                            // The screen is gone: the load stops here.
                            throw e
                        } catch (e: Exception) {
                            Log.e(TAG, "Failed to load image: $url", e)
                        }
                    }
                }

                // Mettre à jour l'UI
                loadedImages.value = bitmaps
                // Set even when the list is empty. The image box then falls through to the first
                // image or to the tap-to-retry box.
                allImagesLoaded.value = true

                // SAVE TO GLOBAL CACHE
                if (restaurant.uidrestaurant != null && bitmaps.isNotEmpty()) {
                    try {
                        // Any exception here is logged as a warning and leaves the images already
                        // on screen unchanged.
                        ImagePreloadManager.preloadRestaurantImages(restaurant)
                    } catch (e: Exception) {
                        Log.w(TAG, "Could not cache images: ${e.message}")
                    }
                }

                Log.d(TAG, "✅ Loaded ${bitmaps.size} images")

            } catch (e: Exception) {
                Log.e(TAG, "Failed to load images", e)
                // Marks loading as done even on failure, so the image area leaves its waiting
                // state. The finally block below also clears the overlay flag.
                allImagesLoaded.value = true
            } finally {
                isLoadingImages.value = false
            }
        }
    }

    // Vérification en temps réel pendant le chargement
    LaunchedEffect(restaurant.uidrestaurant) {
        // Keyed only on uidrestaurant, and it returns at once if loading already finished when it
        // starts. After a 300 ms wait it checks the global cache five times, 300 ms apart, so the
        // checks fall at about 0.6, 0.9, 1.2, 1.5 and 1.8 s.
        if (restaurant.uidrestaurant == null || allImagesLoaded.value) return@LaunchedEffect

        delay(300)
        // Vérifier périodiquement si de nouvelles images sont arrivées
        for (checkCount in 1..5) {
            delay(300) // Vérifier toutes les 300ms

            val currentImages = ImagePreloadManager.getPreloadedImages(restaurant.uidrestaurant)
            val currentCount = currentImages?.size ?: 0

            // The cache list replaces the current one only when it holds more bitmaps. Example: 3
            // shown and 4 cached, so the cached four are shown. This effect and the main load both
            // write loadedImages, and whichever writes later wins.
            if (currentCount > (loadedImages.value?.size ?: 0)) {
                loadedImages.value = currentImages
                Log.d("DETAIL_PRELOAD", "📈 Progress: Now have $currentCount/5 images")

                if (currentCount >= 5) {
                    allImagesLoaded.value = true
                    Log.d("DETAIL_PRELOAD", "✅ All 5 images loaded!")
                    return@LaunchedEffect
                }

                // Mettre à jour la première image si elle a changé (priorité)
                if (!currentImages.isNullOrEmpty() && currentImages.first() != firstImage.value) {
                    // Keeps the first image in step with the head of the adopted list, so the
                    // still image matches the carousel's first frame.
                    firstImage.value = currentImages.first()
                    showFirstImage.value = true
                }
            }

            // Timeout à la dernière vérification
            if (checkCount == 5) {
                // On the fifth check the flag is set to true whatever the count, so the carousel
                // shows whatever non-empty list is present by then.
                allImagesLoaded.value = true
                val finalCount = loadedImages.value?.size ?: 0
                Log.d("DETAIL_PRELOAD", "⏰ Timeout: Showing $finalCount images")
            }
        }
    }

    // Relance le chargement des images
    val retryLoading: () -> Unit = remember {
        {
            Log.d(TAG, "Retrying image load")
            loadedImages.value = null
            firstImage.value = null
            retryCount.intValue++
        }
    }

    // Cleanup à la sortie
    DisposableEffect(Unit) {
        onDispose { }
    }

    // Empty until the language effect has run, so the first composition asks getReview for an
    // empty language.
    val langValue = remember { mutableStateOf("") }

    // Detect language
    LaunchedEffect(Unit) {
        val locale = getCurrentLocale(context)
        val language = locale.language

        // Every language other than Chinese keeps its bare code, for example "fr" for a fr-CA
        // locale.
        langValue.value = language

        // Handle Chinese variants
        if (locale.language == "zh") {
            val country = locale.country
            if (country == "HK" || country == "MO") {
                langValue.value = "zhHK"
            } else {
                langValue.value = "zh"
            }
        }


        Log.d( "LanguageDebug",
            "Detected language: ${langValue.value}, Locale: $locale"
        )
    }

    // Falls back to "No Title" only when the title is null. An empty title stays empty.
    val title = restaurant.title ?: "No Title"
    val location = restaurant.location ?: ""
    val userName = user.name ?: ""

    val type = restaurant.type
    val type2 = restaurant.type2
    val type3 = restaurant.type3
    val type4 = restaurant.type4

    // Evaluated again on every recomposition, so the description switches language once detection
    // has written langValue.
    val description = viewModel.getReview(langValue.value, restaurant)

    // A signed-out user never sees a favourite state, whatever the view model holds.
    val isFav = viewModel.isRestaurantFav(restaurantId) && Firebase.auth.currentUser != null

    Column (
        modifier = Modifier
            .padding(top = 30.dp)
            .fillMaxSize()
            .background(color = whiteColor, shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .background(color = bgColor2, shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Icon Close",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(interactionSource = MutableInteractionSource(), indication = null) { onDismissRequest() }
            )

            Row {
                // The pin is shown only to signed-in users whose restaurant is not yet a
                // favourite. Once it is a favourite the pin disappears, and nothing else on this
                // screen calls toggleFavourite.
                if (isFav == false && Firebase.auth.currentUser != null) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_my_pin),
                        contentDescription = "Icon Close",
                        modifier = Modifier
                            .size(40.dp)
                            .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                                // ajout au favourite
                                viewModel.toggleFavourite(restaurantId = restaurantId)
                            }
                    )
                }

                Column {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(color = whiteColor, shape = CircleShape)
                            .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                                // The same button both opens and closes the menu.
                                showDropdownMenuIsOpen.value = !showDropdownMenuIsOpen.value
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_more),
                            contentDescription = "Icon More",
                            modifier = Modifier.size(32.dp)
                        )
                    }

                    // Declared inside the Column with the more button, so the menu opens next to
                    // that button.
                    DropdownMenu(
                        expanded = showDropdownMenuIsOpen.value,
                        onDismissRequest = { showDropdownMenuIsOpen.value = false },
                        containerColor = whiteColor
                    ) {
                        DropdownMenuItem(
                            text = { Text(text = "Share") },
                            onClick = {
                                showDropdownMenuIsOpen.value = false
                                val intent = Intent(Intent.ACTION_SEND).apply {
                                    this.type = "text/plain"
                                    putExtra(Intent.EXTRA_TEXT, shareContent)
                                }
                                context.startActivity(Intent.createChooser(intent, null))
                            }
                        )
                        DropdownMenuItem(
                            text = { Text(text = "Email") },
                            onClick = {
                                showDropdownMenuIsOpen.value = false
                                try {
                                    // ACTION_SENDTO with a bare mailto: URI matches only email
                                    // apps. If none is installed, startActivity throws
                                    // ActivityNotFoundException, which the catch turns into the
                                    // dialog.
                                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                                        data = Uri.parse("mailto:")
                                        putExtra(Intent.EXTRA_SUBJECT, "check this place on Food Tipster")
                                        putExtra(Intent.EXTRA_TEXT, helloDescription)
                                    }
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    // A non-empty `dialogMessage` is what opens
                                    // `ErrorDialogUI` at the bottom of this function. The title is
                                    // set alongside it.
                                    dialogTitle.value = "Email"
                                    dialogMessage.value = e.message ?: "No email app found"
                                }
                            }
                        )
                        DropdownMenuItem(
                            text = { Text(text = "Report") },
                            onClick = {
                                showDropdownMenuIsOpen.value = false
                                try {
                                    // Works like the Email item but with a fixed recipient, the
                                    // report subject and the report body. A failure shows the same
                                    // dialog.
                                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                                        data = Uri.parse("mailto:")
                                        putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@app.example"))
                                        putExtra(Intent.EXTRA_SUBJECT, "report post")
                                        putExtra(Intent.EXTRA_TEXT, descriptionReport)
                                    }
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    dialogTitle.value = "Email"
                                    dialogMessage.value = e.message ?: "No email app found"
                                }
                            }
                        )
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = user.profileImageUrl,
                    contentDescription = "",
                    modifier = Modifier
                        .size(45.dp)
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // Opens the owner profile overlay at the end of this function. A null
                            // uidProfile stores an empty string, which keeps the overlay closed.
                            selectedProfileId.value = user.uidProfile ?: ""
                        }
                )
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth().padding(start = 6.dp),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = tiltNeonFont,
                        textAlign = TextAlign.Center
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            Text(
                text = userName,
                modifier = Modifier.padding(top = 6.dp),
                style = TextStyle(color = blackColor, fontSize = 12.sp, fontWeight = FontWeight.Normal),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            CustomSpacer(8)

            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column {
                    // One Text per weekday line. A null line prints as blank.
                    openingHours?.forEach { day ->
                        Text(
                            text = day ?: "",
                            modifier = Modifier.padding(vertical = 4.dp),
                            style = TextStyle(color = hintColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                        )
                    }
                }

                Column(
                    modifier = Modifier.padding(start = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row {
                        Column(
                            modifier = Modifier
                                .widthIn(min = 40.dp)
                                .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                                    // ACTION_DIAL only fills in the dialer and needs no call
                                    // permission. A null phone produces the literal text tel:null.
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.parse("tel:${restaurant.phone}")
                                    context.startActivity(intent)
                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_telephone),
                                contentDescription = "Icon Call",
                                modifier = Modifier.size(30.dp)
                            )
                            Text(
                                text = stringResource(R.string.phone),
                                modifier = Modifier.padding(top = 6.dp),
                                style = TextStyle(color = blackColor, fontSize = 11.sp, fontWeight = FontWeight.Normal),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                        Column(
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .widthIn(min = 30.dp)
                                .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                                    // Menu and Book do not navigate anywhere. They reuse the error
                                    // dialog to show a notice, and dismissing it also clears
                                    // selectedAction.
                                    dialogTitle.value = "Menu"
                                    dialogMessage.value = "Menu not available yet"
                                    selectedAction.value = "menu"
                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_bowl),
                                contentDescription = "Icon Menu",
                                modifier = Modifier.size(30.dp)
                            )
                            Text(
                                text = stringResource(R.string.menu),
                                modifier = Modifier.padding(top = 6.dp),
                                style = TextStyle(color = blackColor, fontSize = 11.sp, fontWeight = FontWeight.Normal),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                        Column(
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .widthIn(min = 30.dp)
                                .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                                    dialogTitle.value = "Book"
                                    dialogMessage.value = "Booking not available yet"
                                    selectedAction.value = "book"
                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_booking),
                                contentDescription = "Icon Book",
                                modifier = Modifier.size(30.dp)
                            )
                            Text(
                                text = stringResource(R.string.book),
                                modifier = Modifier.padding(top = 6.dp),
                                style = TextStyle(color = blackColor, fontSize = 11.sp, fontWeight = FontWeight.Normal),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                    // The price line is empty when restaurant.price is null.
                    CustomSpacer()
                    Text(
                        text = restaurant.price ?: "",
                        style = TextStyle(fontWeight = FontWeight.Light)
                    )
                    CustomSpacer()
                    // A null place, or isOpen returning null or false, all show the closed label.
                    Text(
                        text = if (place.value?.isOpen() == true) stringResource(R.string.open_now) else stringResource(R.string.closed_now),
                        style = TextStyle(color = closedNowTextColor)
                    )
                }
            }
            CustomSpacer()

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(500.dp)
            ) {
                // Draws one of four states in priority order: the logo while isLoading is true,
                // the carousel once a non-empty list is marked complete, the first image with an
                // overlay while more images load, and otherwise a gray box that retries on tap.
                val currentImages = loadedImages.value
                val currentFirstImage = firstImage.value
                if (isLoading.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = bgColor),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.img_logo),
                            contentDescription = "Loading logo",
                            modifier = Modifier
                                .size(80.dp)
                                .clip(RoundedCornerShape(0.dp)),
                            contentScale = ContentScale.Fit
                        )
                    }
                    Log.d("DETAIL_LOADING", "⏳ Showing loading state with black background and logo")
                } else if (currentImages != null && currentImages.isNotEmpty() && allImagesLoaded.value) {
                    // retryLoading is handed to the carousel as its callback.
                    OptimizedKenBurnsCarousel(currentImages, true, true) { retryLoading() }
                    Log.d("DETAIL_PERFORMANCE", "🎬 Ken Burns carousel started with ${currentImages.size} images")
                } else if (showFirstImage.value && currentFirstImage != null) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            bitmap = currentFirstImage,
                            contentDescription = "Restaurant Image",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )

                        // The overlay follows isLoadingImages, which the main load's finally block
                        // and the background completion callback clear.
                        if (isLoadingImages.value) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black.copy(alpha = 0.3f)),
                                contentAlignment = Alignment.BottomCenter
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.Black.copy(alpha = 0.7f))
                                        .padding(8.dp)
                                ) {
                                    Text(
                                        text = "Loading more images...",
                                        modifier = Modifier.fillMaxWidth(),
                                        style = TextStyle(
                                            color = whiteColor,
                                            fontSize = 14.sp,
                                            textAlign = TextAlign.Center
                                        )
                                    )
                                }
                            }
                        }
                    }
                    Log.d("DETAIL_PERFORMANCE", "📸 Showing first image while loading others")
                } else {
                    // Reached when no image is ready, including right after retryLoading clears
                    // the list and the first image. Tapping the box retries again.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Gray)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { retryLoading() },
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_close),
                                contentDescription = "No images available",
                                modifier = Modifier.size(100.dp),
                                colorFilter = ColorFilter.tint(whiteColor)
                            )
                            Text(
                                text = "No images available",
                                modifier = Modifier.padding(top = 16.dp),
                                style = TextStyle(color = whiteColor, fontSize = 16.sp)
                            )
                            Text(
                                text = "Tap to retry",
                                modifier = Modifier.padding(top = 8.dp),
                                style = TextStyle(color = whiteColor.copy(alpha = 0.7f), fontSize = 12.sp)
                            )
                        }
                    }
                }
            }
            CustomSpacer(8)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Four equal-weight cells, each ellipsized to one line. A null type leaves its
                // cell blank but still takes its share of the width.
                Text(text = type?: "", modifier = Modifier.weight(1f), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(text = type2?: "", modifier = Modifier.weight(1f), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(text = type3?: "", modifier = Modifier.weight(1f), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(text = type4?: "", modifier = Modifier.weight(1f), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)

            }
            CustomSpacer()

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = location,
                    modifier = Modifier.fillMaxWidth(0.8f),
                    style = TextStyle(color = blackColor, fontSize = 14.sp, fontWeight = FontWeight.Normal),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .clickable {
                            // Stores the restaurant on the shared view model before navigating to
                            // the map route.
                            viewModel.setResMap(restaurant)
                            navHostController.navigate(NRoutes.ResOnMapScreen)
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_map_arrow),
                        contentDescription = "",
                        modifier = Modifier.size(40.dp)
                    )
                    Text(
                        text = stringResource(R.string.map),
                        style = TextStyle(fontSize = 12.sp)
                    )
                }
            }
            CustomSpacer(8)

            // Visible overflow and no line limit let the full review text extend the scrolling
            // column.
            Text(
                text = description,
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = blackColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp
                ),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Visible,
                softWrap = true,
                maxLines = Int.MAX_VALUE
            )
        }
    }

    // Used by the email failures and by the Menu and Book notices. Dismissal clears the message,
    // the title and the action together.
    if (dialogMessage.value.isNotEmpty()) {
        ErrorDialogUI(dialogTitle.value, dialogMessage.value) {
            dialogMessage.value = ""
            dialogTitle.value = ""
            selectedAction.value = ""
        }
    }

    // Held in rememberSaveable, so an open owner profile survives configuration changes. Closing
    // it clears the id.
    if (selectedProfileId.value.isNotEmpty()) {
        RestaurantOwnerProfileScreenUI(selectedProfileId.value, viewModel, navHostController) {
            selectedProfileId.value = ""
        }
    }
}

/**
 * Completes a partial preload by loading only the URLs past the number of bitmaps already held.
 * With two preloaded bitmaps and five URLs, URLs 3 to 5 are fetched and appended, giving up to
 * five. The match is by position only. onComplete receives the existing list when nothing new is
 * needed or when loading throws.
 */
private fun loadRemainingImagesInBackground(
    existingImages: List<ImageBitmap>?,
    imageUrls: List<String>,
    onComplete: (List<ImageBitmap>) -> Unit,
) {
    // A new scope that is not tied to any lifecycle, so the job keeps running after the screen
    // leaves composition.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val currentCount = existingImages?.size ?: 0
            // Example: three preloaded bitmaps and three URLs means nothing is fetched.
            if (currentCount >= imageUrls.size) {
                onComplete(existingImages ?: emptyList())
                return@launch
            }

            val loadedImages = mutableListOf<ImageBitmap>()

            for (url in imageUrls.drop(currentCount)) {
                if (url.isNotEmpty()) {
                    try {
                        // Each URL is decoded downsampled against 800 px. A null result or a
                        // thrown error skips that URL, so the final list can be shorter than the
                        // URL list.
                        loadImageBitmapFromUrl(url, maxSize = 800)?.let { bitmap ->
                            loadedImages.add(bitmap)
                        }
                        delay(50)
                    } catch (e: Exception) {
                        Log.e("BACKGROUND_LOAD", "Failed to load image: $url", e)
                    }
                }
            }
            // Existing bitmaps keep their order at the front, and new ones follow them.
            val allImages = (existingImages ?: emptyList()) + loadedImages
            onComplete(allImages)

        } catch (e: Exception) {
            Log.e("BACKGROUND_LOAD", "Background loading failed", e)
            onComplete(existingImages ?: emptyList())
        }
    }
}

/**
 * Does blocking network work and decoding, so it must run off the main thread, where Android
 * throws NetworkOnMainThreadException. It reads the URL twice: first a bounds-only pass, then a
 * full decode scaled by a power-of-two sample size in RGB_565, which uses 2 bytes per pixel
 * instead of 4. Any exception, or data BitmapFactory cannot decode, yields null.
 */
internal fun loadImageBitmapFromUrl(url: String, maxSize: Int = 800): ImageBitmap? {
    return try {
        // First pass reads only the image bounds to pick a sample size.
        val connection = java.net.URL(url).openConnection()
        connection.connect()
        val inputStream = connection.getInputStream()

        val options = android.graphics.BitmapFactory.Options().apply {
            // With inJustDecodeBounds set, decodeStream returns null and fills only outWidth and
            // outHeight, so this pass allocates no pixels.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream.close()

        // The first stream has already been consumed, so a new connection is opened for the real
        // decode.
        val secondStream = java.net.URL(url).openStream()

        val decodeOptions = BitmapFactory.Options().apply {
            // Both limits are maxSize. Example: a 3000×2000 image with maxSize 800 gets a sample
            // size of 2 and decodes to 1500×1000.
            inSampleSize = calculateInSampleSize(options, maxSize, maxSize)
            inPreferredConfig = Bitmap.Config.RGB_565
        }

        BitmapFactory.decodeStream(secondStream, null, decodeOptions)
            .also { secondStream.close() }
            ?.asImageBitmap()
    } catch (e: Exception) {
        Log.e("ImageLoader", "Failed to load image from URL: $url", e)
        null
    }
}

/**
 * Returns the largest power of two that keeps both halved dimensions at or above the request.
 * Example: 3000×2000 against 800×800 halves to 1500×1000; at 1 both are at least 800, so the size
 * doubles to 2; at 2, 750 is below 800, so 2 is returned. A 400×300 image, or a failed bounds pass
 * that reports -1 dimensions, returns 1.
 */
private fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int,
): Int {
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2
        // Both sides must stay at or above the request, so the smaller side decides. For a
        // 5000×900 image, the halved height of 450 is already below 800, so the size stays 1.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

/**
 * Creates a Places client on each call, which requires Places to be initialized first, since
 * createClient throws otherwise. Only name, opening hours and business status are requested, so
 * other Place fields stay unset. onResult receives the place on success or null on failure. Task
 * listeners added without an executor run on the main thread.
 */
fun fetchPlaceInfo(
    context: Context,
    placeId: String,
    onResult: (Place?) -> Unit,
) {
    val placesClient = Places.createClient(context)
    val fields =
        listOf(
            Place.Field.NAME,
            Place.Field.OPENING_HOURS,
            Place.Field.BUSINESS_STATUS,
        )
    val request = FetchPlaceRequest.builder(placeId, fields).build()

    placesClient
        .fetchPlace(request)
        .addOnSuccessListener { response ->
            Log.d("TAG", "RestaurantDetailScreenUI 3: " + response.place)
            onResult(response.place)
        }.addOnFailureListener { exception ->
            Log.e("PlaceInfo", "Failed to fetch place: ${exception.message}")
            onResult(null)
        }
}
