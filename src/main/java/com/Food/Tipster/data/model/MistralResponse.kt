package com.Food.Tipster.data.model

/**
 * Mistral NLU Response Model
 */
data class MistralResponse(
    val success: Boolean = false,
    val filters: MistralFilters = MistralFilters(),
    val answer: String = "",
    val enhancedQuery: String? = null,
    val searchTerms: List<String>? = null,
    val confidence: Double? = null,
    val intent: String? = null,
    val error: String? = null
)
