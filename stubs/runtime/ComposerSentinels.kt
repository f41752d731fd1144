// Stand-in for Compose's Composer.Empty marker.
package runtime

object ComposerSentinels { @JvmField val EMPTY = Any() }
