/*
 * Shows an external link full screen. The link arrives in the NRoutes.WebViewScreen route object,
 * and the page is drawn by an Android WebView embedded through AndroidView. A close icon above the
 * page pops the navigation back stack, which is how this screen is left.
 */
package com.Food.Tipster.presentation.ui.screen

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.bgColor

@Composable
fun WebViewScreenUI(webViewScreen: NRoutes.WebViewScreen, navHostController: NavHostController) {
    Column(modifier = Modifier.fillMaxSize().background(bgColor)) {
        Image(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "Back",
            modifier = Modifier.size(40.dp).clickable { navHostController.popBackStack() }
        )
        // An empty link has nothing to load.
        if (webViewScreen.webUrl.isNotEmpty()) {
            // The factory runs only once, when the view enters composition, and there is no update
            // block. A different webUrl while this stays composed therefore does not reload the
            // page.
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // Setting a plain WebViewClient keeps links that are tapped inside this
                        // WebView, so they don't open an external browser.
                        webViewClient = WebViewClient()
                        loadUrl(webViewScreen.webUrl)
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
