// Stand-in for Kotlin's UInt under the name the shrunk text helpers use; value holds the raw bits.
package unsigned

@JvmInline
value class UnsignedInt(val value: Int)
