/*
 * Holds a Runnable that the static execute runs on the caller's thread.
 */
package app.activity

/** An action posted to run later. */
class DeferredAction(val action: Runnable) {
    companion object {
        @JvmStatic
        fun execute(deferred: DeferredAction) = deferred.action.run()
    }
}
