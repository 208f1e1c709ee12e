// Stand-in for firebase-functions' FirebaseFunctions: the app's two Cloud Functions, computed in process from the database stand-in.
package com.google.firebase.functions

import com.google.firebase.FirebaseException
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase

class FirebaseFunctions internal constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(this, name)

    /**
     * An unknown name throws a plain FirebaseException with NOT_FOUND only in its message, while
     * the library's error is a FirebaseFunctionsException whose code is NOT_FOUND.
     */
    internal fun run(name: String, data: Any?): Any = when (name) {
        "processUserQuery" -> processUserQuery((data as? Map<*, *>)?.get("query") as? String)
        "translateCriteriaToNaturalLanguage" -> translateCriteria((data as? Map<*, *>)?.get("criteria") as? String)
        else -> throw FirebaseException("NOT_FOUND: no callable named $name")
    }

    /**
     * The filters the query's words name, among the values the database holds: a restaurant's title,
     * district or type (type to type4), and a cuisine, which is the name of the account that posts a
     * restaurant (uid is that account's). The longest name found wins.
     */
    private fun processUserQuery(query: String?): Map<String, Any> {
        if (query.isNullOrBlank()) return mapOf("success" to false, "error" to "The query is empty")
        val restaurants = read("restaurants").children
        val users = read("users")
        val cuisines = restaurants.mapNotNull { r -> r.text("uid")?.let { uid -> users.child(uid).text("name")?.let { it to uid } } }.toMap()
        val cuisine = find(query, cuisines.keys)
        val filters = mapOf(
            "cuisine" to cuisine,
            "type" to find(query, restaurants.flatMap { r -> listOf("type", "type2", "type3", "type4").mapNotNull { r.text(it) } }
                .filterNot { it.equals(cuisine, ignoreCase = true) }),
            "district" to find(query, restaurants.mapNotNull { it.text("district") }),
            "dish" to "",
            "title" to find(query, restaurants.mapNotNull { it.text("title") }),
            "uid" to (cuisines[cuisine] ?: ""),
        )
        val what = listOf(filters["title"]!!, cuisine, filters["type"]!!).filter { it.isNotEmpty() }.joinToString(", ")
        val where = filters["district"]!!.let { if (it.isEmpty()) "" else " in $it" }
        val answer = if (what.isEmpty() && where.isEmpty()) "" else "Looking for ${what.ifEmpty { "places" }}$where."
        return mapOf("success" to true, "answer" to answer, "filters" to filters)
    }

    /** A sentence from the criteria's "cuisine:…|type:…|district:…|dish:…" line and its "| Results: N" line. */
    private fun translateCriteria(criteria: String?): Map<String, Any> {
        if (criteria.isNullOrBlank()) return mapOf("success" to false, "error" to "The criteria are empty")
        val criteriaLine = criteria.lines().filterNot { it.trimStart().startsWith("|") }.joinToString("|")
        val named = Regex("""(cuisine|type|district|dish):([^|]*)""").findAll(criteriaLine)
            .associate { it.groupValues[1] to it.groupValues[2].trim() }.filterValues { it.isNotEmpty() }
        val what = listOfNotNull(named["cuisine"], named["type"], named["dish"]).joinToString(" ").ifEmpty { "places" }
        val where = named["district"]?.let { " in $it" } ?: ""
        val count = Regex("""Results:\s*(\d+)""").find(criteria)?.groupValues?.get(1)
        val sentence = if (count == null) "Here are $what$where." else "Found $count restaurants for $what$where."
        return mapOf("success" to true, "sentence" to sentence)
    }

    private fun read(path: String): DataSnapshot = FirebaseDatabase.getInstance().let { it.snapshot(it.getReference(path)) }

    private fun DataSnapshot.text(name: String): String? = child(name).value as? String

    private fun find(query: String, names: Collection<String>): String = names.filter { it.isNotBlank() }
        .sortedByDescending { it.length }
        .firstOrNull { Regex("""(?<![\p{L}\p{N}])${Regex.escape(it.lowercase())}(?![\p{L}\p{N}])""").containsMatchIn(query.lowercase()) } ?: ""
}
