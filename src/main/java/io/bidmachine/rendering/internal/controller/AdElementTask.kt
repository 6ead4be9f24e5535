/*
 * Runs an ad element's execute call inside a cancelable task.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.ErrorReporter
import io.bidmachine.rendering.utils.taskmanager.CancelableTask

/** Cancelable task that executes the given ad element. */
class AdElementTask(private val adElement: AdElement) : CancelableTask() {

    override fun runTask() {
        // Any throwable, errors included, is caught and passed to the error reporter, so a failing
        // element never propagates out of runTask.
        try {
            adElement.execute()
        } catch (throwable: Throwable) {
            ErrorReporter.report(throwable)
        }
    }
}
