/*
 * Checks three behaviours of AdElementTask under Robolectric. run calls the element's execute. An
 * exception thrown by the element is caught and logged under the ErrorReporter tag. A task
 * cancelled before run never executes. JUnit builds a fresh instance for each test, so executions
 * starts at 0 in every test.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdElementTaskTest {
    private var executions = 0

    private fun element(failure: Throwable? = null) = object : AdElement {
        override fun execute() {
            executions++
            failure?.let { throw it }
        }
    }

    @Test
    fun runExecutesTheElementAndReportsWhatItThrows() {
        AdElementTask(element()).run()
        val failure = IllegalStateException("broken")
        AdElementTask(element(failure)).run()
        // A count of 2 also shows that the throwing element's exception did not escape run.
        assertEquals(2, executions)
        // single() requires exactly one ErrorReporter entry, so the successful run must log
        // nothing under that tag.
        assertSame(failure, ShadowLog.getLogsForTag("ErrorReporter").single().throwable)
    }

    @Test
    fun cancelledTaskDoesNotRun() {
        val task = AdElementTask(element())
        task.cancel()
        task.run()
        assertEquals(0, executions)
    }
}
