package com.Food.Tipster.data.common

/**
 * The state of a repository call: Loading while it runs, then Success with its data or Error with
 * a message.
 */
sealed class ResultState<out T> {
    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error(val message: String) : ResultState<Nothing>()
    object Loading : ResultState<Nothing>()
}
