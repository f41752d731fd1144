/*
 * Wraps one CompletableFuture that the first succeed or fail completes; success and error are
 * aliases, and later calls leave the future unchanged.
 */
package app.report

import java.util.concurrent.CompletableFuture

/** Completes its [task] once, with a value or with an error. */
class ReportCallback {
    val task = CompletableFuture<Any?>()

    fun succeed(value: Any?) {
        task.complete(value)
    }

    fun fail(error: Exception) {
        task.completeExceptionally(error)
    }

    fun success(value: Any?) = succeed(value)

    fun error(error: Exception) = fail(error)
}
