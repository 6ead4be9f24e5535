package com.yandex.mobile.ads

import adserver.AdServer
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import yads.SdkEnvironmentModule

/** Starts the stand-in ad server and points the SDK's setting at it. */
fun startAdServer(): AdServer = AdServer().also { System.setProperty(SdkEnvironmentModule.SERVER_URL_PROPERTY, it.url) }

/** Runs the main looper until [done] or [timeoutMillis]; returns [done]. */
fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return done()
}

/** Starts [block] on the main dispatcher. */
fun <T> startOnMain(block: suspend () -> T): Deferred<T> = CoroutineScope(Dispatchers.Main.immediate).async { block() }

/** Runs [block] on the main dispatcher, idling the main looper until it returns. */
fun <T> awaitOnMain(block: suspend () -> T): T {
    val deferred = startOnMain(block)
    check(idleUntil { deferred.isCompleted }) { "no result" }
    return runBlocking { deferred.await() }
}
