/*
 * Pairs an owner's translated value with its TranslationController. The controller keeps
 * registrations in nested maps and passes itself to the onRefresh callback given at construction.
 */
package app.dispatch

/** The current translated value of an owner, and the controller that registers its translation. */
class ValueHolder(val controller: TranslationController) {
    var value: String? = null
}

/**
 * The translations registered by view id. [changed] is set when one was registered since the last
 * [refresh]; refresh hands the controller to [onRefresh], which reads them.
 */
class TranslationController(private val onRefresh: (TranslationController) -> Unit) {
    val registry = Registry()
    var changed = false

    fun refresh() = onRefresh(this)

    class Registry {
        val entries = Entries()
    }

    class Entries {
        /**
         * Both keys and values are untyped and may be null.
         */
        val items = HashMap<Any?, Any?>()
    }
}
