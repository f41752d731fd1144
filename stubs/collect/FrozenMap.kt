// Stand-in for an immutable map collection.
package collect

object FrozenMap { @JvmField val EMPTY: Map<String, String> = emptyMap() }
