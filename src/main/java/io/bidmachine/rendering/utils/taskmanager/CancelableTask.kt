package io.bidmachine.rendering.utils.taskmanager

/** A task that runs [runTask] unless it was cancelled first. */
abstract class CancelableTask : Runnable {
    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }

    override fun run() {
        if (!isCancelled) {
            runTask()
        }
    }

    protected abstract fun runTask()
}
