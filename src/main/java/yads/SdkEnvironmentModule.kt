package yads

import android.content.Context

internal object ApplicationContextProvider {
    fun get(context: Context): Context = context.applicationContext
}

/**
 * What loading needs from the environment: the ad server's URL, read from the system property
 * [SERVER_URL_PROPERTY], and the network client.
 */
internal class SdkEnvironmentModule(context: Context) {
    val serverUrl: String = System.getProperty(SERVER_URL_PROPERTY, "")
    val networkClient = NetworkClient(RequestQueueHolder(context))

    companion object {
        const val SERVER_URL_PROPERTY = "ads.server.url"
    }
}

internal class DisplayInfo(val width: Int, val height: Int)

internal object DisplayInfoProvider {
    /**
     * The screen size, from [context]'s display metrics.
     */
    @Suppress("UNUSED_PARAMETER")
    fun get(context: Context, applicationContext: Context): DisplayInfo =
        context.resources.displayMetrics.let { DisplayInfo(it.widthPixels, it.heightPixels) }
}
