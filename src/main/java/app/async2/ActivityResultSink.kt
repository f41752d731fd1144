/*
 * A single-method callback; both the request key and the result may be null.
 */
package app.async2

import requests.TranslationRequestKey

/** Receives an activity's result for the request it was started with. */
fun interface ActivityResultSink {
    fun deliver(key: TranslationRequestKey?, result: Any?)
}
