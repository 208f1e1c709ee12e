/*
 * Searches the "restaurants" Algolia index for the user's input and decodes each hit into an
 * AlgoliaRestaurantModel. The query text is the output of extractKeywords joined by spaces; for
 * example, ["spicy", "noodles"] becomes "spicy noodles". Up to 200 hits are requested with a fixed
 * set of fields. Any hit that fails to decode is logged and dropped, so the list can be shorter
 * than the hit count or empty.
 */
package com.Food.Tipster.data.repo

import algolia.server.AlgoliaServer
import android.util.Log
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.algolia.search.client.ClientSearch
import com.algolia.search.configuration.ConfigurationSearch
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.search.Query
import kotlinx.serialization.json.Json

suspend fun RepoImpl.fetchAlgoliaRestaurants(input: String): List<AlgoliaRestaurantModel> {


    // A new client is built on every call, taking its hosts and engine from AlgoliaServer.
    val client = ClientSearch(
        ConfigurationSearch(applicationID = ApplicationID("YOUR_ALGOLIA_APP_ID"), apiKey = APIKey("YOUR_ALGOLIA_API_KEY"), hosts = AlgoliaServer.hosts, engine = AlgoliaServer.engine)
    )

    // Select the index you want to query
    val index = client.initIndex(indexName = IndexName("restaurants"))

    // Build your search query
    val searchQuery = Query(query = extractKeywords(input).joinToString(" ")).apply {
        hitsPerPage = 200 // you can adjust the number of results per page
        // Only these fields appear in each hit's JSON, so any other model property gets nothing
        // from the search.
        attributesToRetrieve = listOf(
            Attribute("title"),
            Attribute("type"),
            Attribute("location"),
            Attribute("ImageRestaurantUrl"),
            Attribute("ImageFoodUrl"),
            Attribute("phone"),
            Attribute("review"),
            Attribute("uidrestaurant"),
            Attribute("uid"),
            Attribute("postedDate"),
            Attribute("latitude"),
            Attribute("longitude"),
            Attribute("price"),
            Attribute("district"),
            Attribute("gold"),
            Attribute("silver"),
            Attribute("bronze"),
            Attribute("ImageVideo"),
            Attribute("ImageFoodUrl2"),
            Attribute("ImageFoodUrl3"),
            Attribute("ImageFoodUrl4"),
            Attribute("PlaceID")
            // You can extend this with other attributes if needed
        )
    }

    // search suspends until Algolia answers. The try below covers only decoding, so a network or
    // API failure here propagates to the caller.
    val response = index.search(searchQuery)


    Log.d("TAG_Repolmpl_Debug TAGRes", "searchRestaurants: response = $response")

    return response.hits.mapNotNull { hit ->
        try {
            Log.d("TAG_Repolmpl_Debug TAG", "searchRestaurants: done")
            // ignoreUnknownKeys lets a hit decode even when it carries fields the model doesn't
            // declare, such as the objectID Algolia adds to each hit.
            val json = Json { ignoreUnknownKeys = true }
            json.decodeFromJsonElement(AlgoliaRestaurantModel.serializer(), hit.json)
        } catch (e: Exception) {
            Log.d("TAG_Repolmpl_Debug TAG", "searchRestaurants: error1 = ${e.message}")
            null
        }
    }



}
