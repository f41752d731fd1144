// Stand-in for Kotlin's UByte under the name the shrunk text helpers use; value holds the raw bits.
package unsigned

@JvmInline
value class UnsignedByte(val value: Byte)
