package io.bidmachine.rendering.internal

import android.util.Log

/** Reports the errors that the rendering module catches. */
object ErrorReporter {
    fun report(throwable: Throwable) {
        Log.e("ErrorReporter", "Rendering failed", throwable)
    }
}
