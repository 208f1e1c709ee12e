/*
 * Builds the app's navigation graph: each NRoutes type maps to its screen, and the graph starts at
 * the splash route. Every screen gets the same NavHostController and the same AppViewModel, so
 * state held in that view model is shared across destinations. A restaurant id passed in by the
 * caller is kept in saveable state and drawn as a detail overlay on Home until it is dismissed.
 * The four map routes are wrapped in PermissionGate; on denial they pop themselves off the back
 * stack and show a toast.
 */
package com.Food.Tipster.presentation.navigation

import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.Food.Tipster.presentation.component.PermissionGate
import com.Food.Tipster.presentation.ui.screen.AiSearchScreenUI
import com.Food.Tipster.presentation.ui.screen.AroundMeScreenUI
import com.Food.Tipster.presentation.ui.screen.FavoriteScreenUI
import com.Food.Tipster.presentation.ui.screen.FilterScreenUI
import com.Food.Tipster.presentation.ui.screen.HomeScreenUI
import com.Food.Tipster.presentation.ui.screen.ShowPlaceOnMapScreenUI
import com.Food.Tipster.presentation.ui.screen.SplashScreenUI
import com.Food.Tipster.presentation.ui.screen.WebViewScreenUI
import com.Food.Tipster.presentation.ui.screen.maps.ChatOnMapScreenUI
import com.Food.Tipster.presentation.ui.screen.maps.ResOnMapScreenUI
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * A null startRestaurantId means Home opens with no restaurant overlay.
 */
@Composable
fun App(startRestaurantId : String?, navHostController: NavHostController,viewModel: AppViewModel) {
    // Keyed on Unit, so the id is logged once when App enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        Log.d("TAG", "App res id: $startRestaurantId: ")
    }
    // The restaurant a tapped notification names opens over Home until the user closes it.
    var openRestaurantId by rememberSaveable { mutableStateOf(startRestaurantId) }
    // Routes are type-safe NRoutes objects, not strings; both the start destination and each
    // composable<T> entry use these types.
    NavHost(
        navController = navHostController,
        startDestination = NRoutes.SplashScreen

    ) {
        // *-------- SPLASH SCREEN --------*
        composable<NRoutes.SplashScreen> {
            SplashScreenUI(
                navHostController = navHostController,
                viewModel = viewModel
            )
        }
        // *-------- HOME PAGE --------*
        composable<NRoutes.HomeScreen> {
            HomeScreenUI(
                navHostController = navHostController,
                viewModel = viewModel
            )
            // The detail screen is composed after HomeScreenUI, so it draws on top of Home. Its
            // close callback sets the state to null, which removes the overlay on the next
            // recomposition. The state lives in App, outside the NavHost, so an overlay that was
            // not closed shows again when the user returns to Home. rememberSaveable only uses
            // startRestaurantId as the first value; a later change to the parameter does not
            // reopen the overlay.
            openRestaurantId?.let { RestaurantDetailScreenUI({ openRestaurantId = null }, it, viewModel, navHostController) }
        }
        // *-------- FAVORITES PAGE --------*
        composable<NRoutes.FavoriteScreen> {
            FavoriteScreenUI(
                navHostController = navHostController,
                viewModel = viewModel
            )
        }

        // *-------- WEBVIEW PAGE --------*
        composable<NRoutes.WebViewScreen> {
            // toRoute rebuilds the WebViewScreen object from this back stack entry's arguments,
            // and the screen gets the whole object.
            val webViewData = it.toRoute<NRoutes.WebViewScreen>()

            WebViewScreenUI(
                webViewScreen = webViewData,
                navHostController = navHostController
            )
        }

        // *-------- FILTER SCREEN --------*
        composable<NRoutes.FilterScreen> {
            FilterScreenUI(
                navHostController = navHostController,
                viewModel = viewModel
            )
        }

        // *-------- AI Search SCREEN --------*
        composable<NRoutes.AiSearchScreen> {
            AiSearchScreenUI(
                navHostController = navHostController,
                viewModel = viewModel
            )
        }

        // *-------- Around Me SCREEN --------*
        composable<NRoutes.AroundMeScreen> {
            // The context is read here, during composition, so the denial handler can use it for
            // the toast.
            val context = LocalContext.current
            // PermissionGate decides which branch runs. On denial, the route is popped first so
            // the user lands back on the previous screen, and then the toast explains why.
            PermissionGate(
                onGranted = {
                    AroundMeScreenUI(
                        navHostController = navHostController,
                        viewModel = viewModel
                    )
                },
                onDenied = {
                    navHostController.popBackStack()
                    Toast.makeText(context, "Location permission required", Toast.LENGTH_SHORT).show()
                }

            )
        }

        // *-------- Show Place On Map SCREEN --------*
        composable<NRoutes.ShowPlaceOnMapScreen> {
            val context = LocalContext.current
            // Same gate as Around Me: the map screen only composes when permission is granted,
            // otherwise this route pops itself and shows the toast.
            PermissionGate(
                onGranted = {
                    ShowPlaceOnMapScreenUI(
                        navHostController = navHostController,
                        viewModel = viewModel
                    )
                },
                onDenied = {
                    navHostController.popBackStack()
                    Toast.makeText(context, "Location permission required", Toast.LENGTH_SHORT).show()
                }

            )
        }



        // *-------- Restaurants On Map SCREEN --------*
        composable<NRoutes.ResOnMapScreen> {
            val context = LocalContext.current
            // Same gate pattern, so a denied request never leaves ResOnMapScreenUI on the back
            // stack.
            PermissionGate(
                onGranted = {
                    ResOnMapScreenUI(
                        navHostController = navHostController,
                        viewModel = viewModel
                    )
                },
                onDenied = {
                    navHostController.popBackStack()
                    Toast.makeText(context, "Location permission required", Toast.LENGTH_SHORT).show()
                }

            )
        }



        // *-------- Chat On Map SCREEN --------*
        composable<NRoutes.ChatOnMapScreen> {
            val context = LocalContext.current
            // Same gate pattern as the other map routes, covering the chat map screen.
            PermissionGate(
                onGranted = {
                    ChatOnMapScreenUI(
                        navHostController = navHostController,
                        viewModel = viewModel
                    )
                },
                onDenied = {
                    navHostController.popBackStack()
                    Toast.makeText(context, "Location permission required", Toast.LENGTH_SHORT).show()
                }

            )
        }

    }
}
