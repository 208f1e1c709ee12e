/*
 * Translates text to English with the Google Cloud Translation client, which is built once on
 * first use; each blocking call runs on the IO dispatcher, and any failure is rethrown as
 * TranslationException.
 */
package com.Food.Tipster.presentation.utils

import com.google.cloud.translate.Translate
import com.google.cloud.translate.TranslateOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Translator {
    private const val API_KEY = "YOUR_API_KEY"
    
    private val translate: Translate by lazy {
        TranslateOptions.newBuilder()
            .setApiKey(API_KEY)
            .build()
            .service
    }
    
    suspend fun translateToEnglish(text: String): String = withContext(Dispatchers.IO) {
        try {
            val translation = translate.translate(
                text,
                Translate.TranslateOption.targetLanguage("en")
            )
            translation.translatedText
        } catch (e: Exception) {
            // Only the cause's message is kept, not the original exception itself.
            throw TranslationException("Translation failed: ${e.message}")
        }
    }
}
