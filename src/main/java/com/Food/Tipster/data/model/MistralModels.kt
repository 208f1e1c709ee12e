package com.Food.Tipster.data.model

/**
 * Check if Mistral response has useful filters
 */
fun MistralResponse.hasUsefulFilters(): Boolean {
    // Any one non-empty field is enough, and a field holding only spaces still counts, since
    // isNotEmpty does not trim.
    return filters.cuisine.isNotEmpty() || 
           filters.type.isNotEmpty() || 
           filters.district.isNotEmpty() || 
           filters.dish.isNotEmpty() ||
           filters.title.isNotEmpty() ||
           filters.uid.isNotEmpty()
}

/**
 * Get filter summary
 */
fun MistralResponse.getFilterSummary(): String {
    val parts = mutableListOf<String>()
    if (filters.cuisine.isNotEmpty()) parts.add("cuisine: ${filters.cuisine}")
    if (filters.type.isNotEmpty()) parts.add("type: ${filters.type}")
    if (filters.district.isNotEmpty()) parts.add("district: ${filters.district}")
    if (filters.dish.isNotEmpty()) parts.add("dish: ${filters.dish}")
    if (filters.title.isNotEmpty()) parts.add("title: ${filters.title}")
    if (filters.uid.isNotEmpty()) parts.add("uid: ${filters.uid}")
    // Fields join in declaration order, as in "cuisine: Thai, district: Soho". When none is set,
    // this text differs from the MistralFilters version.
    return if (parts.isNotEmpty()) parts.joinToString(", ") else "no specific filters"
}

/**
 * Get formatted display message for chat
 * Uses the answer field, or generates from filters if empty
 */
fun MistralResponse.getDisplayMessage(): String {
    // Use the answer first
    if (answer.isNotEmpty()) return answer
    
    // Fallback: Build from filters only if answer is empty
    val parts = mutableListOf<String>()
    
    if (filters.cuisine.isNotEmpty()) {
        parts.add("${filters.cuisine} cuisine")
    }
    if (filters.dish.isNotEmpty()) {
        parts.add(filters.dish)
    }
    if (filters.district.isNotEmpty()) {
        parts.add("in ${filters.district}")
    }
    if (filters.type.isNotEmpty()) {
        parts.add("${filters.type} type")
    }
    
    return if (parts.isNotEmpty()) {
        "I found places for ${parts.joinToString(" ")}"
    } else {
        "Let me search with better understanding..."
    }
}

/**
 * Get summary of the set filters
 */
fun MistralFilters.getFilterSummary(): String {
    val parts = mutableListOf<String>()
    if (cuisine.isNotEmpty()) parts.add("cuisine: $cuisine")
    if (type.isNotEmpty()) parts.add("type: $type")
    if (district.isNotEmpty()) parts.add("district: $district")
    if (dish.isNotEmpty()) parts.add("dish: $dish")
    if (title.isNotEmpty()) parts.add("title: $title")
    if (uid.isNotEmpty()) parts.add("uid: $uid")
    return if (parts.isNotEmpty()) parts.joinToString(", ") else "no filters"
}
