// Stand-in for Kotlin's ULong under the name the shrunk text helpers use; value holds the raw bits.
package unsigned

@JvmInline
value class UnsignedLong(val value: Long)
