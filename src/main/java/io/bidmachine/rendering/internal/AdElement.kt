package io.bidmachine.rendering.internal

/** A part of an ad that runs when executed. */
interface AdElement {
    fun execute()
}
