package com.Food.Tipster.presentation.ui.screen

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.proBgColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.delay

/**
 * Shows the splash screen while data loads. It plays a sound once, moves a progress bar through
 * fixed steps while polling the view model's states, then sets the icon badge and goes to the home
 * screen. For a logged-out user with restaurants already loaded and data arriving within one poll,
 * the shortest run is six 300 ms progress pauses, one 500 ms poll, two 300 ms final pauses and a
 * 300 ms navigation delay, which is 3.2 s in total. A logged-in user adds the 500 ms sync pause.
 */
@Composable
fun SplashScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
) {
    val context = LocalContext.current

    // Initialize MediaPlayer
    val mediaPlayer = remember {
        // remember keeps this one player across recompositions, so the sound is not re-created or
        // replayed when the progress state changes.
        MediaPlayer.create(context, R.raw.hktipster).apply {
            isLooping = false
            setVolume(1f, 1f)
        }
    }

    // Clean up MediaPlayer when composable is disposed
    DisposableEffect(mediaPlayer) {
        // Runs when the splash leaves composition, which the navigation at the end causes. After
        // release the player must not be started again, so updateProgress is only called from the
        // loading effect, which is cancelled at the same time.
        onDispose {
            mediaPlayer.release()
        }
    }

    // Progress state
    val progress = remember { mutableStateOf(0f) }
    // Shown only until the first updateProgress call replaces it, which happens before the first
    // 300 ms pause ends.
    val progressText = remember { mutableStateOf("Starting the update") }
    // Set to true only at the very end of the main loading effect. It is the key of the navigation
    // effect, so it starts navigation.
    val isLoadingComplete = remember { mutableStateOf(false) }

    // Check if user is logged in
    val isUserLoggedIn = FirebaseAuth.getInstance().currentUser != null

    // Collect states from ViewModel
    val restaurantList = viewModel.restaurantList.collectAsStateWithLifecycle()
    // Each flow is collected only while the lifecycle is at least STARTED. The polling loops below
    // read these values instead of waiting on the loading calls.
    val notificationSeenList = viewModel.notificationSeenList.collectAsStateWithLifecycle()
    // Its data is null until notifications arrive. The polling loop treats any non-null list, even
    // an empty one, as loaded.
    val allNotificationsState = viewModel.getAllNotificationsState.collectAsStateWithLifecycle()
    val chefSelectionsState = viewModel.getChefSelectionsState.collectAsStateWithLifecycle()
    val seenListState = viewModel.getSeenListState.collectAsStateWithLifecycle()
    val newRestaurantState = viewModel.getAllNewRestaurantState.collectAsStateWithLifecycle()
    // Used only in log lines. The displayed count is worked out separately in
    // displayNotificationCount.
    val unseenCount = viewModel.unseenNotificationsCount.collectAsStateWithLifecycle()

    // Data loading states
    val notificationsLoaded = remember { mutableStateOf(false) }
    // The loaded flags are only ever set from false to true inside the polling loop, each at most
    // once, and are never reset.
    val chefSelectionsLoaded = remember { mutableStateOf(false) }
    val seenListLoaded = remember { mutableStateOf(false) }
    val newRestaurantsLoaded = remember { mutableStateOf(false) }

    // Track if sound has been played
    val hasPlayedSound = remember { mutableStateOf(false) }

    // Calculate notification counts
    val totalNotificationsCount = remember(allNotificationsState.value.data) {
        // The remember key is the data list itself, so a new derived state is built whenever the
        // list changes. This value feeds only the final log lines.
        derivedStateOf {
            allNotificationsState.value.data?.size ?: 0
        }
    }

    // Calculate display count based on login state
    val displayNotificationCount = remember(isUserLoggedIn) {
        // Keyed only on login state. The inner derivedStateOf still re-evaluates when the
        // notification list or the seen list changes, because it reads both states.
        derivedStateOf {
            if (isUserLoggedIn) {
                // Logged-in users: the notifications not yet seen
                val seenCount = allNotificationsState.value.data?.count { notification ->
                    val restaurantUID = notification.restaurantUID
                    // Notifications with a null restaurantUID are never counted as seen, so they
                    // always stay in the unseen count. Two notifications for the same seen
                    // restaurant both count as seen, for example 4 total with two of them sharing
                    // one seen UID gives 4 - 2 = 2.
                    restaurantUID != null &&
                            notificationSeenList.value.contains(restaurantUID)
                } ?: 0
                // For example, 5 notifications with 3 seen restaurant UIDs gives 5 - 3 = 2. With all
                // seen the result is 0, and the "> 0" checks then
                // show "No notifications" and set no badge.
                (allNotificationsState.value.data?.size ?: 0) - seenCount
            } else {
                // Other users: fixed count of 10
                10
            }
        }
    }

    // UI
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Logo
        Image(
            painterResource(id = R.drawable.img_logo),
            contentDescription = "Logo",
            modifier = Modifier.size(150.dp)
        )

        Spacer(modifier = Modifier.height(48.dp))

        // Progress Text
        Text(
            text = progressText.value,
            modifier = Modifier.padding(horizontal = 32.dp),
            style = TextStyle(color = whiteColor)
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Progress Bar
        LinearProgressIndicator(
            progress = { progress.value },
            modifier = Modifier.fillMaxWidth(0.7f),
            color = yellowColor2,
            trackColor = proBgColor
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Percentage Text
        Text(
            text = "${(progress.value * 100).toInt()}%",
            style = TextStyle(color = whiteColor)
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Additional Info with badge count display
        Text(
            text = buildAnnotatedString {
                // Until the polling loop marks notifications loaded, only the loading message
                // shows, even if data has already arrived in between polls.
                if (notificationsLoaded.value) {
                    append("🔔 ")
                    // Logged-out users always get the fixed 10, so they always see "10
                    // notifications (total)". Logged-in users see the unseen difference.
                    if (displayNotificationCount.value > 0) {
                        if (isUserLoggedIn) {
                            withStyle(style = SpanStyle(color = yellowColor2)) {
                                append("${displayNotificationCount.value}")
                            }
                            append(" notification")
                            // Adds the plural only above one, so a count of 1 reads "1
                            // notification".
                            if (displayNotificationCount.value > 1) append("s")
                            append(" (unseen)")
                        } else {
                            withStyle(style = SpanStyle(color = yellowColor2)) {
                                append("${displayNotificationCount.value}")
                            }
                            append(" notification")
                            if (displayNotificationCount.value > 1) append("s")
                            append(" (total)")
                        }
                    } else {
                        append("No notifications")
                    }
                } else {
                    append("Loading notifications...")
                }

                // Show new restaurants count
                if (newRestaurantsLoaded.value && newRestaurantState.value.data?.isNotEmpty() == true) {
                    append("\n✨ ")
                    withStyle(style = SpanStyle(color = yellowColor2)) {
                        append("${newRestaurantState.value.data?.size ?: 0}")
                    }
                    append(" new restaurants")
                }
            },
            modifier = Modifier.padding(horizontal = 32.dp),
            style = TextStyle(color = whiteColor, fontSize = 12.sp)
        )
    }

    // Debug output after a delay
    LaunchedEffect(Unit) {
        // Runs on its own coroutine, separate from the loading sequence, so the 3 s debug call
        // does not delay progress or navigation.
        delay(3000)
        viewModel.debugNotificationDetails()
    }

    // Main loading sequence
    LaunchedEffect(Unit) {
        Log.d("SPLASH_SCREEN", "🚀 Starting comprehensive splash loading")
        Log.d("SPLASH_SCREEN", "User logged in: $isUserLoggedIn")

        if (isUserLoggedIn) {
            Log.d("SPLASH_SCREEN", "🎯 LOGGED IN: Will show UNSEEN notification count")
        } else {
            Log.d("SPLASH_SCREEN", "🎯 NOT LOGGED IN: Will show ALL notification count")
        }

        // 1. INITIAL SETUP
        updateProgress(mediaPlayer, hasPlayedSound, progress, progressText, 0f, "Initializing app...")

        // 2. START ALL DATA LOADING IMMEDIATELY
        Log.d("SPLASH_DATA", "🚀 Loading notifications for all users")
        // Every load is started here before any waiting. The results are read back only through
        // the collected states polled below.
        viewModel.getAllNotifications()

        Log.d("SPLASH_DATA", "🚀 Loading new restaurants for all users")
        viewModel.getAllNewRestaurant()

        Log.d("SPLASH_DATA", "🚀 Loading all restaurants for all users")
        viewModel.loadRestaurantsProgressive()

        // Only logged-in users load chef selections and the seen lists. The polling loop only
        // waits for those two states in that case.
        if (isUserLoggedIn) {
            Log.d("SPLASH_DATA", "🚀 Loading user-specific data")
            viewModel.getSeenRestaurantIds()
            viewModel.getSeenList()
            viewModel.getChefSelections()
        }

        // This is the first call with a value of at least 1, so the sound starts here.
        updateProgress(mediaPlayer, hasPlayedSound, progress, progressText, 10f, "Loading restaurants...")

        // 3. WAIT FOR RESTAURANTS
        var restaurantWaitCount = 0
        // Polls at most 20 times at 500 ms, so it waits up to 10 s. It skips the wait entirely if
        // restaurants are already present.
        while (restaurantWaitCount < 20 && restaurantList.value.isEmpty()) {
            delay(500)
            restaurantWaitCount++
            Log.d("SPLASH_RESTAURANTS", "⏳ Waiting for restaurants... Attempt $restaurantWaitCount/20")
        }

        // An empty list after the timeout only logs an error and the sequence goes on, so
        // navigation still happens.
        if (restaurantList.value.isNotEmpty()) {
            Log.d("SPLASH_RESTAURANTS", "✅ Restaurants loaded: ${restaurantList.value.size} items")
        } else {
            Log.e("SPLASH_RESTAURANTS", "❌ FAILED: No restaurants loaded after 20 attempts")
            // Continue anyway
        }

        updateProgress(mediaPlayer, hasPlayedSound, progress, progressText, 40f, "Loading content...")

        // 4. WAIT FOR NOTIFICATIONS AND NEW RESTAURANTS
        var dataWaitCount = 0
        // Waits at most 8 × 500 ms = 4 s. It always runs at least one 500 ms pass and leaves early
        // once every required flag is set.
        while (dataWaitCount < 8) {
            delay(500)
            dataWaitCount++

            // Check if notifications loaded
            if (!notificationsLoaded.value && allNotificationsState.value.data != null) {
                notificationsLoaded.value = true
                val totalCount = allNotificationsState.value.data?.size ?: 0
                if (isUserLoggedIn) {
                    Log.d("SPLASH_NOTIFICATIONS", "✅ Notifications loaded: $totalCount total, ${unseenCount.value} unseen")
                    Log.d("SPLASH_NOTIFICATIONS", "   - Seen list: ${notificationSeenList.value.size} restaurants")
                } else {
                    Log.d("SPLASH_NOTIFICATIONS", "✅ Notifications loaded: $totalCount total (user not logged in)")
                }
            }

            // Check if new restaurants loaded
            if (!newRestaurantsLoaded.value && newRestaurantState.value.data != null) {
                newRestaurantsLoaded.value = true
                Log.d("SPLASH_NEW_RESTAURANTS", "✅ New restaurants loaded: ${newRestaurantState.value.data?.size ?: 0} items")

                // Log some sample data for verification
                newRestaurantState.value.data?.take(3)?.forEachIndexed { index, restaurant ->
                    Log.d("SPLASH_NEW_RESTAURANTS", "   ${index + 1}. ${restaurant.title} (ID: ${restaurant.uidrestaurant})")
                }
            }

            // Check other data
            if (isUserLoggedIn) {
                // Chef selections and the seen list are only checked for logged-in users.
                // Logged-out users never need these flags.
                if (!chefSelectionsLoaded.value && chefSelectionsState.value.data != null) {
                    chefSelectionsLoaded.value = true
                    Log.d("SPLASH_CHEF", "✅ Chef selections loaded: ${chefSelectionsState.value.data?.size ?: 0}")
                }

                if (!seenListLoaded.value && seenListState.value.data != null) {
                    seenListLoaded.value = true
                    Log.d("SPLASH_SEEN_LIST", "✅ Restaurant seen list loaded")
                }
            }

            // Check if all required data is loaded
            val allDataLoaded = if (isUserLoggedIn) {
                notificationsLoaded.value && newRestaurantsLoaded.value &&
                        chefSelectionsLoaded.value && seenListLoaded.value
            } else {
                notificationsLoaded.value && newRestaurantsLoaded.value
            }

            if (allDataLoaded) {
                break
            }
        }

        // Reached after an early break or after the 4 s timeout, whichever comes first. Data still
        // missing at that point is not waited for again.
        updateProgress(mediaPlayer, hasPlayedSound, progress, progressText, 70f, "Finalizing...")

        // 5. SYNC DATA - Only for logged-in users
        if (isUserLoggedIn) {
            // The following fixed 500 ms pause is the only time given to the sync. Nothing waits
            // for it to finish.
            viewModel.syncFvt()
            delay(500)
        }

        updateProgress(mediaPlayer, hasPlayedSound, progress, progressText, 85f, "Almost ready...")

        // 6. FINAL PREPARATION
        delay(300)
        updateProgress(mediaPlayer, hasPlayedSound, progress, progressText, 95f, "Preparing your experience...")
        delay(300)

        // Set to 100% and finish
        progress.value = 1f
        progressText.value = "Ready!"

        Log.d("SPLASH_SCREEN", "✅ Splash loading complete")
        Log.d("SPLASH_SCREEN", "📊 COMPREHENSIVE STATUS:")
        Log.d("SPLASH_SCREEN", "   - User logged in: $isUserLoggedIn")
        Log.d("SPLASH_SCREEN", "   - Restaurant list: ${restaurantList.value.size}")
        Log.d("SPLASH_SCREEN", "   - New restaurants: ${newRestaurantState.value.data?.size ?: 0}")
        if (isUserLoggedIn) {
            Log.d("SPLASH_SCREEN", "   - Total notifications: ${totalNotificationsCount.value}")
            Log.d("SPLASH_SCREEN", "   - Unseen notifications: ${unseenCount.value}")
            Log.d("SPLASH_SCREEN", "   - Seen restaurant IDs: ${notificationSeenList.value.size}")
            Log.d("SPLASH_SCREEN", "   - DISPLAY COUNT (unseen): ${displayNotificationCount.value}")
        } else {
            Log.d("SPLASH_SCREEN", "   - Total notifications: ${totalNotificationsCount.value}")
            Log.d("SPLASH_SCREEN", "   - DISPLAY COUNT (total): ${displayNotificationCount.value}")
            Log.d("SPLASH_SCREEN", "   - Note: User not logged in, showing all notifications")
        }
        Log.d("SPLASH_SCREEN", "   - New restaurants loaded: ${newRestaurantsLoaded.value}")
        Log.d("SPLASH_SCREEN", "   - Chef selections loaded: ${chefSelectionsLoaded.value}")
        Log.d("SPLASH_SCREEN", "   - Restaurant seen list loaded: ${seenListLoaded.value}")

        // Flipping this restarts the navigation effect below with true.
        isLoadingComplete.value = true
    }

    // Navigate to HomeScreen after loading is complete
    LaunchedEffect(isLoadingComplete.value) {
        if (isLoadingComplete.value) {
            delay(300)

            // Update app icon badge before navigating
            if (displayNotificationCount.value > 0) {
                Log.d("SPLASH_NAV", "🎯 Setting app icon badge: ${displayNotificationCount.value}")
                NotificationBadgeManager.updateAppIconBadge(context, displayNotificationCount.value)
            }

            // Navigate
            navHostController.navigate(NRoutes.HomeScreen) {
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}

// Helper function for progress updates
private suspend fun updateProgress(
    mediaPlayer: MediaPlayer,
    hasPlayedSound: MutableState<Boolean>,
    progress: MutableState<Float>,
    progressText: MutableState<String>,
    value: Float,
    text: String
) {
    // Value is a percentage from 0 to 100, not a fraction.
    Log.d("SPLASH_PROGRESS", "📊 Progress: ${value.toInt()}% - $text")

    // Play the sound once, as soon as progress reaches 1%
    if (value >= 1f && !hasPlayedSound.value) {
        Log.d("SPLASH_AUDIO", "🎵 Playing HKTipster.m4a")
        try {
            // A player that is already playing is stopped and prepared again, because MediaPlayer
            // needs prepare before it can start after stop.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
                mediaPlayer.prepare()
            }
            mediaPlayer.start()
            hasPlayedSound.value = true
        } catch (e: Exception) {
            Log.e("SPLASH_AUDIO", "❌ Error playing sound: ${e.message}")
        }
    }

    // Converts the percent to the fraction the progress bar reads, for example 70f becomes 0.7f.
    progress.value = value / 100f
    progressText.value = text
    // Each of the six calls pauses for 300 ms, which adds 1.8 s in total, so every step stays
    // visible.
    delay(300)
}
