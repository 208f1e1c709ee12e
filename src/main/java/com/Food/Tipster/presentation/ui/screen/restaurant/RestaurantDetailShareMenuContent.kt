/*
 * Builds four share-menu entries; each closes the menu by setting shareExpandedState to false, and
 * three of them then start an external app through an Intent. When no app can take the Intent, the
 * handler writes a message into errorState and a title into titleState and leaves displaying them
 * to whoever reads those states. The two email entries pass their text differently: one as Intent
 * extras, the other inside the mailto URI.
 */
package com.Food.Tipster.presentation.ui.screen.restaurant

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.core.net.toUri

/**
 * Content composable for the share options menu of the restaurant detail screen.
 * Provides options for sharing via email, WhatsApp, and reporting issues.
 *
 * @param shareExpandedState State controlling menu visibility
 * @param errorState State holding error messages
 * @param titleState State holding dialog titles
 * @param shareEmail Body text of the share email
 * @param shareWhatsapp WhatsApp message to share
 * @param reportEmail Body text of the report email
 * @param helpEmail Support email address
 * @param subjectShare Subject line for share emails
 * @param subjectReport Subject line for report emails
 */
@Composable
private fun ColumnScope.RestaurantDetailShareMenuContent(
    shareEmail: String,
    context: Context,
    shareWhatsapp: String,
    reportEmail: String,
    shareExpandedState: MutableState<Boolean>,
    subjectShare: String,
    errorState: MutableState<String>,
    titleState: MutableState<String>,
    helpEmail: String,
    subjectReport: String,
) {
    // The click lambda is kept across recompositions and rebuilt only when shareEmail or context
    // changes.
    DropdownMenuItem(
        text = { Text("Share via Email") },
        onClick =
            remember(shareEmail, context) {
                {

                    // The menu is closed before launching, so it is dismissed even when
                    // startActivity fails.
                    shareExpandedState.value =
                        false

                    val intent =
                        Intent(
                            Intent.ACTION_SENDTO,
                        )

                    // With ACTION_SENDTO, a bare mailto: URI limits the Intent to email apps and
                    // leaves the recipient empty.
                    intent.data =
                        "mailto:".toUri()

                    // Subject and body travel as extras here, not in the URI.
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        subjectShare,
                    )

                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareEmail,
                    )

                    // Only ActivityNotFoundException is caught; any other exception from
                    // startActivity propagates.
                    try {
                        context.startActivity(
                            intent,
                        )
                    } catch (e: ActivityNotFoundException) {
                        // As for WhatsApp below, the failure is shown instead of crashing.
                        errorState.value =
                            "No email app installed"

                        titleState.value =
                            "Ooooops Error"
                    }
                }
            },
    )
    DropdownMenuItem(
        text = { Text("Share via WhatsApp") },
        onClick =
            remember(shareWhatsapp, context) {
                {

                    shareExpandedState.value =
                        false

                    val intent =
                        Intent(
                            Intent.ACTION_SEND,
                        )

                    // ACTION_SEND resolves by MIME type; text/plain matches the EXTRA_TEXT
                    // payload.
                    intent.type =
                        "text/plain"

                    // Pinning the package means no chooser appears, and startActivity throws
                    // ActivityNotFoundException when that package is absent.
                    intent.setPackage(
                        "com.whatsapp",
                    )

                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareWhatsapp,
                    )

                    try {
                        context.startActivity(
                            intent,
                        )
                    } catch (e: ActivityNotFoundException) {
                        errorState.value =
                            "WhatsApp not installed"

                        // Title and message are set together, so the error state is complete.
                        titleState.value =
                            "Ooooops Error"
                    }
                }
            },
    )
    DropdownMenuItem(
        text = { Text("Report a problem") },
        onClick =
            remember(reportEmail, context) {
                {
                    shareExpandedState.value =
                        false
                    // Recipient, subject and body all sit in the mailto URI; Uri.encode keeps
                    // spaces and ampersands from splitting the query, e.g. a subject "Menu &
                    // hours" becomes "Menu%20%26%20hours".
                    val emailIntent =
                        Intent(
                            Intent.ACTION_SENDTO,
                            "mailto:$helpEmail?subject=${Uri.encode(
                                subjectReport,
                            )}&body=${Uri.encode(reportEmail)}".toUri(),
                        )
                    try {
                        context.startActivity(
                            emailIntent,
                        )
                    } catch (e: ActivityNotFoundException) {
                        errorState.value =
                            "No email app installed"

                        titleState.value =
                            "Ooooops Error"
                    }
                }
            },
    )
    // Cancel has no remember keys, so one lambda is kept for as long as this entry stays in
    // composition.
    DropdownMenuItem(
        text = { Text("Cancel") },
        onClick =
            remember {
                {
                    // Only closes the menu; no Intent or error state is touched.
                    shareExpandedState.value =
                        false
                }
            },
    )
}
