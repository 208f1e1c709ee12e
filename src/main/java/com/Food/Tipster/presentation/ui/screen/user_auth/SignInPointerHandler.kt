package com.Food.Tipster.presentation.ui.screen.user_auth

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes every pointer event so touches don't reach the content underneath.
private val SignInPointerHandler = PointerInputEventHandler {
    awaitPointerEventScope {
        // Never exits on its own; only cancelling the pointer-input coroutine ends it.
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        }
    }
}
