/*
 * Runs a two-stage query. The query first goes through callMistralFunction, and only a successful
 * response leads to the translateCriteriaToNaturalLanguage callable. That callable receives
 * criteria built from the response, searchPerformance and the query. onResult gets the Mistral
 * response plus a text answer from one of four sources: processFirebaseResponse for a translation
 * reply, buildDetailedFallbackMessage when translation fails, or "Searching for: <query>" when
 * Mistral is unsuccessful or an exception is caught.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.model.MistralResponse
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase

internal fun AppViewModel.runMistralWithTranslation(
    query: String,
    onResult: (MistralResponse, String) -> Unit,
    searchPerformance: Map<String, Any>
) {
    try {
        Log.d("MISTRAL_TRANSLATION", "🎯 Starting iOS-equivalent translation for: '$query'")

        // 1️⃣ Call Mistral to extract filters and answer
        callMistralFunction(query) { response ->
            if (response.success) {
                Log.d("MISTRAL_TRANSLATION", "✅ Mistral successful, building enhanced criteria")

                // 2️⃣ Build enhanced criteria
                val criteriaJson = buildEnhancedCriteria(response, searchPerformance, query)
                Log.d("MISTRAL_TRANSLATION", "📊 Enhanced criteria: $criteriaJson")

                // 3️⃣ Prepare data for Firebase function
                val data = hashMapOf(
                    "criteria" to criteriaJson,
                    "userQuery" to query
                )

                Log.d("MISTRAL_TRANSLATION", "📤 Sending to Firebase function: $data")

                // 4️⃣ Call Firebase function to translate the criteria
                Firebase.functions
                    .getHttpsCallable("translateCriteriaToNaturalLanguage")
                    .call(data)
                    .addOnSuccessListener { result ->
                        Log.d("MISTRAL_TRANSLATION", "✅ Firebase function succeeded")
                        Log.d("MISTRAL_TRANSLATION", "📦 Raw result: ${result.data}")

                        // 5️⃣ Process Firebase response
                        processFirebaseResponse(result.data, response, query, searchPerformance, onResult)
                    }
                    .addOnFailureListener { e ->
                        Log.e("MISTRAL_TRANSLATION", "❌ Firebase function failed: ${e.message}")

                        // 6️⃣ Fallback with detailed message
                        val fallbackAnswer = buildDetailedFallbackMessage(response, query, searchPerformance)
                        Log.d("MISTRAL_TRANSLATION", "🔄 Using fallback: '$fallbackAnswer'")

                        // The untranslated Mistral response is still passed along, so its filters
                        // stay usable even though translation failed.
                        onResult(response, fallbackAnswer)
                    }
            } else {
                Log.e("MISTRAL_TRANSLATION", "❌ Mistral failed, using basic fallback")
                // An unsuccessful Mistral step skips translation entirely and echoes the query
                // back as the answer.
                onResult(response, "Searching for: $query")
            }
        }

    } catch (e: Exception) {
        Log.e("MISTRAL_TRANSLATION", "💥 Exception: ${e.message}")
        // A fresh MistralResponse holding only the exception message replaces any response, since
        // none is available in this scope.
        onResult(MistralResponse(error = e.message), "Searching for: $query")
    }
}
