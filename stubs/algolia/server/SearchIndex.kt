// Stand-in for Algolia's search engine: word matching over the records of a node of the database replacement's JSON file.
package algolia.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File

/**
 * Index "x" holds the records under node "x" of the file the tipster.database setting names (the one the
 * database replacement starts from), read at each query, each with its key as objectID. A record matches
 * when every word of the query is a word of one of its text attributes, the last word as a prefix; hits
 * keep the file's order.
 */
internal object SearchIndex {

    fun notFound(message: String): Pair<Int, JsonElement> = 404 to buildJsonObject {
        put("message", message)
        put("status", 404)
    }

    /** The client sends the search parameters as the fields of a JSON object. */
    fun search(index: String, body: String): Pair<Int, JsonElement> {
        val file = File(System.getProperty("tipster.database", "stubs/data/database.json"))
        val records = (Json.parseToJsonElement(file.readText()).jsonObject[index] as? JsonObject)
            ?: return notFound("Index does not exist")
        val params = Json.parseToJsonElement(body).jsonObject
        val query = params["query"]?.jsonPrimitive?.content.orEmpty()
        val hitsPerPage = params["hitsPerPage"]?.jsonPrimitive?.int ?: 20
        val page = params["page"]?.jsonPrimitive?.int ?: 0
        val attributes = params["attributesToRetrieve"]?.jsonArray?.map { it.jsonPrimitive.content } ?: listOf("*")

        val queryWords = words(query)
        val hits = records.mapNotNull { (key, record) ->
            (record as? JsonObject)?.let { JsonObject(it + ("objectID" to JsonPrimitive(key))) }
        }.filter { record ->
            val recordWords = record.values.flatMap { value ->
                (value as? JsonPrimitive)?.takeIf { it.isString }?.let { words(it.content) }.orEmpty()
            }
            queryWords.withIndex().all { (i, word) ->
                recordWords.any { if (i == queryWords.lastIndex) it.startsWith(word) else it == word }
            }
        }
        return 200 to buildJsonObject {
            put("hits", JsonArray(hits.drop(page * hitsPerPage).take(hitsPerPage).map { record ->
                // The index answers each asked attribute under the asked name (PlaceID for placeID).
                if ("*" in attributes) record else JsonObject((attributes + "objectID").mapNotNull { name ->
                    record.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.let { name to it.value }
                }.toMap())
            }))
            put("nbHits", hits.size)
            put("page", page)
            put("nbPages", (hits.size + hitsPerPage - 1) / hitsPerPage)
            put("hitsPerPage", hitsPerPage)
            put("processingTimeMS", 0)
            put("exhaustiveNbHits", true)
            put("query", query)
        }
    }

    private fun words(text: String): List<String> =
        text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
}
