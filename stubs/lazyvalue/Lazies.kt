// Stand-in for the lazy value factory.
package lazyvalue

object Lazies { @JvmStatic fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer) }
