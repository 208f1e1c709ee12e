/*
 * Exception carrying the failure message from Translator calls.
 */
package com.Food.Tipster.presentation.utils

class TranslationException(message: String) : Exception(message)
