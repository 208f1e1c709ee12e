/*
 * Turns tag, title and district keywords into localized, length-capped display strings, and sends
 * free text to a remote translation service. The three Context extensions follow the same steps:
 * lowercase the keyword, check that kind's cache under translationLock, look up a resource id in
 * the matching keyword map, fall back to the raw keyword, truncate, and store the result under the
 * lock. clearTranslationCaches and getTranslationCacheStats use the same three caches and the same
 * lock. translateText sends an HTTP GET with the app's package name and the SHA-1 from
 * getSha1Certificate, and reports back asynchronously through its completion callback.
 */
package com.Food.Tipster.presentation.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.Food.Tipster.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest

private val translationCache = mutableMapOf<String, String>()
/**
 * Tag results from getTranslatedLabel, keyed by the lowercased keyword and already truncated to 20
 * characters. Entries are never evicted, so the map grows by one for each distinct keyword until
 * clearTranslationCaches runs.
 */
private val labelCache = mutableMapOf<String, String>()
/**
 * Title results from getTranslatedTitle, keyed by the lowercased keyword and already truncated to
 * 25 characters.
 */
private val titleCache = mutableMapOf<String, String>()
/**
 * District results from getTranslatedDistrict, keyed by the lowercased keyword and truncated to 20
 * characters. The no-district string for a null or empty keyword is never stored here.
 */
private val districtCache = mutableMapOf<String, String>()
/**
 * One monitor guards reads and writes of all three caches, so a lookup, a store, a clear and a
 * size report never overlap on the same mutable map.
 */
private val translationLock = Any()

/**
 * List of title keywords
 */
private val titleKeyToResId = mapOf(
    "japanese"    to R.string.japanese,
    "western"     to R.string.western,
    "asia"        to R.string.asian,
    "chinese hk"  to R.string.chinese,
    "healthy food" to R.string.healthy,
    "veggie"      to R.string.veggie,
    "korean"      to R.string.korean,
    "french"      to R.string.french,
    "italian"     to R.string.italian,
    "indian"      to R.string.indian,
    "lifestyle"   to R.string.lifestyle,
    "pet friendly"   to R.string.pet_friendly,
    "restaurant"  to R.string.restaurant,
)

/**
 * List of tags keywords
 */
private val tagKeyToResId = mapOf(
    "after work"                 to R.string.after_work,
    "afternoon tea"              to R.string.afternoon_tea,
    "all day breakfast"          to R.string.all_day_breakfast,
    "american"                   to R.string.american,
    "architectural wonders"      to R.string.architectural_wonders,
    "art"                        to R.string.art,
    "artisan markets"            to R.string.artisan_markets,
    "artist"                     to R.string.artist,
    "arty"                       to R.string.arty,
    "asian"                      to R.string.asian,
    "asia"                       to R.string.asia,
    "australian"                 to R.string.australian,
    "authentic"                  to R.string.authentic,
    "award winner"               to R.string.award_winner,
    "bakery"                     to R.string.bakery,
    "balcony"                    to R.string.balcony,
    "banh mi"                    to R.string.banh_mi,
    "bar"                        to R.string.bar,
    "barbecue"                   to R.string.barbecue,
    "barbecued pork bun"         to R.string.barbecued_pork_bun,
    "basic seating"              to R.string.basic_seating,
    "beach"                      to R.string.beach,
    "beach view"                 to R.string.beach_view,
    "beef bulgogi"               to R.string.beef_bulgogi,
    "beer"                       to R.string.beer,
    "beijing duck"               to R.string.beijing_duck,
    "belgian"                    to R.string.belgian,
    "bhindi masala"              to R.string.bhindi_masala,
    "bibimbap"                   to R.string.bibimbap,
    "bistro"                     to R.string.bistro,
    "botanical parks"            to R.string.botanical_parks,
    "brazilian"                  to R.string.brazilian,
    "bread"                      to R.string.bread,
    "british"                    to R.string.british,
    "brunch"                     to R.string.brunch,
    "buddhas"                    to R.string.buddhas,
    "buddhism"                   to R.string.buddhism,
    "bun man"                    to R.string.bun_man,
    "burger"                     to R.string.burger,
    "business diner"             to R.string.business_diner,
    "business lunch"             to R.string.business_lunch,
    "cafe"                       to R.string.cafe,
    "cake"                       to R.string.cake,
    "camping"                    to R.string.camping,
    "cantonese"                  to R.string.cantonese,
    "carpaccio"                  to R.string.carpaccio,
    "casual diner"               to R.string.casual_diner,
    "char siu"                   to R.string.char_siu,
    "chef"                       to R.string.chef,
    "chic"                       to R.string.chic,
    "chicken biryani"            to R.string.chicken_biryani,
    "chill"                      to R.string.chill,
    "chilli crab"                to R.string.chilli_crab,
    "chinese"                    to R.string.chinese,
    "chiu chow"                  to R.string.chiu_chow,
    "cityscapes"                 to R.string.cityscapes,
    "classic"                    to R.string.classic,
    "clay pot"                   to R.string.clay_pot,
    "clinic"                     to R.string.clinic,
    "cocktail"                   to R.string.cocktail,
    "cocktail with view"         to R.string.cocktail_with_view,
    "coffee"                     to R.string.coffee,
    "collection"                 to R.string.collection,
    "colonial"                   to R.string.colonial,
    "confort food"               to R.string.confort_food,
    "cosy"                       to R.string.cosy,
    "crab"                       to R.string.crab,
    "creative dim sum"           to R.string.creative_dim_sum,
    "creative food"              to R.string.creative_food,
    "croissant"                  to R.string.croissant,
    "cultural experiences"       to R.string.cultural_experiences,
    "cup noodles"                to R.string.cup_noodles,
    "deep fried"                 to R.string.deep_fried,
    "deep-fried chicken"         to R.string.deep_fried_chicken,
    "degustation menu"           to R.string.degustation_menu,
    "delicate"                   to R.string.delicate,
    "desert"                     to R.string.desert,
    "design"                     to R.string.design,
    "dessert lover"              to R.string.dessert_lover,
    "different experience"       to R.string.different_experience,
    "dim sum"                    to R.string.dim_sum,
    "dim sum restaurant"         to R.string.dim_sum_restaurant,
    "dog friendly"               to R.string.dog_friendly,
    "dog cafes"                  to R.string.dog_cafes,
    "dog hikes"                  to R.string.dog_hikes,
    "dog parks"                  to R.string.dog_parks,
    "dog walking"                to R.string.dog_walking,
    "drink"                      to R.string.drink,
    "drips"                      to R.string.drips,
    "dumplings"                  to R.string.dumplings,
    "eggs tart"                  to R.string.eggs_tart,
    "elegant"                    to R.string.elegant,
    "entertainment"              to R.string.entertainment,
    "european"                   to R.string.european,
    "exhibition"                 to R.string.exhibition,
    "experimental"               to R.string.experimental,
    "family"                     to R.string.family,
    "family hike"                to R.string.family_hike,
    "fast food"                  to R.string.fast_food,
    "fideua"                     to R.string.fideua,
    "filipino"                   to R.string.filipino,
    "fine dining"                to R.string.fine_dining,
    "finger food"                to R.string.finger_food,
    "fish"                       to R.string.fish,
    "flower"                     to R.string.flower,
    "food court"                 to R.string.food_court,
    "french"                     to R.string.french,
    "fresh from italy"           to R.string.fresh_from_italy,
    "freshly made"               to R.string.freshly_made,
    "fried chicken"              to R.string.fried_chicken,
    "frite"                      to R.string.frite,
    "fusion"                     to R.string.fusion,
    "garden"                     to R.string.garden,
    "gastronomic"                to R.string.gastronomic,
    "glass of wine"              to R.string.glass_of_wine,
    "good for kids"              to R.string.good_for_kids,
    "goose"                      to R.string.goose,
    "great view"                 to R.string.great_view,
    "greek"                      to R.string.greek,
    "grill"                      to R.string.grill,
    "grill house"                to R.string.grill_house,
    "grilled beef"               to R.string.grilled_beef,
    "haircut"                    to R.string.haircut,
    "halal"                      to R.string.halal,
    "happy hour"                 to R.string.happy_hour,
    "healthy"                    to R.string.healthy,
    "healthy brunch"             to R.string.healthy_brunch,
    "healthy food"               to R.string.healthy_food,
    "heritage"                   to R.string.heritage,
    "hidden"                     to R.string.hidden,
    "hike"                       to R.string.hike,
    "historic landmarks"         to R.string.historic_landmarks,
    "historical experiences"     to R.string.historical_experiences,
    "history"                    to R.string.history,
    "home cooking"               to R.string.home_cooking,
    "homemade"                   to R.string.homemade,
    "hong kong food"             to R.string.hong_kong_food,
    "hot dog"                    to R.string.hot_dog,
    "hummus"                     to R.string.hummus,
    "hurban jungle"              to R.string.hurban_jungle,
    "iconic"                     to R.string.iconic,
    "immersive"                  to R.string.immersive,
    "indian"                     to R.string.indian,
    "indian traditional"         to R.string.indian_traditional,
    "interior design"            to R.string.interior_design,
    "intimate diner"             to R.string.intimate_diner,
    "israel"                     to R.string.israel,
    "italian"                    to R.string.italian,
    "italian pasta"              to R.string.italian_pasta,
    "izakaya"                    to R.string.izakaya,
    "japan-lovers"               to R.string.japan_lovers,
    "japanese"                   to R.string.japanese,
    "japchae"                    to R.string.japchae,
    "jazz"                       to R.string.jazz,
    "kebab"                      to R.string.kebab,
    "kimchi"                     to R.string.kimchi,
    "kite"                       to R.string.kite,
    "korean"                     to R.string.korean,
    "korean fried chicken"       to R.string.korean_fried_chicken,
    "korean barbecue"            to R.string.korean_barbecue,
    "lamb chop"                  to R.string.lamb_chop,
    "lazy sunday"                to R.string.lazy_sunday,
    "lebanese"                   to R.string.lebanese,
    "lifestyle"                  to R.string.lifestyle,
    "light"                      to R.string.light,
    "light lunch"                to R.string.light_lunch,
    "light wood"                 to R.string.light_wood,
    "lobster"                    to R.string.lobster,
    "local craftsmanship"        to R.string.local_craftsmanship,
    "lounge"                     to R.string.lounge,
    "lunch"                      to R.string.lunch,
    "meat"                       to R.string.meat,
    "meat lover"                 to R.string.meat_lover,
    "mediterranean"              to R.string.mediterranean,
    "mexicain"                   to R.string.mexicain,
    "michelin"                   to R.string.michelin,
    "mid range"                  to R.string.mid_range,
    "minimalist"                 to R.string.minimalist,
    "minimalist decor"           to R.string.minimalist_decor,
    "modern"                     to R.string.modern,
    "modern chinese"             to R.string.modern_chinese,
    "museum"                     to R.string.museum,
    "nature"                     to R.string.nature,
    "neighbourhood"              to R.string.neighbourhood,
    "new america"                to R.string.new_america,
    "new york style"             to R.string.new_york_style,
    "noodles"                    to R.string.noodles,
    "nordic"                     to R.string.nordic,
    "ocean"                      to R.string.ocean,
    "old china"                  to R.string.old_china,
    "old hong kong"              to R.string.old_hong_kong,
    "omakase"                    to R.string.omakase,
    "openair markets"            to R.string.openair_markets,
    "outdoor"                    to R.string.outdoor,
    "pad thai"                   to R.string.pad_thai,
    "paella"                     to R.string.paella,
    "pancake"                    to R.string.pancake,
    "party starter"              to R.string.party_starter,
    "pasta"                      to R.string.pasta,
    "patisserie"                 to R.string.patisserie,
    "peking duck"                to R.string.peking_duck,
    "perfect lunch"              to R.string.perfect_lunch,
    "peruvian"                   to R.string.peruvian,
    "pet friendly"               to R.string.pet_friendly,
    "pet boutique"               to R.string.pet_boutique,
    "pet cafe"                   to R.string.pet_cafe,
    "pet care"                   to R.string.pet_care,
    "pet events"                 to R.string.pet_events,
    "pet food"                   to R.string.pet_food,
    "pet groomer"                to R.string.pet_groomer,
    "pet grooming"               to R.string.pet_grooming,
    "pet hotels"                 to R.string.pet_hotels,
    "pet luxury"                 to R.string.pet_luxury,
    "pet pampers"                to R.string.pet_pampers,
    "pet park"                   to R.string.pet_park,
    "pet pool"                   to R.string.pet_pool,
    "pet restaurants"            to R.string.pet_restaurants,
    "pet shop"                   to R.string.pet_shop,
    "pet spas"                   to R.string.pet_spas,
    "pet store"                  to R.string.pet_store,
    "pet time"                   to R.string.pet_time,
    "pet vacation"               to R.string.pet_vacation,
    "pet walk"                   to R.string.pet_walk,
    "philippines"                to R.string.philippines,
    "pho"                        to R.string.pho,
    "photography"                to R.string.photography,
    "picnic"                     to R.string.picnic,
    "pita"                       to R.string.pita,
    "pizza"                      to R.string.pizza,
    "premium tea"                to R.string.premium_tea,
    "premium beef"               to R.string.premium_beef,
    "quiet"                      to R.string.quiet,
    "roasted"                    to R.string.roasted,
    "romantic"                   to R.string.romantic,
    "rustic"                     to R.string.rustic,
    "sacred temples"             to R.string.sacred_temples,
    "salad"                      to R.string.salad,
    "saturday chill"             to R.string.saturday_chill,
    "saturday lunch"             to R.string.saturday_lunch,
    "scenic viewpoints"          to R.string.scenic_viewpoints,
    "seafood"                    to R.string.seafood,
    "seolleongtang"              to R.string.seolleongtang,
    "set menu"                   to R.string.set_menu,
    "shanghai"                   to R.string.shanghai,
    "sharing"                    to R.string.sharing,
    "sheng jian bao"             to R.string.sheng_jian_bao,
    "shopping"                   to R.string.shopping,
    "shrimp"                     to R.string.shrimp,
    "sichuan"                    to R.string.sichuan,
    "simple"                     to R.string.simple,
    "simple decor"               to R.string.simple_decor,
    "simple place"               to R.string.simple_place,
    "singaporean"                to R.string.singaporean,
    "small plate"                to R.string.small_plate,
    "snack"                      to R.string.snack,
    "soppy romantic"             to R.string.soppy_romantic,
    "soul food"                  to R.string.soul_food,
    "soup"                       to R.string.soup,
    "south america"              to R.string.south_america,
    "spanish"                    to R.string.spanish,
    "spring rolls"               to R.string.spring_rolls,
    "sri lanka"                  to R.string.sri_lanka,
    "steakhouse"                 to R.string.steakhouse,
    "street art"                 to R.string.street_art,
    "stylish"                    to R.string.stylish,
    "sunday chill"               to R.string.sunday_chill,
    "sunday lay back"            to R.string.sunday_lay_back,
    "sushi"                      to R.string.sushi,
    "tacos"                      to R.string.tacos,
    "take away"                  to R.string.take_away,
    "tea"                        to R.string.tea,
    "tea restaurant"             to R.string.tea_restaurant,
    "temaki"                     to R.string.temaki,
    "terrace"                    to R.string.terrace,
    "thai"                       to R.string.thai,
    "therapies"                  to R.string.therapies,
    "traditional"                to R.string.traditional,
    "training dog"               to R.string.training_dog,
    "tramway"                    to R.string.tramway,
    "trattoria"                  to R.string.trattoria,
    "trendy , hip"               to R.string.trendy_hip,
    "trendy"                     to R.string.trendy,
    "truffle"                    to R.string.truffle,
    "underground"                to R.string.underground,
    "underground caves"          to R.string.underground_caves,
    "vegan"                      to R.string.vegan,
    "vegetarian"                 to R.string.vegetarian,
    "vegetarian japanese"        to R.string.vegetarian_japanese,
    "vegetarian tapas"           to R.string.vegetarian_tapas,
    "vegetarian thai food"       to R.string.vegetarian_thai_food,
    "veggie"                     to R.string.veggie,
    "veggie burger"              to R.string.veggie_burger,
    "veterinary clinics"         to R.string.veterinary_clinics,
    "vibrant"                    to R.string.vibrant,
    "vietnamese"                 to R.string.vietnamese,
    "view"                       to R.string.view,
    "waterfall"                  to R.string.waterfall,
    "waterfront promenades"      to R.string.waterfront_promenades,
    "week end"                   to R.string.week_end,
    "western food"               to R.string.western_food,
    "wonton"                     to R.string.wonton,
    "game"                       to R.string.game,
    "virtual reality"            to R.string.virtual_reality,
    "fajitas"                    to R.string.fajitas,
    "philipinos"                 to R.string.philipinos,
    "vietnam"                    to R.string.vietnam,
    "music dj"                   to R.string.music_dj,
    "chicken"                    to R.string.chicken,
    "rotisserie"                 to R.string.rotisserie,
    "gay"                        to R.string.gay,
    "buffet"                     to R.string.buffet,
    "street food"                to R.string.street_food,
    "live music"                 to R.string.live_music,
    "night show"                 to R.string.night_show,
    "massage"                    to R.string.massage,
    "ice cream"                  to R.string.ice_cream,
    "hotpot"                     to R.string.hotpot,
    "tapas"                      to R.string.tapas,
    "middle east"                to R.string.middle_east,
    "rooftop"                    to R.string.rooftop
)

/**
 * List of districts keywords
 */
private val districtKeyToResId = mapOf(
    "central"      to R.string.central,
    "wan chai"     to R.string.wan_chai,
    "western area"    to R.string.western_area,
    "eastern"          to R.string.eastern,
    "southern"         to R.string.southern,
    "kowloon"         to R.string.kowloon,
    "sha tin"       to R.string.sha_tin,
    "north"  to R.string.north,
    "north east"      to R.string.north_east,
    "east"            to R.string.east,
    "island"        to R.string.island,
)

/**
 * Translates a tag keyword through the string resources, truncated to 20 characters and cached
 *
 * @param keyword keyword for translation
 */
fun Context.getTranslatedLabel(keyword: String?): String {
    // Null and empty keywords return an empty string at once, without touching the cache or
    // resources.
    if (keyword.isNullOrEmpty()) return ""

    // lowercase() is locale-independent, so "Dim Sum" and "DIM SUM" share the key "dim sum". The
    // keyword is not trimmed, so " dim sum" with a leading space misses the map and is cached as
    // its own entry.
    val cleanKey = keyword.lowercase()

    // The cache check and the later store are two separate locked blocks. Two threads that miss at
    // the same moment both compute the label, and the later store overwrites the earlier one.
    synchronized(translationLock) {
        // A hit returns the stored value, which ignores the current Context. After a locale
        // change, old translations keep coming back until clearTranslationCaches is called.
        labelCache[cleanKey]?.let { return it }
    }

    // Unmatched keywords keep their original casing. "Foo" is stored under "foo", so a later call
    // with "FOO" returns "Foo".
    var translated: String = keyword

    // Lookup is an exact string match against tagKeyToResId. A keyword can resolve differently per
    // table: "asia" gives R.string.asia here but R.string.asian as a title.
    tagKeyToResId[cleanKey]?.let { resId ->
        try {
            // If getString throws, the exception is swallowed and translated stays equal to the
            // raw keyword.
            translated = getString(resId)
        } catch (_: Exception) {
        }
    }

    // The cap counts UTF-16 characters. A 23-character translation keeps its first 20; one of
    // exactly 20 passes through unchanged.
    val limitedTranslation = if (translated.length > 20) {
        translated.substring(0, 20)
    } else {
        translated
    }

    // The truncated form is what gets cached, so later hits return the capped text without looking
    // up the resource again.
    synchronized(translationLock) {
        labelCache[cleanKey] = limitedTranslation
    }

    return limitedTranslation
}

/**
 * Translates a title keyword through the string resources, truncated to 25 characters and cached
 *
 * @param keyword keyword for translation
 */
fun Context.getTranslatedTitle(keyword: String?): String {
    // Titles use a fixed "No Name" for null or empty input instead of an empty string; this is
    // also not cached.
    if (keyword.isNullOrEmpty()) return "No Name"

    // Same case folding as getTranslatedLabel, but titles have their own cache and map, so one
    // keyword can hold different values in labelCache and titleCache.
    val cleanKey = keyword.lowercase()

    // Like the label path, the check and the store are separate locked blocks, and a hit ignores
    // which Context or locale produced the value.
    synchronized(translationLock) {
        titleCache[cleanKey]?.let { return it }
    }

    // Keywords missing from titleKeyToResId fall back to the raw input with its original casing.
    var translated: String = keyword

    // Only the thirteen title keys are recognized here. A tag keyword such as "sushi" is returned
    // unchanged by this function.
    titleKeyToResId[cleanKey]?.let { resId ->
        try {
            translated = getString(resId)
        } catch (_: Exception) {
        }
    }

    // Titles allow 25 characters instead of 20. A 30-character title is cut to its first 25.
    val limitedTranslation = if (translated.length > 25) {
        translated.substring(0, 25)
    } else {
        translated
    }

    // The cached value is the truncated one.
    synchronized(translationLock) {
        titleCache[cleanKey] = limitedTranslation
    }

    return limitedTranslation
}

/**
 * Translates a district keyword through the string resources, truncated to 20 characters and cached
 *
 * @param keyword keyword for translation
 */
fun Context.getTranslatedDistrict(keyword: String?): String {
    // An empty or null district returns the localized no_district resource, read fresh on each
    // call and never cached.
    if (keyword.isNullOrEmpty()) return getString(R.string.no_district)

    // Case folding means "Wan Chai" and "wan chai" share one cache entry and both resolve through
    // the "wan chai" key.
    val cleanKey = keyword.lowercase()

    // Cached districts are returned without another resource lookup, whatever the current locale
    // is.
    synchronized(translationLock) {
        districtCache[cleanKey]?.let { return it }
    }

    // Unknown districts keep the caller's original spelling as the fallback.
    var translated: String = keyword

    // districtKeyToResId is matched whole, so "north east" and "north" are separate entries and
    // neither matches part of the other.
    districtKeyToResId[cleanKey]?.let { resId ->
        try {
            translated = getString(resId)
        } catch (_: Exception) {
        }
    }

    // Same 20-character cap as tag labels.
    val limitedTranslation = if (translated.length > 20) {
        translated.substring(0, 20)
    } else {
        translated
    }

    // Stored after truncation, like the other two caches.
    synchronized(translationLock) {
        districtCache[cleanKey] = limitedTranslation
    }

    return limitedTranslation
}

/**
 * Clears the label, title and district caches
 */
fun clearTranslationCaches() {
    // Clears all three caches in one locked step, so no lookup sees one cache cleared and another
    // still full. Later calls then read fresh values from the Context's resources.
    synchronized(translationLock) {
        labelCache.clear()
        titleCache.clear()
        districtCache.clear()
    }
}

/**
 * Returns the sizes of the label, title and district caches
 */
fun getTranslationCacheStats(): String {
    // The three sizes are read under the lock, so they come from one point in time. For example,
    // after two label calls and one title call it reads "Label: 2, Title: 1, District: 0".
    synchronized(translationLock) {
        return "Label: ${labelCache.size}, Title: ${titleCache.size}, District: ${districtCache.size}"
    }
}

/**
 * Translation function using Google Translate API v2
 *
 * @param context Context used for the package name and signing certificate headers
 * @param text Text to translate
 * @param targetLanguage Target language code (e.g., "en")
 * @param completion Callback with translated text or error
 */
fun translateText(context: Context, text: String, targetLanguage: String = "en",
                  completion: (String, Exception?) -> Unit) {
    // A new client is built on each call, so no connection pool or dispatcher is shared between
    // translations.
    val client = OkHttpClient()
    // Form-style URL encoding turns spaces into '+' and escapes reserved characters, so "fish &
    // chips" is sent as "fish+%26+chips".
    val encodedText = URLEncoder.encode(text, "UTF-8")
    // Only spaces in the target language are replaced. Any other special character in it goes into
    // the query as is, and the target defaults to "en".
    val url = "https://translation.googleapis.com/language/translate/v2?key=YOUR_API_KEY&q=$encodedText&target=${targetLanguage.replace(" ", "+")}"

    // The package name and certificate fingerprint identify the calling app to the service through
    // the headers added below.
    val packageName = context.packageName
    // If the signing info cannot be read, this is the fixed fallback string from
    // getSha1Certificate, not a real fingerprint.
    val certSHA1 = getSha1Certificate(context)

    Log.d("TAGTrans", "Package: $packageName")
    Log.d("TAGTrans", "SHA-1: $certSHA1")

    // A plain GET with no body; all parameters are in the query string and the two identification
    // headers.
    val request = Request.Builder()
        .url(url)
        .addHeader("X-Android-Package", packageName)
        .addHeader("X-Android-Cert", certSHA1)
        .build()

    // enqueue returns at once, and the callback runs later on an OkHttp worker thread, not the
    // caller's thread. Any UI work inside completion must switch threads itself.
    client.newCall(request).enqueue(object : Callback {
        // Network or I/O failures report the untranslated input together with the exception, so
        // callers can still show the original text.
        override fun onFailure(call: Call, e: IOException) {
            completion(text, e)
        }

        // onResponse runs for any HTTP reply, including error statuses, so the status is checked
        // before the body is parsed.
        override fun onResponse(call: Call, response: Response) {
            // use closes the response and its body when the block exits, including the early
            // return and the exception path.
            response.use {
                // Any non-2xx status is turned into an IOException whose message includes the
                // response and its body text.
                if (!response.isSuccessful) {
                    "Unexpected code $response - ${response.body?.string()}".also { errorMessage ->
                        Log.d("TAGTrans", "onResponse: $errorMessage")
                        // As with transport failures, the caller gets the original text back along
                        // with the error.
                        completion(text, IOException(errorMessage))
                    }
                    // Returning here keeps the parse below from running on an error body. The body
                    // stream has already been read once above, so it cannot be read again.
                    return
                }

                // Empty bodies, invalid JSON and missing fields all land in the catch below.
                try {
                    // A missing body becomes an empty string, which JSONObject rejects, so it is
                    // reported as a parse error.
                    val responseData = response.body?.string() ?: ""
                    Log.d("TAGTrans", "Raw response: $responseData")

                    // The expected shape is {"data":{"translations":[{"translatedText":...}]}}.
                    // Only the first translation is used.
                    val json = JSONObject(responseData)
                    // Each get call throws JSONException if its key or index is missing, and the
                    // catch below handles that.
                    val translatedText = json.getJSONObject("data")
                        .getJSONArray("translations")
                        .getJSONObject(0)
                        .getString("translatedText")

                    // Success is the only path that passes a null exception.
                    completion(translatedText, null)
                    Log.d("TAGTrans", "Translated: $translatedText")
                } catch (e: Exception) {
                    // On a parse failure the caller receives the original input and the exception.
                    completion(text, e)
                    Log.d("TAGTrans", "JSON parsing error: ${e.message}")
                }
            }
        }
    })
}

/**
 * Get SHA-1 certificate fingerprint
 */
fun getSha1Certificate(context: Context): String {
    // Every failure while reading the signature, including a missing signer, goes to the catch and
    // returns the fallback string instead of throwing.
    return try {
        // API 28 and newer need GET_SIGNING_CERTIFICATES to fill signingInfo. Older releases only
        // offer the deprecated GET_SIGNATURES flag.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
        }

        // The branch must match the flag requested above: signingInfo is only filled on API 28+,
        // and signatures only on older releases.
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // apkContentsSigners gives the certificates the current APK contents are signed with.
            // signingInfo can be null, and then the !! below throws.
            packageInfo.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            packageInfo.signatures
        }

        // SHA-1 gives a 20-byte digest of the encoded certificate.
        val md = MessageDigest.getInstance("SHA-1")
        // Only the first signer is hashed. A null array throws NullPointerException and an empty
        // one throws NoSuchElementException; both are caught below.
        val digest = md.digest(signatures!!.first().toByteArray())

        // Each byte becomes two lowercase hex digits with no separators, giving 40 characters. A
        // byte of -1 formats as "ff", and 10 as "0a".
        digest.joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        // The error is logged and a fixed string is sent as the certificate header instead.
        Log.e("TAGTrans", "Error getting SHA-1: ${e.message}")
        "YOUR_SHA1_WITHOUT_COLONS"
    }
}
