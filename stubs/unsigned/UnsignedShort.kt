// Stand-in for Kotlin's UShort under the name the shrunk text helpers use; value holds the raw bits.
package unsigned

@JvmInline
value class UnsignedShort(val value: Short)
