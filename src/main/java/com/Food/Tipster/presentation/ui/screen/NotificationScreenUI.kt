/*
 * Shows a full-screen list of notifications from AppViewModel, marks an entry as seen when it is
 * tapped, and opens a restaurant detail screen for that entry. On first composition the screen
 * checks the POST_NOTIFICATIONS permission and may show a dialog that offers a runtime request or
 * the app's settings page. It then asks the view model to load notifications, seen restaurant IDs
 * and restaurants, whose results come back through the state flows the screen collects. The unseen
 * count is derived from notifications whose restaurantUID is missing from the seen list, and it is
 * pushed to NotificationBadgeManager whenever it changes. Each row looks up its restaurant by UID
 * to show a shortened review, and the screen-level restaurantId decides whether the detail screen
 * is drawn over the list.
 */
package com.Food.Tipster.presentation.ui.screen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.data.model.NotificationModel
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.bgLight
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.getDayOfWeekFromTimestamp
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.firebase.auth.FirebaseAuth

/**
 * Screen entry point; onDismissRequest is called only from the close icon, and this composable
 * does not reset its own state on close.
 */
@Composable
fun NotificationScreenUI(onDismissRequest: () -> Unit, viewModel: AppViewModel, navHostController: NavHostController){
    val context = LocalContext.current
    // These flags are saved with rememberSaveable, so they survive recreation while the saved
    // state lives; isFirstTimeCheck stops a rerun of the startup effect from offering the dialog a
    // second time.
    var showPermissionDialog by rememberSaveable { mutableStateOf(false) }
    var hasNotificationPermission by rememberSaveable { mutableStateOf(false) }
    var isFirstTimeCheck by rememberSaveable { mutableStateOf(true) }

    // Check permission when screen is first shown
    LaunchedEffect(Unit) {
        hasNotificationPermission = checkNotificationPermission(context)
        Log.d("NOTIFICATION_PERMISSION", "🔔 Initial permission check: $hasNotificationPermission")

        if (!hasNotificationPermission && isFirstTimeCheck) {
            showPermissionDialog = true
            isFirstTimeCheck = false
        }

        // The loads start only after the permission check, and their results reach this screen
        // through the collected state flows below, not as return values.
        viewModel.getAllNotifications()
        viewModel.getSeenRestaurantIds()
        viewModel.loadAndCacheRestaurants()
    }

    // The data is null until the notifications load; null is treated as an empty list for the rows
    // and as a count of 0 for the badge.
    val getAllNotifications = viewModel.getAllNotificationsState.collectAsState().value.data
    val notificationSeenList = viewModel.notificationSeenList.collectAsState().value
    val restaurants = viewModel.getAllRestaurantState.collectAsState().value.data
    var restaurantId by rememberSaveable { mutableStateOf("") }

    // Recomputed only when either input changes. For notifications with UIDs "a", "b" and null,
    // and a seen list of ["a"], the count is 1, because a null UID is never counted as unseen.
    val unseenNotificationsCount by remember(getAllNotifications, notificationSeenList) {
        derivedStateOf {
            getAllNotifications?.count { notification ->
                notification.restaurantUID?.let { uid ->
                    !notificationSeenList.contains(uid)
                } ?: false
            } ?: 0
        }
    }


    // Keyed on the count, so the badge and app icon update on first composition (often with 0
    // before data arrives) and again only when the number changes.
    LaunchedEffect(unseenNotificationsCount) {
        NotificationBadgeManager.updateBadgeCount(unseenNotificationsCount)
        NotificationBadgeManager.updateAppIconBadge(context, unseenNotificationsCount)
        Log.d("NOTIFICATION_BADGE", "📊 Badge updated: $unseenNotificationsCount unseen")
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = whiteColor,
                shape = RoundedCornerShape(
                    topStart = 5.dp,
                    topEnd = 5.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = null
                        ) {
                            onDismissRequest()
                        }
                )


            }
            // Each row receives the same restaurant list; before restaurants load it is empty, so
            // rows show no review text.
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                items(getAllNotifications ?: emptyList()) { item ->
                    val restaurantsList = restaurants ?: emptyList()
                    EachNotification( item,viewModel,restaurantsList,
                        {
                            // A null UID becomes an empty string, which keeps the detail screen
                            // closed because of the isNotEmpty check further down.
                            restaurantId = item.restaurantUID ?: ""
                        }
                    ){

                    }

                }

            }


    }
    // The dialog is declared after the Column, so it is drawn on top of the list.
    if (showPermissionDialog) {
        NotificationPermissionDialog(
            onDismiss = {
                showPermissionDialog = false
                hasNotificationPermission = checkNotificationPermission(context)
            },
            onOkClick = {
                // Request permission after user clicks OK
                requestNotificationPermission(context) { granted ->
                    hasNotificationPermission = granted
                    showPermissionDialog = false
                    if (!granted) {
                        Log.d("NOTIFICATION_PERMISSION", "❌ User denied notification permission")
                    } else {
                        Log.d("NOTIFICATION_PERMISSION", "✅ User granted notification permission")
                    }
                }
            },
            onSettingsClick = {
                openAppSettings(context)
                showPermissionDialog = false
            }
        )
    }
    // The detail screen is composed after the list, so it overlays it; its dismiss callback clears
    // restaurantId, which removes it on the next recomposition.
    if (restaurantId.isNotEmpty()) {
        RestaurantDetailScreenUI({ restaurantId = "" }, restaurantId = restaurantId, viewModel, navHostController)
    }
    }

/**
 * The dialog keeps no state; the caller decides what dismissing, allowing or opening settings
 * does.
 */
@Composable
fun NotificationPermissionDialog(
    onDismiss: () -> Unit,
    onOkClick: () -> Unit,
    onSettingsClick: () -> Unit
) {
    // Both buttons sit in the confirm slot and there is no dismissButton, so tapping outside the
    // dialog or pressing back is the only path to onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Settings Button
                Button(
                    onClick = onSettingsClick,
                    modifier = Modifier.padding(end = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFFD700),
                        contentColor = blackColor
                    )
                ) {
                    Text("Go to Settings")
                }

                // Allow/OK Button
                Button(
                    onClick = onOkClick,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFFD700),
                        contentColor = blackColor
                    )
                ) {
                    Text("Allow")
                }
            }
        },
        title = {
            Text("Notification Permission Required")
        },
        text = {
            Text(
                "To receive notifications about updates and information, " +
                        "please allow notification access. You can change this later in settings."
            )
        }
        )
    }

/**
 * Below API 33 (TIRAMISU) this returns true, because POST_NOTIFICATIONS is only a runtime
 * permission from Android 13 on; above that, it reflects the current grant.
 */
private fun checkNotificationPermission(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        Log.d("NOTIFICATION_PERMISSION", "🔔 Permission check: $hasPermission")
        hasPermission
    } else {
        Log.d("NOTIFICATION_PERMISSION", "🔔 No permission needed (Android < 13)")
        true
    }
}

/**
 * Reports through onResult instead of a return value. It reports true when no request is needed,
 * true right after a request is sent from an Activity, and false when the context is not an
 * Activity.
 */
private fun requestNotificationPermission(context: Context, onResult: (Boolean) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) {

            Log.d("NOTIFICATION_PERMISSION", "📢 Requesting notification permission...")

            // Request permission
            if (context is android.app.Activity) {
                ActivityCompat.requestPermissions(
                    context,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1234 // Request code for notification
                )
                // The actual result arrives in the Activity's onRequestPermissionsResult;
                // true is reported here without waiting for the user's answer
                onResult(true)
            } else {
                onResult(false)
            }
        } else {
            Log.d("NOTIFICATION_PERMISSION", "✅ Notification permission already granted")
            onResult(true)
        }
    } else {
        onResult(true)
    }
}

/**
 * Opens the system details page for this app's own package, where the user can turn notifications
 * on by hand.
 */
private fun openAppSettings(context: Context) {
    try {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
            // Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
        Log.d("NOTIFICATION_PERMISSION", "⚙️ Opening app settings")
    } catch (e: Exception) {
        Log.e("NOTIFICATION_PERMISSION", "❌ Failed to open app settings: ${e.message}")
    }
    }


/**
 * Draws one 80dp row. The tap handler marks the notification as seen through the view model and
 * then calls onClick, which the screen uses to open the detail view.
 */
@Composable
private fun EachNotification(notification: NotificationModel, viewModel: AppViewModel, restaurants: List<RestaurantModel>,onClick:()->Unit
    , onMarkedSeen:()->Unit) {
    // isSignedIn starts false and is set once after the first composition, so a signed-in user
    // briefly sees the unseen highlight on every row.
    var isSignedIn by remember { mutableStateOf(false) }
    val authInstance = FirebaseAuth.getInstance()
    val notificationSeenList = viewModel.notificationSeenList.collectAsState()


    LaunchedEffect(Unit) {
        isSignedIn = authInstance.currentUser !=null

    }

    val restaurantUID = notification.restaurantUID
    // A row counts as seen only when it has a UID and that UID is in the view model's seen list;
    // rows without a UID always show as unseen.
    val isSeen = restaurantUID != null && notificationSeenList.value.contains(restaurantUID)
    // Linear search by uidrestaurant, repeated only when the UID or the list changes; null means
    // no matching restaurant was found.
    val restaurant = remember(restaurantUID, restaurants) {
        restaurants.firstOrNull { it.uidrestaurant == restaurantUID }
    }

    // The review is always fetched with the language "en". A 150-character review becomes its
    // first 120 characters plus "...", so 123 characters in all; one of 120 or fewer is shown as
    // it is.
    val reviewText by remember(restaurant) {
        derivedStateOf {
            restaurant?.let {
                val review = viewModel.getReview("en", it)
                if (review.length <= 120) review else review.substring(0, 120) + "..."
            } ?: ""
        }
    }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .background(
                    if (isSignedIn) {
                        if (isSeen) {
                            bgLight
                        }else{
                            Color.Yellow.copy(alpha = 0.2f)
                        }
                    }else{
                        Color.Yellow.copy(alpha = 0.2f)

                    })
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null
                ) {
                    // Marking happens only once per unseen row with a UID, and both view model
                    // calls run before onClick. onClick runs in every case, so seen rows still
                    // open the detail screen.
                    if (!isSeen && restaurantUID != null) {
                        viewModel.markNotificationAsSeenImmediately(restaurantUID)
                        viewModel.markNotificationAsRead(notification)
                        onMarkedSeen()

                    }
                    onClick()
                }
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The URL must be non-null and non-empty to be loaded with Coil; otherwise the app
            // logo is shown in the same 80dp cropped square.
            if (notification.urlRestaurant != null && notification.urlRestaurant?.isNotEmpty() == true) {
                AsyncImage(
                    model = notification.urlRestaurant,
                    contentDescription = "",
                    modifier = Modifier.size(80.dp),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.img_logo),
                    contentDescription = "Placeholder",
                    modifier = Modifier.size(80.dp),
                    contentScale = ContentScale.Crop
                )
            }
            Box(
                modifier = Modifier.fillMaxSize().padding(start = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // A null postedDate is passed on as an empty string to getDayOfWeekFromTimestamp.
                Text(
                    text = getDayOfWeekFromTimestamp(notification.postedDate ?: ""),
                    modifier = Modifier
                        .align(Alignment.TopEnd),
                    style = TextStyle(
                        color = hintColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                // A null title falls back to "Notification" and is clipped to two lines.
                Text(
                    text = notification.restaurantTitle ?: "Notification",
                    modifier = Modifier
                        .align(Alignment.Center),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                // This is empty when no restaurant matched the UID, and it is clipped to one line
                // on top of the 120-character cut.
                Text(
                    text = reviewText,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(bottom = 4.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                )

            }

        }


    }
