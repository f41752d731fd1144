// Stand-in for the shrunk error helper: an unexpected Glide module.
package errors

object Failures { @JvmStatic fun unexpected(modules: Iterator<*>): Throwable = IllegalStateException("Unexpected module: " + modules.next()) }
