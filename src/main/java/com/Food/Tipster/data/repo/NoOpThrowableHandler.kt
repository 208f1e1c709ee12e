/*
 * Cancellation callback that ignores its throwable, passed when resuming a continuation.
 */
package com.Food.Tipster.data.repo

internal val NoOpThrowableHandler: (Throwable) -> Unit = {}
