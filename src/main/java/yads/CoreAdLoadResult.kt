package yads

import com.yandex.mobile.ads.common.AdRequestError

/**
 * Outcome of a core ad load.
 */
internal sealed class CoreAdLoadResult<out T>

internal class CoreAdLoadSuccess<out T>(val value: T) : CoreAdLoadResult<T>()

/**
 * [error] is a [CoreAdRequestError] for native ads and a String for instream ads.
 */
internal class CoreAdLoadFailure<out T>(val error: Any) : CoreAdLoadResult<T>()

internal fun interface CoreAdLoadListener<T> {
    fun onAdLoadResult(result: CoreAdLoadResult<T>)
}

internal class CoreAdRequestError(val code: Int, val description: String)

internal object AdRequestErrorConverter {
    fun convert(error: CoreAdRequestError): AdRequestError = AdRequestError(error.code, error.description)
}
