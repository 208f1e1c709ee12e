/*
 * Sends a free-text query to the processUserQuery Firebase callable function and turns its map
 * reply into a MistralResponse passed to onResult. The function returns as soon as the call is
 * started. onResult runs later from the success or failure listener, or at once if starting the
 * call throws. Errors in these paths reach the caller through the error field of a MistralResponse
 * rather than as exceptions, and all other work here only logs.
 */
package com.Food.Tipster.presentation.viewmodel

import android.util.Log

import com.Food.Tipster.data.model.MistralFilters
import com.Food.Tipster.data.model.MistralResponse
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase

// Call Mistral Cloud Function
fun AppViewModel.runMistralFunction(query: String, onResult: (MistralResponse) -> Unit) {
    try {
        Log.d("MISTRAL_DATA_FLOW", "=== START MISTRAL DATA FLOW ===")
        Log.d("MISTRAL_DATA_FLOW", "📤 SENDING TO MISTRAL:")
        Log.d("MISTRAL_DATA_FLOW", "  - Raw query: '$query'")
        Log.d("MISTRAL_DATA_FLOW", "  - Query length: ${query.length}")
        // Splitting on single spaces means repeated spaces show up as empty entries in the logged
        // list.
        Log.d("MISTRAL_DATA_FLOW", "  - Query words: ${query.split(" ")}")

        // Each filter key is read as a String, and a missing, null or non-string value becomes an
        // empty string. For example, {cuisine=Thai, district=5} yields cuisine "Thai" and district
        // "", because 5 is not a String.
        fun Map<*, *>.toMistralFilters(): MistralFilters {
            return MistralFilters(
                cuisine = this["cuisine"] as? String ?: "",
                type = this["type"] as? String ?: "",
                district = this["district"] as? String ?: "",
                dish = this["dish"] as? String ?: "",
                title = this["title"] as? String ?: "",
                uid = this["uid"] as? String ?: ""
            )
        }

        // The callable receives a one-entry map whose query key carries the text unchanged.
        val data = hashMapOf("query" to query)

        Firebase.functions
            .getHttpsCallable("processUserQuery")
            .call(data)
            .addOnSuccessListener { result ->
                Log.d("MISTRAL_DATA_FLOW", "✅ RECEIVED FROM MISTRAL:")
                Log.d("MISTRAL_DATA_FLOW", "  - Raw result: $result")
                Log.d("MISTRAL_DATA_FLOW", "  - Data type: ${result.data?.javaClass?.simpleName}")

                // A reply that is null or not a map, such as a list or a plain string, goes to the
                // else branch and yields a fixed error message.
                val responseData = result.data as? Map<*, *>
                if (responseData != null) {
                    Log.d("MISTRAL_DATA_FLOW", "📊 RESPONSE DATA ANALYSIS:")
                    Log.d("MISTRAL_DATA_FLOW", "  - Success: ${responseData["success"]}")
                    Log.d("MISTRAL_DATA_FLOW", "  - Answer: '${responseData["answer"]}'")

                    // A missing or non-map filters entry becomes an empty map, which produces a
                    // MistralFilters made of empty strings only.
                    val filters = responseData["filters"] as? Map<*, *> ?: emptyMap<String, Any>()
                    Log.d("MISTRAL_DATA_FLOW", "  - Filters map: $filters")

                    filters.forEach { (k, v) ->
                        Log.d("MISTRAL_DATA_FLOW", "    🔹 $k: '$v'")
                    }

                    val mistralFilters = filters.toMistralFilters()
                    Log.d("MISTRAL_DATA_FLOW", "🎯 PARSED FILTERS:")
                    Log.d("MISTRAL_DATA_FLOW", "  - Cuisine: '${mistralFilters.cuisine}'")
                    Log.d("MISTRAL_DATA_FLOW", "  - Type: '${mistralFilters.type}'")
                    Log.d("MISTRAL_DATA_FLOW", "  - District: '${mistralFilters.district}'")
                    Log.d("MISTRAL_DATA_FLOW", "  - Dish: '${mistralFilters.dish}'")
                    Log.d("MISTRAL_DATA_FLOW", "  - Title: '${mistralFilters.title}'")
                    Log.d("MISTRAL_DATA_FLOW", "  - UID: '${mistralFilters.uid}'")

                    Log.d("MISTRAL_DATA_FLOW", "=== END MISTRAL DATA FLOW ===")

                    // success defaults to false when absent or not a Boolean, so a reply without
                    // it counts as unsuccessful. answer and error fall back to empty strings in
                    // the same way.
                    onResult(
                        MistralResponse(
                            success = responseData["success"] as? Boolean ?: false,
                            filters = mistralFilters,
                            answer = responseData["answer"] as? String ?: "",
                            error = responseData["error"] as? String ?: ""
                        )
                    )
                } else {
                    Log.e("MISTRAL_DATA_FLOW", "❌ Response data is null or not a Map")
                    onResult(MistralResponse(error = "Invalid response format"))
                }
            }
            .addOnFailureListener { e ->
                Log.e("MISTRAL_DATA_FLOW", "❌ MISTRAL CALL FAILED:")
                Log.e("MISTRAL_DATA_FLOW", "  - Error: ${e.message}")
                Log.e("MISTRAL_DATA_FLOW", "  - Stacktrace:", e)
                Log.d("MISTRAL_DATA_FLOW", "=== END MISTRAL DATA FLOW ===")
                // e.message can be null, so the error passed on here may be null.
                onResult(MistralResponse(error = e.message))
            }
    } catch (e: Exception) {
        // Only exceptions thrown while building or starting the call land here. A failed call
        // itself goes to the failure listener.
        Log.e("MISTRAL_DATA_FLOW", "💥 EXCEPTION IN MISTRAL FLOW:")
        Log.e("MISTRAL_DATA_FLOW", "  - Error: ${e.message}")
        Log.d("MISTRAL_DATA_FLOW", "=== END MISTRAL DATA FLOW ===")
        onResult(MistralResponse(error = e.message))
    }
}
